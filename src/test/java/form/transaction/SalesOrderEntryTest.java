/*
 * Tests the sales order form inside a plain JFrame with a desktop pane built in setUp, reading its
 * private fields by reflection through get. setUp seeds two stock items and one charge, plus the
 * stock lots of an approved receiving R1. Each test queues dialog answers with Dialogs.answer and
 * then clicks a button. The test then checks the form's lists or database rows. Saving numbers the
 * order, allocates it across lots in ReceivingID order and records a payment row. Cancelling or
 * deleting frees the lots again.
 */
package form.transaction;

import entity.Withdrawal;
import entity.Withdrawalreturndetail;
import entity.Withdrawalsummary;

import java.awt.Component;
import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.exec;
import static support.TestSupport.query;

import support.Dialogs;
import support.TestSupport;

/**
 * Transactions > Sales. Stock: Bolt IT-00001 (ref BOLT1, bought by the BOX, used by the PC, 10 to
 * a box, price 10, cost 6) in two lots of 4 and 8 boxes, Nut IT-00002 (PC, price 5, cost 3) in a
 * lot of 100, and the charge CH-00001 (group of Inventory 0, price 50).
 */
public class SalesOrderEntryTest {

    /**
     * Prefix of the first nine order numbers after DR or WR. The tests append 1 or 2, so the first
     * saved DR is DR followed by NO and 1.
     */
    private static final String NO = "01" + new SimpleDateFormat("yyMM").format(new Date()) + "-0000";
    private JFrame frame;
    private SalesOrderEntry form;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAndLogin();
        exec("INSERT INTO brand (BrandCode, BrandName, CreatedID, CreatedDate) VALUES ('B1', 'Acme', 't', NOW())");
        exec("INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, CreatedID, CreatedDate) VALUES ('PC', 'Piece', 't', NOW()), ('BOX', 'Box', 't', NOW())");
        exec("INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory, SeriesCode, CreatedID, CreatedDate) VALUES ('G1', 'Hardware', 2, 'ITEM', 't', NOW()), ('G0', 'Charges', 0, NULL, 't', NOW())");
        // The same statement is reused for all three items. The Conversion parameter is 10 for the
        // Bolt, giving ten pieces to a box.
        String item = "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, ItemRef, BrandCode, type, Status, Conversion, SellingPrice, Cost, UseUnit, ItemGroupCode, BuyUnit, CreatedID, CreatedDate) VALUES (?, ?, ?, ?, 'B1', 'G', 'A', ?, ?, ?, 'PC', ?, ?, 't', NOW())";
        exec(item, "IT-00001", "Bolt", "M8x20", "BOLT1", 10, 10, 6, "G1", "BOX");
        exec(item, "IT-00002", "Nut", "M8", "NUT1", 1, 5, 3, "G1", "PC");
        // The charge has no ItemRef and no cost, so a scan cannot reach it, and it belongs to the
        // G0 group.
        exec(item, "CH-00001", "Delivery", "Delivery fee", null, 1, 50, null, "G0", "PC");
        // One approved receiving holds every lot. Insert order gives the Bolt lots ReceivingID 1
        // (4 boxes) and 2 (8 boxes), and the Nut lot ReceivingID 3 (100).
        exec("INSERT INTO receivingsummary (ReceivingNo, TypeCode, SiteCode, ActualReceivedDate, Status, CreatedID, CreatedDate) VALUES ('R1', 'RR', '01', CURDATE(), 'A', 't', NOW())");
        String lot = "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount, CurrentMileage, CreatedID, CreatedDate) VALUES ('R1', ?, ?, 0, 0, 6, 0, 0, 't', NOW())";
        exec(lot, "IT-00001", 4);
        exec(lot, "IT-00001", 8);
        exec(lot, "IT-00002", 100);
        TestSupport.onEdt(() -> {
            frame = new JFrame();
            JDesktopPane desktop = new JDesktopPane();
            frame.setContentPane(desktop);
            frame.setSize(1280, 800);
            // The form is added to the desktop before setMaximum, which sizes it to the desktop.
            form = new SalesOrderEntry();
            desktop.add(form);
            form.setBaseTitle("Sales");
            form.setVisible(true);
            form.setMaximum(true);
            frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.onEdt(() -> frame.dispose());
    }

    @Test
    public void reloadListsTodaysDeliveryReceipts() throws Exception {
        // One order from today, one a day old, and one of type WR from today. Only the first
        // counts as today's delivery receipt.
        order("DR-TODAY", "DR", 0, 0, null);
        order("DR-OLD", "DR", 1, 0, null);
        order("WR-TODAY", "WR", 0, 0, null);
        click("reloadButton");
        assertEquals("[DR-TODAY]", get("withdrawalsummaryList").toString());
    }

    @Test
    public void addStartsWalkInOrderAndScansLabels() throws Exception {
        // Each answer is typed into the next scan prompt. The lower-case code and the
        // asterisk-wrapped ref both find the Bolt, so it ends up at 2.
        Dialogs.answer(Dialogs.type("it-00001"), Dialogs.type("*BOLT1*"), Dialogs.type("NUT1"), Dialogs.type("NOPE"));
        click("addButton");
        Withdrawalsummary order = selected();
        // A new order starts as walk-in customer C-0001 at site 01, of type DR and prepared by the
        // logged-in admin.
        assertEquals("C-0001 DR 01 admin", order.getCustomerCode().getCustomerCode() + " " + order.getTypeCode().getTypeCode()
                + " " + order.getSiteCode().getSiteCode() + " " + order.getPreparedBy().getUserCode());
        assertEquals("[IT-00001 x 2.0, IT-00002 x 1.0]", lines());
        // The unknown label adds no line and shows this message.
        assertEquals("Item does not exist.", Dialogs.last());
        assertTrue(button("saveButton").isEnabled());
    }

    @Test
    public void addItemTakesStockItemsAndAddChargesTakesCharges() throws Exception {
        startOrder();
        // The item list's first two rows are the two stock items. The charge list's row 0 is the
        // charge, which keeps its own price of 50.
        Dialogs.answer(pick(0, 1));
        click("addItemButton");
        Dialogs.answer(pick(0));
        click("addChargesButton");
        assertEquals("[IT-00001 x 0.0, IT-00002 x 0.0, CH-00001 x 0.0]", lines());
        assertEquals(Double.valueOf(50), this.<Withdrawal>list("withdrawalList").get(2).getPrice());
    }

    @Test
    public void changeUnitSwitchesBetweenBuyAndUseUnit() throws Exception {
        // A scanned Bolt starts in BOX at conversion 1. Each click flips it to PC at 10 and back.
        startOrder("BOLT1");
        Withdrawal line = this.<Withdrawal>list("withdrawalList").get(0);
        click("changeUnitButton");
        assertEquals("PC 10.0", line.getUnitOfMeasureCode() + " " + line.getConversion());
        click("changeUnitButton");
        assertEquals("BOX 1.0", line.getUnitOfMeasureCode() + " " + line.getConversion());
    }

    @Test
    public void priceBelowCostNeedsAdmin() throws Exception {
        // The Bolt's selling price is now 1, below its cost of 6.
        exec("UPDATE item SET SellingPrice = 1 WHERE ItemCode = 'IT-00001'");
        startOrder();
        // The second answer cancels the below-cost prompt, so the Bolt line is added with no
        // price.
        Dialogs.answer(pick(0, 1), Dialogs.click("Cancel"));
        click("addItemButton");
        assertEquals("[IT-00001 x 0.0, IT-00002 x 0.0]", lines());
        assertEquals(null, this.<Withdrawal>list("withdrawalList").get(0).getPrice());
        Withdrawal nut = this.<Withdrawal>list("withdrawalList").get(1);
        Dialogs.answer(Dialogs.click("Cancel"));
        // 1 is below the Nut's cost of 3. Cancelling the prompt keeps the old price of 5.
        setCell("withdrawalTable", 1, 5, 1.0);
        assertTrue(Dialogs.last().startsWith("M8 - Price cannot be less than Cost."));
        assertEquals(Double.valueOf(5), nut.getPrice());
        // Typing admin's credentials at the prompt lets the below-cost price 2 through.
        Dialogs.answer(Dialogs.type("admin", "admin123"));
        setCell("withdrawalTable", 1, 5, 2.0);
        assertEquals(Double.valueOf(2), nut.getPrice());
    }

    @Test
    public void removeItemRemovesTheSelectedLine() throws Exception {
        // NUT1 then BOLT1 makes row 0 the Nut and row 1 the Bolt.
        startOrder("NUT1", "BOLT1");
        select("withdrawalTable", 0);
        click("deleteDetailButton");
        assertEquals("[IT-00001 x 1.0]", lines());
        assertEquals(1, selected().getWithdrawalList().size());
        // The total, now just one box of Bolt at 10, is updated in the header and in column 3 of
        // the summary table.
        assertEquals(10.0, selected().getTotalAmount(), 0);
        assertEquals(10.0, this.<JTable>get("summaryTable").getValueAt(0, 3));
    }

    @Test
    public void removeItemRefusesAPaidLineAndTheLastLine() throws Exception {
        startOrder("NUT1", "BOLT1");
        // A line with any amount paid cannot be removed.
        this.<Withdrawal>list("withdrawalList").get(0).setPaidAmount(1.0);
        select("withdrawalTable", 0);
        click("deleteDetailButton");
        assertEquals("Cannot delete the withdrawal due to dependency of payments.", Dialogs.last());
        select("withdrawalTable", 1);
        // The Bolt at row 1 goes, so the Nut is left as the last line and is refused.
        click("deleteDetailButton");
        select("withdrawalTable", 0);
        click("deleteDetailButton");
        assertEquals("Cannot delete the last remaining detail. You may delete the header instead.", Dialogs.last());
        assertEquals("[IT-00002 x 1.0]", lines());
    }

    @Test
    public void addReturnPicksEarlierLinesAfterAuthorization() throws Exception {
        order("DR-A", "DR", 3, 0, null);
        order("DR-B", "DR", 2, 0, null);
        startOrder("NUT1");
        // Both earlier orders are picked, but cancelling the authorization adds no return lines.
        Dialogs.answer(pick(0, 1), Dialogs.click("Cancel"));
        click("addReturnButton");
        assertEquals(0, list("withdrawalreturndetailList").size());
        Dialogs.answer(pick(0, 1), Dialogs.type("admin", "admin123"));
        click("addReturnButton");
        List<Withdrawalreturndetail> returns = list("withdrawalreturndetailList");
        assertEquals("DR-A DR-B", returns.get(0).getWithdrawalID().getWithdrawalNo() + " " + returns.get(1).getWithdrawalID().getWithdrawalNo());
        // Only DR-A's return line gets a quantity of 1, and it is saved under the new order
        // number.
        setCell("withdrawalreturndetailTable", 0, 5, 1.0);
        save();
        assertEquals("DR" + NO + "1 DR-A 1", query("SELECT CONCAT(d.WithdrawalNo, ' ', w.WithdrawalNo, ' ', d.Quantity) FROM withdrawalreturndetail d JOIN withdrawal w ON w.WithdrawalID = d.WithdrawalID WHERE d.Quantity > 0"));
    }

    @Test
    public void removeReturnRemovesTheSelectedReturnLines() throws Exception {
        order("DR-A", "DR", 3, 0, null);
        order("DR-B", "DR", 2, 0, null);
        startOrder("NUT1");
        Dialogs.answer(pick(0, 1), Dialogs.type("admin", "admin123"));
        click("addReturnButton");
        select("withdrawalreturndetailTable", 0);
        click("deleteReturnButton");
        List<Withdrawalreturndetail> returns = list("withdrawalreturndetailList");
        assertEquals(1, returns.size());
        assertEquals("DR-B", returns.get(0).getWithdrawalID().getWithdrawalNo().getWithdrawalNo());
        // The header's return list is kept the same as the form's list after the removal.
        assertEquals(returns, selected().getWithdrawalreturndetailList());
        save();
        assertEquals(1L, query("SELECT COUNT(*) FROM withdrawalreturndetail"));
    }

    @Test
    public void saveNumbersTheOrderAllocatesItToLotsAndAddsOnePayment() throws Exception {
        startOrder("BOLT1");
        // Column 3 is the released quantity. Ten boxes are more than the first lot's 4.
        setCell("withdrawalTable", 0, 3, 10.0);
        save();
        assertEquals("DR" + NO + "1", selected().getWithdrawalNo());
        // 10 boxes: the first lot holds 4, a split line takes the other 6 from the second lot.
        assertEquals("1:4 2:6", query("SELECT GROUP_CONCAT(ReceivingID, ':', ReleasedQuantity ORDER BY ReceivingID SEPARATOR ' ') FROM withdrawal"));
        assertEquals("4 6 0", query("SELECT GROUP_CONCAT(IssuedQuantity ORDER BY ReceivingID SEPARATOR ' ') FROM receiving"));
        // Saving adds one payment row for the new order with an amount of 0.
        assertEquals("DR" + NO + "1 0", query("SELECT CONCAT(WithdrawalNo, ' ', Amount) FROM paymentdetails"));
        // The saved order can no longer be saved.
        assertFalse(button("saveButton").isEnabled());
    }

    @Test
    public void aSecondOrderSavesAfterACommitAndAfterACancel() throws Exception {
        startOrder("NUT1");
        save();
        // A third order is begun and cancelled. It must not stay in the list or take a number.
        startOrder("NUT1");
        click("cancelButton");
        assertEquals(1, list("withdrawalsummaryList").size());
        startOrder("NUT1");
        save();
        assertEquals("DR" + NO + "1 DR" + NO + "2", query("SELECT GROUP_CONCAT(WithdrawalNo ORDER BY WithdrawalNo SEPARATOR ' ') FROM withdrawalsummary"));
        // Each saved order takes one Nut from lot 3, so 2 are issued.
        assertEquals(2.0, query("SELECT IssuedQuantity FROM receiving WHERE ReceivingID = 3"));
    }

    @Test
    public void aLineInTheUseUnitTakesItsShareOfALot() throws Exception {
        startOrder("BOLT1");
        click("changeUnitButton");
        // 50 pieces at 10 a box are 5 boxes.
        setCell("withdrawalTable", 0, 3, 50.0);
        save();
        // 50 pieces are the first lot's 4 boxes and 1 box of the second.
        assertEquals("4 1", query("SELECT GROUP_CONCAT(IssuedQuantity ORDER BY ReceivingID SEPARATOR ' ') FROM receiving WHERE ItemCode = 'IT-00001'"));
    }

    @Test
    public void aWholesaleCustomerMakesTheOrderWR() throws Exception {
        // Making the walk-in customer wholesale switches both the number prefix and the type to
        // WR.
        exec("UPDATE customer SET Type = 'W' WHERE CustomerCode = 'C-0001'");
        startOrder("NUT1");
        save();
        assertEquals("WR" + NO + "1 WR", query("SELECT CONCAT(WithdrawalNo, ' ', TypeCode) FROM withdrawalsummary"));
    }

    @Test
    public void anOrderOverTheCreditLimitIsRefused() throws Exception {
        exec("UPDATE customer SET CreditLimit = 100 WHERE CustomerCode = 'C-0001'");
        // An open order of 10.00 is already owed.
        order("DR-OPEN", "DR", 5, 0, null);
        startOrder("NUT1");
        // 19 × 5 + 10 = 105, which is over the limit of 100.
        setCell("withdrawalTable", 0, 3, 19.0);
        save();
        assertEquals("This customer is over the credit limit.", Dialogs.last());
        assertEquals(1L, query("SELECT COUNT(*) FROM withdrawalsummary"));
        // 18 × 5 + 10 = 100 is accepted, so reaching the limit exactly is allowed.
        setCell("withdrawalTable", 0, 3, 18.0);
        save();
        assertEquals(2L, query("SELECT COUNT(*) FROM withdrawalsummary"));
        // One more Nut makes 105, so nothing new is saved.
        startOrder("NUT1");
        save();
        assertEquals(2L, query("SELECT COUNT(*) FROM withdrawalsummary"));
    }

    @Test
    public void deleteCancelsTheOrderAndFreesItsLots() throws Exception {
        // Two Bolt scans make one line of 2 boxes, taken from lot 1.
        startOrder("BOLT1", "BOLT1");
        save();
        assertEquals(2.0, query("SELECT IssuedQuantity FROM receiving WHERE ReceivingID = 1"));
        click("deleteButton");
        assertEquals("Record deleted.", Dialogs.last());
        // Delete marks the order C and returns the 2 boxes to lot 1.
        assertEquals("C", query("SELECT Status FROM withdrawalsummary"));
        assertEquals(0.0, query("SELECT IssuedQuantity FROM receiving WHERE ReceivingID = 1"));
    }

    @Test
    public void deleteIsRefusedForPaymentsAndForACounterNumber() throws Exception {
        order("DR-PAID", "DR", 0, 5, null);
        order("DR-COUNTER", "DR", 0, 0, "C-77");
        click("reloadButton");
        selectOrder("DR-PAID");
        click("deleteButton");
        assertEquals("Cannot delete this record due to payments.", Dialogs.last());
        selectOrder("DR-COUNTER");
        click("deleteButton");
        assertEquals("Cannot delete the withdrawal due to dependency of counter #: C-77", Dialogs.last());
        // Both refused orders keep status N.
        assertEquals("N N", query("SELECT GROUP_CONCAT(Status SEPARATOR ' ') FROM withdrawalsummary"));
    }

    @Test
    public void printShowsTheOrderSlip() throws Exception {
        startOrder("NUT1");
        save();
        click("printButton");
        boolean shown = false;
        // The report opens as a separate JasperViewer frame. Every shown viewer is closed so none
        // outlives the test.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JasperViewer && f.isShowing()) {
                shown = true;
                TestSupport.onEdt(() -> f.dispose());
            }
        }
        assertTrue(shown);
    }

    /** Add, with the scan prompt answered by the labels and then Cancel. */
    private void startOrder(String... labels) throws Exception {
        for (String label : labels) {
            // One typed answer per label, in scan order, followed by Cancel to end the scanning.
            Dialogs.answer(Dialogs.type(label));
        }
        Dialogs.answer(Dialogs.click("Cancel"));
        click("addButton");
    }

    private void save() throws Exception {
        click("saveButton");
    }

    /** Picks those rows of a list dialog and presses OK. */
    private static Consumer<JDialog> pick(int... rows) {
        // Selects the given row indices in each JTable of the dialog and always clicks OK.
        return dialog -> {
            for (Component c : Dialogs.all(dialog)) {
                if (c instanceof JTable) {
                    for (int row : rows) {
                        ((JTable) c).addRowSelectionInterval(row, row);
                    }
                }
            }
            Dialogs.click("OK").accept(dialog);
        };
    }

    private void click(String button) throws Exception {
        TestSupport.onEdt(() -> button(button).doClick());
    }

    private void select(String table, int row) throws Exception {
        TestSupport.onEdt(() -> this.<JTable>get(table).setRowSelectionInterval(row, row));
    }

    /**
     * The order's index in the list is used directly as the row of the summary table.
     */
    private void selectOrder(String no) throws Exception {
        List<Withdrawalsummary> orders = list("withdrawalsummaryList");
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getWithdrawalNo().equals(no)) {
                select("summaryTable", i);
            }
        }
    }

    private void setCell(String table, int row, int column, Object value) throws Exception {
        // Sets the model value directly, with no check that the cell is editable.
        TestSupport.onEdt(() -> this.<JTable>get(table).setValueAt(value, row, column));
    }

    private Withdrawalsummary selected() throws Exception {
        JTable table = get("summaryTable");
        return this.<Withdrawalsummary>list("withdrawalsummaryList").get(table.convertRowIndexToModel(table.getSelectedRow()));
    }

    private String lines() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Withdrawal w : this.<Withdrawal>list("withdrawalList")) {
            sb.append(sb.length() == 0 ? "" : ", ").append(w.getItemCode().getItemCode()).append(" x ").append(w.getReleasedQuantity());
        }
        return "[" + sb + "]";
    }

    private JButton button(String name) throws Exception {
        return get(name);
    }

    private <T> List<T> list(String name) throws Exception {
        return get(name);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) throws Exception {
        // The field is looked up on SalesOrderEntry itself, so fields inherited from a superclass
        // cannot be read.
        java.lang.reflect.Field field = SalesOrderEntry.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(form);
    }

    /** An order of customer C-0001 at site 01, daysAgo days old, with one Nut line of 10.00. */
    private static void order(String no, String type, int daysAgo, double paid, String counterNo) throws Exception {
        // DeliveryDate is today minus daysAgo days, and the order has status N. A non-null
        // counterNo ties it to that counter number.
        exec("INSERT INTO withdrawalsummary (WithdrawalNo, TypeCode, SiteCode, CustomerCode, CounterNo, DeliveryDate, Status, CreatedID, CreatedDate) VALUES (?, ?, '01', 'C-0001', ?, CURDATE() - INTERVAL ? DAY, 'N', 't', NOW())",
                no, type, counterNo, daysAgo);
        // Two Nuts at 5 make the 10.00 line, with paid set to the amount already paid on it.
        exec("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Seq, ReleasedQuantity, ReceivedQuantity, UnitOfMeasureCode, Conversion, Price, Amount, PaidAmount, CreatedID, CreatedDate) VALUES (?, 'IT-00002', 1, 2, 2, 'PC', 1, 5, 10, ?, 't', NOW())",
                no, paid);
    }
}
