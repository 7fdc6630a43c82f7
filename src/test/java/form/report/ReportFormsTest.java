/*
 * Checks the rows and totals of five report forms against rows stored in setUp: Inventory,
 * Customer Ledger, Item Sales History, Supplier Ledger and Item Receiving History. Each test opens
 * a form inside a desktop pane the way open builds it. It then sets the form's private lookup
 * fields by reflection, presses Load on the EDT and reads chosen columns of the first JTable in
 * the content pane. Fields are reached by their declared names, so renaming one on a form breaks
 * these tests.
 */
package form.report;

import entity.Customer;
import entity.Item;
import entity.Supplier;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.exec;

import support.Dialogs;
import support.TestSupport;

/**
 * The report forms on rows stored here: supplier S1's approved RR-1 of Jan 5 (Bolt 10 x 5 with 2
 * of them returned by the approved RR-4 of Jan 10, Nut 4 x 2.50), its new RR-2 of Jan 7 (Bolt 100)
 * and cancelled RR-3; customer C2's order DR-1 of Jan 6 (Bolt 3 x 8, paid 20 cash on Jan 9, an
 * unpaid payment row of 0) and cancelled DR-2.
 */
public class ReportFormsTest {

    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        em = TestSupport.resetAndLogin();
        insert("brand", "BrandCode, BrandName", "B", "Brand");
        insert("unitofmeasure", "UnitOfMeasureCode, UnitOfMeasureDesc", "PC", "Piece");
        insert("itemgroup", "ItemGroupCode, ItemGroupDesc, Inventory", "G", "Hardware", 2);
        for (String[] item : new String[][]{{"I1", "Bolt", "M8"}, {"I2", "Nut", "M10"}}) {
            // Both items share brand, unit, group, conversion 1 and a selling price of 8; only
            // code, description and specs differ.
            insert("item", "ItemCode, ItemDesc, ItemSpecs, BrandCode, type, Status, Conversion, SellingPrice, UseUnit, ItemGroupCode, BuyUnit",
                    item[0], item[1], item[2], "B", "G", "A", 1, 8, "PC", "G", "PC");
        }
        insert("supplier", "SupplierCode, SupplierName", "S1", "Acme Supply");
        insert("supplier", "SupplierCode, SupplierName", "S2", "Other Supply");
        insert("customer", "CustomerCode, CustomerName, Type", "C2", "Ben", " ");
        // Receipt statuses A, N and C: the tests expect only A to count for stock and the supplier
        // ledger, and C to be left out of every history.
        Object[][] receipts = {{"RR-1", "2024-01-05", "A"}, {"RR-2", "2024-01-07", "N"}, {"RR-3", "2024-01-08", "C"}, {"RR-4", "2024-01-10", "A"}};
        for (Object[] rr : receipts) {
            insert("receivingsummary", "ReceivingNo, TypeCode, SiteCode, SupplierCode, ActualReceivedDate, Status", rr[0], "RR", "01", "S1", Date.valueOf((String) rr[1]), rr[2]);
        }
        // Each line gives receipt, item, received quantity, return quantity, price and amount,
        // with the amount stored as given (10 x 5 = 50, 4 x 2.5 = 10); IssuedQuantity and
        // CurrentMileage are fixed at 0.
        Object[][] lines = {{"RR-1", "I1", 10, 2, 5, 50}, {"RR-1", "I2", 4, 0, 2.5, 10}, {"RR-2", "I1", 100, 0, 5, 500}, {"RR-3", "I1", 7, 0, 5, 35}};
        for (Object[] line : lines) {
            insert("receiving", "ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount, CurrentMileage", line[0], line[1], line[2], 0, line[3], line[4], line[5], 0);
        }
        // Points at ReceivingID 1, the RR-1 Bolt line inserted first after the reset, so 2 of its
        // 10 go back under RR-4.
        insert("receivingreturndetail", "ReceivingID, ReceivingNo, Quantity", 1, "RR-4", 2);
        for (Object[] dr : new Object[][]{{"DR-1", "N", 3}, {"DR-2", "C", 1}}) {
            insert("withdrawalsummary", "WithdrawalNo, TypeCode, SiteCode, CustomerCode, DeliveryDate, Status", dr[0], "DR", "01", "C2", Date.valueOf(dr[0].equals("DR-1") ? "2024-01-06" : "2024-01-08"), dr[1]);
            // Each order has one Bolt line at price 8, so DR-1 comes to 3 x 8 = 24 and DR-2 to 8;
            // PaidAmount starts at 0.
            insert("withdrawal", "WithdrawalNo, ItemCode, ReleasedQuantity, ReceivedQuantity, Conversion, Price, Amount, PaidAmount", dr[0], "I1", dr[2], dr[2], 1, 8, 8 * (Integer) dr[2], 0);
        }
        // A cash (M) payment of 20, marked paid and status A, dated Jan 9.
        insert("paymentdetails", "WithdrawalNo, PaymentType, Amount, Paid, Status, PaymentDate", "DR-1", "M", 20, 1, "A", Date.valueOf("2024-01-09"));
        // An unpaid row of 0 with status N and no date; the customer ledger must not show a line
        // for it.
        insert("paymentdetails", "WithdrawalNo, PaymentType, Amount, Paid, Status, PaymentDate", "DR-1", " ", 0, 0, "N", null);
    }

    @Test
    public void inventoryListsApprovedStockWithTotalDescFilterAndStockCard() throws Exception {
        Inventory form = open(new Inventory(), "Inventory");
        load(form);
        // I1 is 10 received - 3 delivered on DR-1 - 2 returned = 5; RR-2 (N), RR-3 (C) and
        // cancelled DR-2 do not count. The total is 5 + 4 = 9.
        assertEquals("[[I1, 5.0], [I2, 4.0]]", rows(form, 0, 4).toString());
        assertEquals(9.0, ((Number) ((javax.swing.JFormattedTextField) field(form, "totalField")).getValue()).doubleValue(), 0.001);

        // Typing in descField narrows the rows at once, before any Load; the Load after it must
        // bring the total down to Nut's 4.
        TestSupport.onEdt(() -> ((JTextField) field(form, "descField")).setText("nut"));
        assertEquals("[[I2, Nut]]", rows(form, 0, 1).toString());
        load(form);
        assertEquals("[[I2, Nut]] 4.0", rows(form, 0, 1) + " " + ((javax.swing.JFormattedTextField) field(form, "totalField")).getValue());

        List<String> card = new ArrayList<>();
        // Handler for the stock card dialog that the button below opens: it records columns 1, 3
        // and 4 of each row, then passes the dialog to Dialogs.click(null).
        Dialogs.answer(dialog -> {
            JTable table = first(dialog, JTable.class);
            for (int i = 0; i < table.getRowCount(); i++) {
                card.add(table.getValueAt(i, 1) + " " + table.getValueAt(i, 3) + " " + table.getValueAt(i, 4));
            }
            Dialogs.click(null).accept(dialog);
        });
        TestSupport.onEdt(() -> {
            ((JTextField) field(form, "descField")).setText("");
            table(form).setRowSelectionInterval(0, 0);
            button(form, "View Stock Card").doClick();
        });
        // Running balance: 10 in from RR-1, 3 out on DR-1 leaves 7, and 2 returned by RR-4 leaves
        // 5, the same figure as the stock row.
        assertEquals("[RR-1 10.0 10.0, DR-1 -3.0 7.0, RR-4 -2.0 5.0]", card.toString());
    }

    @Test
    public void customerLedgerRunsTheBalanceAndCarriesItPastTheFromDate() throws Exception {
        CustomerTransaction form = open(new CustomerTransaction(), "Customer Ledger");
        lookup(form, "customerField", em.find(Customer.class, "C2"));
        load(form);
        // DR-1 debits 24 and the paid 20 credits, leaving 4; the unpaid row of 0 adds no line.
        assertEquals("[[DR-1, 24.0, null, 24.0], [DR-1, null, 20.0, 4.0]]", rows(form, 1, 3, 4, 5).toString());

        // From Jan 7 the Jan 6 debit falls outside the range, yet the Jan 9 payment still shows
        // balance 4. The earlier 24 must be carried in as the opening balance.
        form.fromDateField.setDate(Date.valueOf("2024-01-07"));
        load(form);
        assertEquals("[[2024-01-09, M, 4.0]]", rows(form, 0, 2, 5).toString());
    }

    @Test
    public void itemSalesHistoryListsTheLinesOfOrdersNotCancelled() throws Exception {
        Deliveries form = open(new Deliveries(), "Item Sales History");
        lookup(form, "itemField", em.find(Item.class, "I1"));
        lookup(form, "customerField", em.find(Customer.class, "C2"));
        load(form);
        // DR-2 is cancelled, so only DR-1's line appears, with amount 3 x 8 = 24.
        assertEquals("[[2024-01-06, DR-1, Ben, I1, M8, 3.0, 8.0, 24.0]]", rows(form, 0, 1, 2, 3, 4, 5, 6, 7).toString());
    }

    @Test
    public void supplierLedgerNetsApprovedReceiptsAndReturns() throws Exception {
        SupplierTransaction form = open(new SupplierTransaction(), "Supplier Ledger");
        lookup(form, "supplierField", em.find(Supplier.class, "S1"));
        load(form);
        // RR-1 is 50 + 10 = 60, and RR-4 returns 2 x 5 = 10, leaving 50. RR-2 (N) and RR-3 (C)
        // give no line.
        assertEquals("[[2024-01-05, RR-1, 60.0, null, 60.0], [2024-01-10, RR-4, null, 10.0, 50.0]]", rows(form, 0, 1, 2, 3, 4).toString());
    }

    @Test
    public void itemReceivingHistoryListsTheLinesOfReceiptsNotCancelledByDate() throws Exception {
        Receiving form = open(new Receiving(), "Item Receiving History");
        lookup(form, "itemField", em.find(Item.class, "I1"));
        lookup(form, "supplierField", em.find(Supplier.class, "S1"));
        load(form);
        // RR-1 and RR-2 lines for I1 from S1 are listed, the new RR-2 included; cancelled RR-3's 7
        // are not.
        assertEquals("[[RR-1, Acme Supply, I1, M8, 10.0, 5.0, 50.0], [RR-2, Acme Supply, I1, M8, 100.0, 5.0, 500.0]]", rows(form, 1, 2, 3, 4, 5, 6, 7).toString());

        // A from date of Jan 6 drops RR-1 of Jan 5.
        form.fromDateField.setDate(Date.valueOf("2024-01-06"));
        load(form);
        assertEquals("[[RR-2]]", rows(form, 1).toString());
    }

    @Test
    public void copyPutsTheRowsShownOnTheClipboard() throws Exception {
        Deliveries form = open(new Deliveries(), "Item Sales History");
        // With no lookup set, the report lists every order not cancelled, which here is DR-1's
        // single line.
        load(form);
        TestSupport.onEdt(() -> button(form, "Copy").doClick());
        // Copy puts the header and then each row on the clipboard, with tabs between cells and no
        // newline after the last row.
        assertEquals("Date\tOrder No.\tCustomer\tCode\tSpecs\tQuantity\tPrice\tAmount\n2024-01-06\tDR-1\tBen\tI1\tM8\t3.0\t8.0\t24.0",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void aFilterThatMatchesNothingGivesAnEmptyList() throws Exception {
        Receiving form = open(new Receiving(), "Item Receiving History");
        lookup(form, "supplierField", em.find(Supplier.class, "S2"));
        load(form);
        // S2 has no receipts: the table must be empty and no message dialog may be recorded.
        assertEquals(0, table(form).getRowCount());
        assertTrue(Dialogs.messages.isEmpty());
    }

    /** The form as MainMDI shows it: in a desktop pane, then titled. */
    private static <T extends BaseReport> T open(T form, String title) throws Exception {
        // Built on the EDT: the form goes into a desktop pane in a 1200 x 700 frame, and
        // setBaseTitle runs only after the form is in the pane and visible.
        TestSupport.onEdt(() -> {
            JDesktopPane desktop = new JDesktopPane();
            JFrame frame = new JFrame();
            frame.setContentPane(desktop);
            frame.setSize(1200, 700);
            desktop.add(form);
            form.setVisible(true);
            form.setBaseTitle(title);
            frame.setVisible(true);
        });
        return form;
    }

    private static void load(BaseReport form) throws Exception {
        TestSupport.onEdt(() -> button(form, "Load").doClick());
    }

    private static void lookup(BaseReport form, String name, Object entity) throws Exception {
        TestSupport.onEdt(() -> ((BaseLookup) field(form, name)).setEntity(entity));
    }

    private static Object field(BaseReport form, String name) throws Exception {
        // getDeclaredField searches only the form's own class, so inherited fields are not found.
        java.lang.reflect.Field field = form.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(form);
    }

    /** The given columns of the rows shown. */
    private static List<List<Object>> rows(BaseReport form, int... columns) {
        // Values come from the JTable view, so the column indexes the tests pass are view columns.
        JTable table = table(form);
        List<List<Object>> rows = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            List<Object> row = new ArrayList<>();
            for (int column : columns) {
                row.add(table.getValueAt(i, column));
            }
            rows.add(row);
        }
        return rows;
    }

    private static JTable table(BaseReport form) {
        // The first JTable that Dialogs.all lists for the content pane.
        return first(form.getContentPane(), JTable.class);
    }

    private static AbstractButton button(BaseReport form, String text) {
        // Searches the content pane only; when nothing matches, the AssertionError carries the
        // button text.
        for (Component c : Dialogs.all(form.getContentPane())) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * When nothing matches, the AssertionError carries the class, so the message names the missing
     * component type.
     */
    private static <T> T first(java.awt.Container container, Class<T> type) {
        for (Component c : Dialogs.all(container)) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        throw new AssertionError(type);
    }

    /** Inserts a row with the test's audit columns. */
    private static void insert(String table, String columns, Object... values) throws Exception {
        // One ? per value, then the audit columns fixed to 'test' and NOW(); columns must name
        // exactly values.length columns. For two values the SQL ends VALUES (?, ?, 'test', NOW()).
        exec("INSERT INTO " + table + " (" + columns + ", CreatedID, CreatedDate) VALUES ("
                + "?, ".repeat(values.length) + "'test', NOW())", values);
    }
}
