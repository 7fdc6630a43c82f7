/*
 * Drives the payment form opened from the Transactions menu of a new MainMDI, over orders stored
 * in setUp. It checks the list the form shows, the payment rows it saves, and what Save does to
 * order lines and lot stock. A payment runs select order, Edit, fill type, amount and document
 * number, then Save; pay chains these steps. get reaches private fields by walking up
 * superclasses, so fields that BaseForm declares are found too. order writes an order's summary,
 * its one line and its payment row together, so setUp and the tests add orders the same way.
 */
package form.transaction;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.toedter.calendar.JDateChooser;

import entity.Customer;
import entity.Paymentdetails;

import form.BaseForm;
import form.MainMDI;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.exec;
import static support.TestSupport.query;

import support.Dialogs;
import support.TestSupport;

/**
 * Transactions > Payable on stored orders of item I1 (a lot of 5 in stock): DR-1 (walk-in, 2 x
 * 100) and DR-2 (C-0002, 300) open today, DR-3 cancelled, DR-4 a charge delivered yesterday and
 * DR-5 paid in cash yesterday.
 */
public class PaymentDetailsEntryTest {

    /**
     * Both are java.sql.Date values computed once at class load, for binding into inserts and
     * setting the date filter.
     */
    private static final Date TODAY = Date.valueOf(LocalDate.now());
    private static final Date YESTERDAY = Date.valueOf(LocalDate.now().minusDays(1));
    private PaymentDetailsEntry form;

    @Before
    public void setUp() throws Exception {
        // No EntityManager is kept here; checks read the database through query.
        TestSupport.resetAndLogin();
        insert("customer", "CustomerCode, CustomerName, Type", "C-0002", "Acme Builders", " ");
        insert("brand", "BrandCode, BrandName", "B1", "Brand");
        insert("unitofmeasure", "UnitOfMeasureCode, UnitOfMeasureDesc", "PC", "Piece");
        insert("itemgroup", "ItemGroupCode, ItemGroupDesc, Inventory", "G1", "Hardware", 1);
        insert("item", "ItemCode, ItemDesc, BrandCode, type, Status, Conversion, UseUnit, ItemGroupCode, BuyUnit",
                "I1", "Bolt", "B1", "G", "A", 1, "PC", "G1", "PC");
        // RR-1 with ReceivingID 1 is the only lot, 5 units, until a test adds lot 2.
        insert("receivingsummary", "ReceivingNo, TypeCode, SiteCode, Status", "RR-1", "RR", "01", "A");
        insert("receiving", "ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount, CurrentMileage",
                1, "RR-1", "I1", 5, 0, 0, 50, 250, 0);
        // Arguments: number, customer, delivery date, order status, quantity, price, payment type,
        // amount paid, payment date. DR-1 comes to 2 x 100 = 200.
        order("DR-1", "C-0001", TODAY, "N", 2, 100, " ", 0, null);
        order("DR-2", "C-0002", TODAY, "N", 1, 300, " ", 0, null);
        order("DR-3", "C-0001", TODAY, "C", 1, 100, " ", 0, null);
        // DR-4 (charge H, unpaid) and DR-5 (cash M, paid 80) are dated yesterday, which keeps them
        // off today's payable list.
        order("DR-4", "C-0002", YESTERDAY, "N", 1, 50, "H", 0, YESTERDAY);
        order("DR-5", "C-0001", YESTERDAY, "N", 1, 80, "M", 80, YESTERDAY);
        // Opening through the menu also answers the admin prompt queued in open.
        form = open("payableMenuItem");
    }

    @Test
    public void listsTheOpenOrdersAndFiltersByCustomer() throws Exception {
        // Today's payable list holds DR-1 and DR-2. Picking C-0002 in the customer combo and
        // reloading narrows it to DR-2.
        assertEquals(Arrays.asList("DR-1", "DR-2"), orders(form));
        assertTrue(((JDateChooser) get(form, "dateFilter")).isVisible());
        TestSupport.onEdt(() -> {
            AutoCompletionComboBox customers = get(form, "customerCodeField");
            for (int i = 0; i < customers.getItemCount(); i++) {
                if (((Customer) customers.getItemAt(i)).getCustomerCode().equals("C-0002")) {
                    customers.setSelectedIndex(i);
                }
            }
        });
        click(form, "reloadButton");
        assertEquals(Arrays.asList("DR-2"), orders(form));
    }

    @Test
    public void editAsksForTheTypeAgainAndSetsTheDate() throws Exception {
        // Stores type C before Edit. Edit must reset it to ' ' and leave the combo with no
        // selection, set the payment date to today and enable the amount and document fields.
        exec("UPDATE paymentdetails SET PaymentType = 'C' WHERE WithdrawalNo = 'DR-1'");
        edit("DR-1");
        assertEquals(BaseForm.FormState.EDIT, get(form, "formState"));
        Paymentdetails payment = get(get(form, "paymentDetailsPanel"), "entity");
        assertEquals(' ', payment.getPaymentType());
        assertNull(((JComboBox) field("paymentTypeField")).getSelectedItem());
        assertEquals(TODAY.toString(), new SimpleDateFormat("yyyy-MM-dd").format(payment.getPaymentDate()));
        assertTrue(((JTextField) field("amountField")).isEnabled() && ((JTextField) field("documentNoField")).isEnabled());
    }

    @Test
    public void editRefusesPaidAndCancelledOrders() throws Exception {
        // Once DR-1 is paid, Edit must show "Already paid." and stay in NORMAL; an order cancelled
        // after loading gives the cancelled message instead.
        pay("DR-1", "Cash", "200", "D-1");
        edit("DR-1");
        assertEquals("Already paid.", Dialogs.last());
        assertEquals(BaseForm.FormState.NORMAL, get(form, "formState"));
        exec("UPDATE withdrawalsummary SET Status = 'C' WHERE WithdrawalNo = 'DR-2'");
        edit("DR-2");
        assertEquals("This order has been cancelled.", Dialogs.last());
        assertEquals(BaseForm.FormState.NORMAL, get(form, "formState"));
    }

    @Test
    public void savePaysAllocatesAndReloads() throws Exception {
        // DR-6 of 10 is added, so the list after saving holds a third open order.
        order("DR-6", "C-0001", TODAY, "N", 1, 10, " ", 0, null);
        String[] confirmation = new String[1];
        // Handler for the confirmation shown on Save: it keeps the text area's contents for the
        // checks below, then passes the dialog to Dialogs.click(null).
        Dialogs.answer(dialog -> {
            confirmation[0] = ((JTextArea) Dialogs.all(dialog).stream().filter(c -> c instanceof JTextArea).findFirst().get()).getText();
            Dialogs.click(null).accept(dialog);
        });
        // Visible viewer count before Save; Save must add exactly one.
        long viewers = viewers();
        pay("DR-1", "Cash", "200", "D-1");
        assertEquals(BaseForm.FormState.NORMAL, get(form, "formState"));
        assertTrue(confirmation[0], confirmation[0].contains("Amount:\t200.0") && confirmation[0].contains("Payment Type:\tCash")
                && confirmation[0].contains("Document #:\tD-1"));
        assertEquals(viewers + 1, viewers());
        assertEquals(Arrays.asList("M", 200.0, "D-1"), query("SELECT p.PaymentType, p.Amount, w.DocumentNo FROM paymentdetails p "
                + "JOIN withdrawalsummary w ON w.WithdrawalNo = p.WithdrawalNo WHERE p.WithdrawalNo = 'DR-1'"));
        // The whole 200 goes on the line, which is tied to lot ReceivingID 1, and 2 units are
        // issued from that lot.
        assertEquals(Arrays.asList(200.0, 1L), query("SELECT PaidAmount, ReceivingID FROM withdrawal WHERE WithdrawalNo = 'DR-1'"));
        assertEquals(2.0, query("SELECT IssuedQuantity FROM receiving WHERE ReceivingID = 1"));
        // Today DR-1 is still listed as paid. With tomorrow's date only the unpaid DR-2 and DR-6
        // remain, so a paid order shows only on its payment date.
        assertEquals(Arrays.asList("DR-1", "DR-2", "DR-6"), orders(form));
        setDate(form, Date.valueOf(LocalDate.now().plusDays(1)));
        assertEquals(Arrays.asList("DR-2", "DR-6"), orders(form));
    }

    @Test
    public void saveSplitsALineOverTwoLotsInPieces() throws Exception {
        // A second lot of 10 units, ReceivingID 2, after the 5 of lot 1.
        insert("receiving", "ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount, CurrentMileage",
                2, "RR-1", "I1", 10, 0, 0, 50, 500, 0);
        order("DR-6", "C-0001", TODAY, "N", 84, 1, " ", 0, null);
        // 84 pieces at price 1 with Conversion 12. Lot 1's 5 units cover 5 x 12 = 60 pieces, and
        // the other 24 take 24 / 12 = 2 units from lot 2. So the line splits into 60 and 24, each
        // fully paid, and the lots issue 5 and 2.
        exec("UPDATE withdrawal SET Conversion = 12 WHERE WithdrawalNo = 'DR-6'");
        setDate(form, TODAY);
        pay("DR-6", "Cash", "84", "D-6");
        assertEquals("60/60,24/24", query("SELECT GROUP_CONCAT(ReleasedQuantity, '/', PaidAmount ORDER BY WithdrawalID) FROM withdrawal WHERE WithdrawalNo = 'DR-6'"));
        assertEquals("5,2", query("SELECT GROUP_CONCAT(IssuedQuantity ORDER BY ReceivingID) FROM receiving"));
    }

    @Test
    public void saveRefusesAMissingTypeAShortAmountAndAMissingDocumentNo() throws Exception {
        edit("DR-1");
        // Refusals come in order: no type, then 150 below the 200 due, then an empty document
        // number. The form must stay in EDIT throughout, and Cancel must leave both amounts at 0.
        click(form, "saveButton");
        assertEquals("Payment Type is required.", Dialogs.last());
        fill("Cash", "150", "D-1");
        assertEquals("Paid cannot be less than Amount.", Dialogs.last());
        fill("Cash", "200", "");
        assertEquals("Document # is required.", Dialogs.last());
        assertEquals(BaseForm.FormState.EDIT, get(form, "formState"));
        click(form, "cancelButton");
        assertEquals(Arrays.asList(0.0, 0.0), query("SELECT p.Amount, w.PaidAmount FROM paymentdetails p "
                + "JOIN withdrawal w ON w.WithdrawalNo = p.WithdrawalNo WHERE p.WithdrawalNo = 'DR-1'"));
    }

    @Test
    public void aChargeNeedsAnAdminAndIsStoredAsZero() throws Exception {
        // Four answers are queued in order, and the first credentials typed are wrong. Save is
        // refused once, leaving EDIT, and succeeds on the second click.
        Dialogs.answer(Dialogs.click(null), Dialogs.type("admin", "wrong"), Dialogs.click(null), Dialogs.type("admin", "admin123"));
        edit("DR-2");
        fill("Charge", "300", "");
        assertEquals(BaseForm.FormState.EDIT, get(form, "formState"));
        click(form, "saveButton");
        assertEquals(BaseForm.FormState.NORMAL, get(form, "formState"));
        // A charge is stored as type H with amount 0. DR-2 then leaves the payable list and joins
        // DR-4 on the charge list.
        assertEquals(Arrays.asList("H", 0.0), query("SELECT PaymentType, Amount FROM paymentdetails WHERE WithdrawalNo = 'DR-2'"));
        assertEquals(Arrays.asList("DR-1"), orders(form));
        assertEquals(Arrays.asList("DR-2", "DR-4"), orders(open("chargeMenuItem")));
    }

    @Test
    public void deleteResetsThePaymentToUnpaid() throws Exception {
        pay("DR-1", "Cash", "200", "D-1");
        select(form, "DR-1");
        // Delete must reset the amount to 0 and the status to N and clear the payment date and the
        // order's document number. The order lines' paid amounts must then sum to 0.
        click(form, "deleteButton");
        assertEquals("Payment Deleted.", Dialogs.last());
        assertEquals(Arrays.asList(0.0, "N", null, null, 0.0), query("SELECT p.Amount, p.Status, p.PaymentDate, w.DocumentNo, "
                + "(SELECT SUM(PaidAmount) FROM withdrawal WHERE WithdrawalNo = 'DR-1') FROM paymentdetails p "
                + "JOIN withdrawalsummary w ON w.WithdrawalNo = p.WithdrawalNo WHERE p.WithdrawalNo = 'DR-1'"));
    }

    @Test
    public void printsTheDrAndTheDailySales() throws Exception {
        setDate(form, YESTERDAY);
        select(form, "DR-5");
        long viewers = viewers();
        click(form, "printDRButton");
        click(form, "printDailySales");
        // Each print must open one viewer; Dialogs.messages is the failure message, so any error
        // dialog shown explains a missing viewer.
        assertEquals(Dialogs.messages.toString(), viewers + 2, viewers());
    }

    @Test
    public void chargeListsChargedOrdersAndCollectsThemInCash() throws Exception {
        form = open("chargeMenuItem");
        // Two days back shows nothing, while today lists DR-4 of yesterday, so a charge appears
        // from its date onward.
        setDate(form, Date.valueOf(LocalDate.now().minusDays(2)));
        assertEquals(Arrays.asList(), orders(form));
        setDate(form, TODAY);
        assertEquals(Arrays.asList("DR-4"), orders(form));
        pay("DR-4", "Cash", "50", "D-4");
        // Collected in cash, DR-4 turns to type M with 50 and drops off the charge list.
        assertEquals(Arrays.asList("M", 50.0), query("SELECT PaymentType, Amount FROM paymentdetails WHERE WithdrawalNo = 'DR-4'"));
        assertEquals(Arrays.asList(), orders(form));
    }

    @Test
    public void allPaymentsListsThePaymentsOfTheChosenDate() throws Exception {
        PaymentDetailsEntry all = open("allPaymentsMenuItem");
        // Today has no payments. Yesterday shows DR-4 and DR-5, both with that payment date, the
        // unpaid charge included.
        assertEquals(Arrays.asList(), orders(all));
        setDate(all, YESTERDAY);
        assertEquals(Arrays.asList("DR-4", "DR-5"), orders(all));
    }

    /** Opens the form from that item of the Transactions menu, as MainMDI does. */
    private static PaymentDetailsEntry open(String menuItem) throws Exception {
        // Queued before MainMDI is built, for the admin login the menu path asks for.
        Dialogs.answer(Dialogs.type("admin", "admin123"));
        PaymentDetailsEntry[] opened = new PaymentDetailsEntry[1];
        TestSupport.onEdt(() -> {
            MainMDI mdi = new MainMDI();
            ((JMenuItem) get(mdi, menuItem)).doClick();
            // The opened form is taken as the first internal frame of the new desktop pane.
            opened[0] = (PaymentDetailsEntry) ((JDesktopPane) get(mdi, "desktopPane")).getAllFrames()[0];
        });
        return opened[0];
    }

    private void pay(String orderNo, String type, String amount, String documentNo) throws Exception {
        edit(orderNo);
        fill(type, amount, documentNo);
    }

    private void edit(String orderNo) throws Exception {
        select(form, orderNo);
        click(form, "editButton");
    }

    /** Fills the panel as the cashier does and clicks Save. */
    private void fill(String type, String amount, String documentNo) throws Exception {
        TestSupport.onEdt(() -> {
            ((JComboBox) field("paymentTypeField")).setSelectedItem(type);
            JFormattedTextField amountField = field("amountField");
            amountField.setText(amount);
            // commitEdit moves the typed text into the formatted field's value, which Save reads;
            // setText alone leaves the value unchanged.
            amountField.commitEdit();
            ((JTextField) field("documentNoField")).setText(documentNo);
        });
        click(form, "saveButton");
    }

    private static void select(PaymentDetailsEntry entry, String orderNo) throws Exception {
        TestSupport.onEdt(() -> {
            List<Paymentdetails> list = get(entry, "paymentdetailsList");
            for (int i = 0; i < list.size(); i++) {
                // The list index is used as the table row, which holds while the table shows the
                // list in its own order.
                if (list.get(i).getWithdrawalNo().getWithdrawalNo().equals(orderNo)) {
                    ((JTable) get(entry, "paymentdetailsTable")).setRowSelectionInterval(i, i);
                }
            }
        });
    }

    private static void setDate(PaymentDetailsEntry entry, Date date) throws Exception {
        TestSupport.onEdt(() -> ((JDateChooser) get(entry, "dateFilter")).setDate(date));
        click(entry, "reloadButton");
    }

    private static void click(PaymentDetailsEntry entry, String button) throws Exception {
        TestSupport.onEdt(() -> ((JButton) get(entry, button)).doClick());
    }

    private static List<String> orders(PaymentDetailsEntry entry) throws Exception {
        List<Paymentdetails> list = get(entry, "paymentdetailsList");
        // Sorted by order number, so the assertions do not depend on the order the form lists them
        // in.
        return list.stream().map(p -> p.getWithdrawalNo().getWithdrawalNo()).sorted().collect(Collectors.toList());
    }

    private static long viewers() {
        // Counts visible JasperViewer frames across the whole JVM, including any left open
        // earlier, so the tests compare counts before and after.
        return Arrays.stream(Frame.getFrames()).filter(f -> f instanceof JasperViewer && f.isVisible()).count();
    }

    private <T> T field(String name) throws Exception {
        return get(get(form, "paymentDetailsPanel"), name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object owner, String name) throws Exception {
        // Climbs from the runtime class through its superclasses; NoSuchFieldException is rethrown
        // once a class with no superclass has been tried.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    private static void order(String no, String customer, Date date, String status, double quantity, double price,
            String type, double paid, Date paidOn) throws Exception {
        insert("withdrawalsummary", "WithdrawalNo, TypeCode, SiteCode, CustomerCode, DeliveryDate, Status, PreparedBy",
                no, "DR", "01", customer, date, status, "admin");
        // One line with Seq 1, unit PC and Conversion 1; the amount is quantity x price, e.g. 2 x
        // 100 = 200 for DR-1.
        insert("withdrawal", "WithdrawalNo, ItemCode, Seq, ReleasedQuantity, ReceivedQuantity, UnitOfMeasureCode, Conversion, Price, Amount, PaidAmount",
                no, "I1", 1, quantity, quantity, "PC", 1, price, quantity * price, paid);
        // Paid 1 and status A only when paid > 0; otherwise Paid 0 and status N.
        insert("paymentdetails", "WithdrawalNo, PaymentType, Amount, Paid, Status, PaymentDate",
                no, type, paid, paid > 0 ? 1 : 0, paid > 0 ? "A" : "N", paidOn);
    }

    private static void insert(String table, String columns, Object... values) throws Exception {
        // One ? per value, then the audit columns fixed to 'test' and NOW(); columns must name
        // exactly values.length columns.
        exec("INSERT INTO " + table + " (" + columns + ", CreatedID, CreatedDate) VALUES ("
                + "?, ".repeat(values.length) + "'test', NOW())", values);
    }
}
