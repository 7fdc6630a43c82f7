/*
 * Checks that each ReportLoader fill method prints the expected texts on the expected lines by
 * reading the JasperPrint pages directly instead of viewing them. Every test starts from a
 * database reset by TestSupport and refilled by setUp. The helpers texts and row turn printed
 * elements back into strings, so assertions compare plain lists of formatted values.
 */
package common;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.exec;

import support.TestSupport;

/**
 * Fills each report on rows stored here: an approved RR of 100 days ago (Bolt 10 x 20 with 2
 * returned, Nut 5 x 4), an order of 45 days ago (6 pieces at conversion 2 from the Bolt lot, 300,
 * paid 30 cash and 20 by check) and a cancelled order of the same day.
 */
public class ReportLoaderTest {

    /**
     * Both dates are relative to today, so the receipt is always 100 days old, in the "Over 90"
     * bucket, and the order is always 45 days old, in "31-60", whenever the tests run.
     */
    private static final Date RECEIVED = Date.valueOf(LocalDate.now().minusDays(100));
    private static final Date DELIVERED = Date.valueOf(LocalDate.now().minusDays(45));
    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        // The returned EntityManager is passed to every fill method under test.
        em = TestSupport.resetAndLogin();
        insert("supplier", "SupplierCode, SupplierName", "S1", "Acme Supply");
        insert("brand", "BrandCode, BrandName", "B1", "Brand");
        insert("unitofmeasure", "UnitOfMeasureCode, UnitOfMeasureDesc", "PC", "Piece");
        // Inventory 2 marks the group as stock.
        insert("itemgroup", "ItemGroupCode, ItemGroupDesc, Inventory", "G1", "Hardware", 2);
        for (String[] item : new String[][]{{"I1", "Bolt", "M8x20"}, {"I2", "Nut", "M8"}}) {
            insert("item", "ItemCode, ItemDesc, ItemSpecs, BrandCode, type, Status, Conversion, UseUnit, ItemGroupCode, BuyUnit",
                    item[0], item[1], item[2], "B1", "G", "A", 1, "PC", "G1", "PC");
        }
        // Status "A" is the approved state the payables report expects to include.
        insert("receivingsummary", "ReceivingNo, TypeCode, SiteCode, SupplierCode, ReceiptNo, ActualReceivedDate, Status",
                "R1", "RR", "01", "S1", "INV-9", RECEIVED, "A");
        // Bolt line: 10 received at price 20, amount 200, with 3 issued and 2 returned.
        insert("receiving", "ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount, CurrentMileage",
                1, "R1", "I1", 10, 3, 2, 20, 200, 0);
        insert("receiving", "ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount, CurrentMileage",
                2, "R1", "I2", 5, 0, 0, 4, 20, 0);
        // The return of 2 Bolts is what the payables aging nets off.
        insert("receivingreturndetail", "ReceivingID, ReceivingNo, Quantity", 1, "R1", 2);
        // W1 has status "A" and amount 300; W2 has status "C" and amount 999. Both are inserted
        // from one loop so they differ only in those values and their numbers.
        for (String[] order : new String[][]{{"W1", "A", "300"}, {"W2", "C", "999"}}) {
            insert("withdrawalsummary", "WithdrawalNo, TypeCode, SiteCode, CustomerCode, DocumentNo, DeliveryDate, Status",
                    order[0], "DR", "01", "C-0001", "DOC-" + order[0], DELIVERED, order[1]);
            // ReceivingID 1 ties each order line to the Bolt lot, whose price 20 gives the cost
            // the daily summary expects.
            insert("withdrawal", "WithdrawalNo, ItemCode, ReceivingID, Seq, ReleasedQuantity, ReceivedQuantity, UnitOfMeasureCode, Conversion, Price, Amount, PaidAmount",
                    order[0], "I1", 1, 1, 6, 0, "PC", 2, 50, Double.valueOf(order[2]), 0);
        }
        insert("paymentdetails", "WithdrawalNo, PaymentType, Amount, Paid, Status, PaymentDate", "W1", "M", 30, 1, "A", DELIVERED);
        insert("paymentdetails", "WithdrawalNo, PaymentType, Amount, Paid, Status, PaymentDate, CheckNo", "W1", "C", 20, 1, "A", DELIVERED, "CHK-7");
        // W2's payment is active but its order is cancelled, so reports are expected to leave out
        // this 5.
        insert("paymentdetails", "WithdrawalNo, PaymentType, Amount, Paid, Status, PaymentDate", "W2", "M", 5, 1, "A", DELIVERED);
    }

    @Test
    public void agingPutsTheOpenBalanceInTheBucketOfItsAge() throws Exception {
        // Null filters ask for every customer and date.
        JasperPrint print = ReportLoader.fillAgingWithDetails(null, null, em);
        List<String> header = row(print, "Customer");
        List<String> order = row(print, "Walk-in");
        assertEquals("W1", order.get(header.indexOf("Order No.")));
        // Balance 300 - 30 - 20 = 250, and 45 days of age puts it in 31-60, leaving Current empty.
        assertEquals("250.00", order.get(header.indexOf("31-60")));
        assertEquals("", order.get(header.indexOf("Current")));
        // The cancelled order W2 must not appear anywhere in the report.
        assertFalse(texts(print).contains("W2"));
    }

    @Test
    public void payablesAgingNetsTheReturns() throws Exception {
        JasperPrint print = ReportLoader.fillAgingWithDetailPayables(null, em);
        List<String> header = row(print, "Supplier");
        List<String> receipt = row(print, "Acme Supply");
        assertEquals("R1", receipt.get(header.indexOf("RR No.")));
        // 200 - 2 returned x 20 = 160, plus the Nut line's 20, gives 180. At 100 days old this
        // falls in "Over 90".
        assertEquals("180.00", receipt.get(header.indexOf("Over 90")));
    }

    @Test
    public void dailySummaryGivesSalesCostAndProfit() throws Exception {
        JasperPrint print = ReportLoader.fillDailySummary(DELIVERED, null, em);
        List<String> day = row(print, new java.text.SimpleDateFormat("MM/dd/yyyy").format(DELIVERED));
        // Sales 300; cost 60 matches 6 pieces at conversion 2, that is 3 lot units, times the lot
        // price 20; profit 300 - 60 = 240. Column 0 is the date.
        assertEquals(Arrays.asList("300.00", "60.00", "240.00"), day.subList(1, 4));
    }

    @Test
    public void dailyCollectionListsThePaymentsByType() throws Exception {
        JasperPrint print = ReportLoader.fillDailyCollection(DELIVERED, em);
        // Each payment line prints type, order, customer, check number and amount; cash has no
        // check number, so its slot is "".
        assertEquals(Arrays.asList("Check", "W1", "Walk-in", "CHK-7", "20.00"), row(print, "Check"));
        assertEquals(Arrays.asList("Cash", "W1", "Walk-in", "", "30.00"), row(print, "Cash"));
        assertEquals(Arrays.asList("Total", "50.00"), row(print, "Total"));
        // The first printed text, the heading, carries the per-type totals.
        assertTrue(texts(print).get(0).contains("Cash: 30.00") && texts(print).get(0).contains("Check: 20.00"));
        assertFalse(texts(print).contains("W2"));
    }

    @Test
    public void pullOutShowsTheOrderAndItsLines() throws Exception {
        JasperPrint print = ReportLoader.fillOrder("Delivery Receipt", "W1", em);
        String title = texts(print).get(0);
        assertTrue(title, title.startsWith("Delivery Receipt No. W1") && title.contains("Walk-in") && title.contains("DOC-W1"));
        // 6.00 is the released quantity as ordered, not converted by the conversion 2.
        assertEquals(Arrays.asList("I1", "M8x20", "6.00", "PC", "50.00", "300.00"), row(print, "I1"));
    }

    @Test
    public void orderSlipShowsTheTotal() throws Exception {
        JasperPrint print = ReportLoader.fillOrder("Sales Order", "W1", em);
        assertTrue(texts(print).get(0).startsWith("Sales Order No. W1"));
        assertEquals(Arrays.asList("Total", "300.00"), row(print, "Total"));
    }

    @Test
    public void receivingReportShowsTheLinesAndTotal() throws Exception {
        JasperPrint print = ReportLoader.fillReceivingReport("R1", em);
        assertTrue(texts(print).get(0).contains("Acme Supply"));
        assertEquals(Arrays.asList("I2", "M8", "Nut", "5.00", "PC", "4.00", "20.00"), row(print, "I2"));
        // 200 + 20 = 220: the receiving report totals the line amounts without taking off the
        // returned 2 Bolts.
        assertEquals(Arrays.asList("Total", "220.00"), row(print, "Total"));
    }

    @Test
    public void labelsGiveOneRowPerReceivingLine() throws Exception {
        // The IDs are given out of order, 2 then 1, and each ID still yields its own label row.
        JasperPrint print = ReportLoader.fillLabel(Arrays.asList(2L, 1L), em);
        assertEquals(Arrays.asList("I1", "M8x20", "Bolt"), row(print, "I1"));
        assertEquals(Arrays.asList("I2", "M8", "Nut"), row(print, "I2"));
    }

    @Test
    public void loadReportPrintsTheModelUnderItsName() throws Exception {
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Code", "Quantity"}, 0);
        model.addRow(new Object[]{"I1", 1234.5});
        JasperPrint print = ReportLoader.fill("Inventory", model);
        // The model's name prints as the title, then the column names, then the cell with 1234.5
        // formatted as 1,234.50.
        assertEquals(Arrays.asList("Inventory", "Code", "Quantity", "I1", "1,234.50"), texts(print));
    }

    /** Inserts one row with the audit columns filled. */
    private static void insert(String table, String columns, Object... values) throws Exception {
        // Appends the two audit columns and one "?" per value, for example two values give "VALUES
        // (?, ?, 'test', NOW())". The number of values must equal the number of listed columns.
        exec("INSERT INTO " + table + " (" + columns + ", CreatedID, CreatedDate) VALUES ("
                + "?, ".repeat(values.length) + "'test', NOW())", values);
    }

    /** The texts of all pages, in print order. */
    private static List<String> texts(JasperPrint print) {
        List<String> texts = new ArrayList<>();
        // Casts every element to JRPrintText, so a report holding any non-text element would throw
        // ClassCastException here.
        print.getPages().forEach(page -> page.getElements().forEach(e -> texts.add(((JRPrintText) e).getFullText())));
        return texts;
    }

    /** The texts printed on the line of the first text equal to the given one, left to right. */
    private static List<String> row(JasperPrint print, String first) {
        List<JRPrintElement> elements = print.getPages().get(0).getElements();
        // Searches the first page only; get() throws NoSuchElementException when no text matches,
        // which fails the test.
        JRPrintElement start = elements.stream().filter(e -> first.equals(((JRPrintText) e).getFullText())).findFirst().get();
        // A line is every element with the same Y as the match, including the match itself,
        // ordered by X.
        return elements.stream().filter(e -> e.getY() == start.getY()).sorted(Comparator.comparingInt(JRPrintElement::getX))
                .map(e -> ((JRPrintText) e).getFullText()).collect(Collectors.toList());
    }
}
