/*
 * Drives the receiving and voucher entry form through its private Swing fields, read by
 * reflection, against a database seeded with SQL. Each test opens the form from the main window's
 * menu. It then clicks buttons, types into fields and answers dialogs, then checks the form's
 * lists or runs SQL queries. Every UI access runs through onEdt on the Swing event thread. A
 * dialog is answered by a consumer queued with Dialogs.answer before the click that opens it. The
 * static offered list is filled by pick and read by the assertions. It always holds the keys of
 * the list dialog answered last.
 */
package form.transaction;

import common.LoginInfo;

import entity.Receiving;
import entity.Receivingsummary;
import entity.User;

import form.MainMDI;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

import support.Dialogs;
import support.TestSupport;

import static support.TestSupport.exec;
import static support.TestSupport.onEdt;
import static support.TestSupport.query;

/**
 * Transactions > Receiving and Voucher, opened from the menu of a shown MainMDI (the add dialogs
 * place themselves by their buttons). Seeded: suppliers S1, S2, site 01, items I1 Bolt (box of 12 pieces) and I2 Nut
 * of group G1 (Inventory 2), I3 Paper of group G0 (Inventory 0), and the approved RR-OLD of S1
 * (reference INV-RR-OLD, ReceivingID 1: I1 10 at 7.5, batch B12).
 */
public class ReceivingEntryTest {

    /**
     * Name of the MainMDI menu item field that open clicks by reflection. voucherMenuItem is the
     * only other one used.
     */
    private static final String RECEIVING = "receivingTransactionMenuItem";
    /**
     * Two digits of the year and two of the month of today. The tests put these between the RR or
     * VO prefix and -00001 to predict the first new record number.
     */
    private static final String MONTH = new SimpleDateFormat("yyMM").format(new Date());
    /**
     * Static because pick is static. pick clears it each time it answers, so it never mixes keys
     * from two dialogs.
     */
    private static final List<String> offered = new ArrayList<>();
    /**
     * Both fields are set by open, and every test calls open before tearDown reads them.
     */
    private JFrame frame;
    private ReceivingEntry form;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAndLogin();
        exec("INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('S1', 'Acme Supply', 't', NOW()), ('S2', 'Beta Trading', 't', NOW())");
        exec("INSERT INTO brand VALUES ('B1', 'Brand', 't', NOW(), NULL, NULL)");
        exec("INSERT INTO unitofmeasure VALUES ('PC', 'Piece', 't', NOW(), NULL, NULL), ('BOX', 'Box', 't', NOW(), NULL, NULL)");
        // The third value is the Inventory column. The receiving form offers the items of G1 (2),
        // while the voucher form offers only I3 of G0 (0).
        exec("INSERT INTO itemgroup VALUES ('G1', 'Hardware', 2, 'ITEM', 't', NOW(), NULL, NULL), ('G0', 'Supplies', 0, 'ITEM', 't', NOW(), NULL, NULL)");
        // I1 converts 12 pieces (UseUnit PC) to a box (BuyUnit BOX). The linking test relies on
        // this: 30 pieces are 2.5 boxes.
        exec("INSERT INTO item (ItemCode, ItemDesc, BrandCode, type, Status, Conversion, UseUnit, ItemGroupCode, BuyUnit, CreatedID, CreatedDate) VALUES "
                + "('I1', 'Bolt', 'B1', 'G', 'A', 12, 'PC', 'G1', 'BOX', 't', NOW()), ('I2', 'Nut', 'B1', 'G', 'A', 1, 'PC', 'G1', 'BOX', 't', NOW()), "
                + "('I3', 'Paper', 'B1', 'G', 'A', 1, 'PC', 'G0', 'BOX', 't', NOW())");
        // Inserted first, so its line gets ReceivingID 1. The return, delete and linking tests use
        // that id.
        header("RR-OLD", "RR", "S1", "2024-01-10", "A", "I1", 10, 7.5, "B12");
    }

    @After
    public void tearDown() throws Exception {
        onEdt(() -> {
            // A test can end in the middle of an add or edit, leaving the form's transaction open.
            // It is rolled back so its changes are not left pending when the frame closes.
            if (form.getBaseEntityManager().getTransaction().isActive()) {
                form.getBaseEntityManager().getTransaction().rollback();
            }
            frame.dispose();
        });
    }

    /**
     * The default status filter lists only the new RR-NEW. The approved RR-OLD appears only under
     * All or Approved, and VO-1 of type Voucher never appears in the receiving form.
     */
    @Test
    public void loadFiltersBySupplierItemTextDateAndStatusAndListsPendingStock() throws Exception {
        header("RR-NEW", "RR", "S2", "2024-02-10", "N", "I2", 5, 2, "X1");
        header("VO-1", "Voucher", "S2", "2024-02-10", "N", "I3", 1, 1, null);
        // A waiting DR line for I2 gives the pending stock table its one row.
        waiting("DR-1", "I2", 4, 1);
        open(RECEIVING);
        assertEquals("RR-NEW", nos());
        assertEquals("I2", ui(() -> table("inventoryTable").getValueAt(0, 1)));
        status("All");
        assertEquals("RR-OLD RR-NEW", load());
        lookup("supplierCodeFilter", "S1");
        assertEquals("RR-OLD", load());
        lookup("supplierCodeFilter", "");
        lookup("itemFilter", "I2");
        assertEquals("RR-NEW", load());
        lookup("itemFilter", "");
        // The text filter matches RR-OLD by its batch number B12. At the next step it matches
        // RR-NEW by a prefix of its reference INV-RR-NEW.
        type("documentNoFilter", "B12");
        assertEquals("RR-OLD", load());
        type("documentNoFilter", "INV-RR-N");
        assertEquals("RR-NEW", load());
        type("documentNoFilter", "");
        // A one-day range on RR-OLD's document date keeps only RR-OLD.
        onEdt(() -> ((com.toedter.calendar.JDateChooser) get("fromDateFilter")).setDate(java.sql.Date.valueOf("2024-01-10")));
        onEdt(() -> ((com.toedter.calendar.JDateChooser) get("toDateFilter")).setDate(java.sql.Date.valueOf("2024-01-10")));
        assertEquals("RR-OLD", load());
        status("Approved");
        assertEquals("RR-OLD", load());
        status("Cancelled");
        assertEquals("", load());
        // A second waiting item only shows after refreshButton: one row each for I1 and I2.
        waiting("DR-2", "I1", 3, 1);
        click("refreshButton");
        assertEquals(2, rows("inventoryTable"));
    }

    /**
     * The new line's price comes from the last receiving of I1, which is RR-OLD at 7.5.
     */
    @Test
    public void addItemTakesTheLastPriceCellsPasteAndSaveNumbersTheRecordAndPricesTheItem() throws Exception {
        open(RECEIVING);
        add("S1");
        type("receiptNoField", "SI-100");
        type("remarksField", "first");
        choose("addItemButton", "I1");
        assertEquals(7.5, line(0).getPrice(), 0);
        // Ctrl+V from the Received cell sets Received and Price (Issued and Unit are read-only); Ctrl+C copies
        JTable t = table("receivingTable");
        onEdt(() -> {
            // The pasted row's second and third values land on the read-only Issued and Unit
            // columns and are skipped. So Received becomes 6 and Price 8.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("6\tx\tx\t8"), null);
            t.changeSelection(0, 3, false, false);
            key(t, KeyEvent.VK_V);
            // Columns 6 and 7 are Price and Amount. The copy gives 8.0 and 6 × 8 = 48.0, ending
            // with a newline.
            t.setColumnSelectionInterval(6, 7);
            key(t, KeyEvent.VK_C);
        });
        assertEquals("8.0\t48.0\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        click("saveButton");
        String no = ui(() -> ((JTextField) get("receivingNoField")).getText());
        // Saving numbers the record RR, then the month, then -00001, with status N and PreparedBy
        // admin. It also writes the new price 8 into the item's SellingPrice and Cost.
        assertEquals("RR" + MONTH + "-00001 SI-100 first S1 01 N admin 48 8 8", no + " " + query("SELECT CONCAT_WS(' ', ReceiptNo, Remarks, SupplierCode, SiteCode, s.Status, PreparedBy, Amount, "
                + "SellingPrice, Cost) FROM receivingsummary s JOIN receiving USING (ReceivingNo) JOIN item USING (ItemCode) WHERE ReceivingNo = ?", no));
    }

    @Test
    public void addPOTakesTheSuppliersOpenLinesAndThePOCountsWhatIsReceived() throws Exception {
        // PurchasingID 1 is S1's open line of 10 at 3. PurchasingID 2 belongs to S2 and must never
        // be offered to S1.
        po("S1", "I2", 10, 0, 3);
        po("S2", "I2", 5, 0, 3);
        open(RECEIVING);
        for (double quantity : new double[]{7, 4, 6}) {
            add("S1");
            choose("addPOButton", "1");
            // Only PO 1 is offered each time, and the line takes the PO's price 3.0.
            assertEquals("[1] 3.0", offered + " " + line(0).getPrice());
            set("receivingTable", 0, 3, quantity);
            // the first receipt is cancelled: the PO counts only the saved 4 and 6
            click(quantity == 7 ? "cancelButton" : "saveButton");
        }
        // 4 + 6 = 10. The cancelled receipt of 7 adds nothing.
        assertEquals(10.0, query("SELECT ReceivedQuantity FROM purchasing WHERE PurchasingID = 1"));
        add("S1");
        // Once the PO is fully received it is no longer offered, so the dialog is cancelled with
        // an empty list.
        choose("addPOButton");
        assertEquals("[]", offered.toString());
    }

    @Test
    public void addButtonsAskForSupplierAndSite() throws Exception {
        open(RECEIVING);
        // Starts a record with neither a supplier nor a site.
        click("addButton");
        click("addPOButton");
        // With both missing, addPO reports the supplier first. Its messages end with a period and
        // addReceiving's do not.
        assertEquals("No supplier selected.", Dialogs.last());
        lookup("supplierCodeField", "S1");
        click("addPOButton");
        assertEquals("No Site selected.", Dialogs.last());
        click("addReceivingButton");
        assertEquals("No Site selected", Dialogs.last());
        // The site is set and the supplier is cleared, so only the supplier check can fail.
        lookup("siteCodeField", "01");
        lookup("supplierCodeField", "");
        click("addReceivingButton");
        assertEquals("No Supplier selected", Dialogs.last());
    }

    @Test
    public void returnLinesCountAgainstTheLotAndDeleteRemovesThem() throws Exception {
        open(RECEIVING);
        add("S1");
        // Two queued answers both pick lot 1 (RR-OLD), one for each addReceiving click, so two
        // return lines point at the same lot.
        Dialogs.answer(pick("1"), pick("1"));
        click("addReceivingButton");
        click("addReceivingButton");
        set("receivingreturndetailTable", 0, 4, 3.0);
        // Lot 1 received 10 and had 0 issued. Returning 3 leaves 10 − 3 = 7 available.
        assertEquals(7.0, summary().getReceivingreturndetailList().get(0).getReceivingID().getAvailable(), 0);
        onEdt(() -> table("receivingreturndetailTable").setRowSelectionInterval(1, 1));
        click("deleteReturnButton");
        assertEquals(1, rows("receivingreturndetailTable"));
        click("saveButton");
        // Only the kept return line of 3 is saved, and the lot's ReturnQuantity is 3 too.
        assertEquals("3 3", query("SELECT CONCAT_WS(' ', ReturnQuantity, (SELECT SUM(Quantity) FROM receivingreturndetail)) FROM receiving WHERE ReceivingID = 1"));
    }

    @Test
    public void deleteRemovesALineButNotTheLast() throws Exception {
        open(RECEIVING);
        add("S1");
        Dialogs.answer(pick("I1"), pick("I2"));
        click("addItemButton");
        click("addItemButton");
        // Both rows are selected. The first is removed and the second is kept as the last
        // remaining detail.
        onEdt(() -> table("receivingTable").setRowSelectionInterval(0, 1));
        click("deleteDetailButton");
        assertEquals("Cannot delete the last remaining detail. You may delete the header instead.", Dialogs.last());
        assertEquals(1, rows("receivingTable"));
        // The header's item count follows the removal, from 2 to 1.
        assertEquals("I2 1", line(0).getItemCode().getItemCode() + " " + summary().getNumberOfItems());
    }

    @Test
    public void saveLinksWaitingSalesLinesAndSplitsTheOneThatRunsShort() throws Exception {
        // This line is 5 boxes at conversion 1, followed by a 30-piece line at conversion 12.
        waiting("DR-1", "I1", 5, 1); // 5 boxes
        waiting("DR-1", "I1", 30, 12); // 30 pieces = 2.5 boxes
        open(RECEIVING);
        add("S1");
        choose("addItemButton", "I1");
        set("receivingTable", 0, 3, 6.0);
        click("saveButton");
        // Read after save, when the line has its generated ReceivingID.
        long lot = line(0).getReceivingID();
        assertEquals(6.0, line(0).getIssuedQuantity(), 0);
        // The 6 boxes cover the 5-box line in full, leaving 1 box = 12 pieces. The 30-piece line
        // is split: 12 pieces are linked to the lot and 18 stay waiting with no ReceivingID.
        assertEquals("5:1:" + lot + " 12:12:" + lot + " 18:12:-", query("SELECT GROUP_CONCAT(CONCAT_WS(':', ReleasedQuantity, Conversion, IFNULL(ReceivingID, '-')) "
                + "SEPARATOR ' ') FROM withdrawal WHERE WithdrawalNo = 'DR-1'"));
        // 5 boxes + 12 pieces / 12 = 6 issued, the whole receipt.
        assertEquals(6.0, query("SELECT IssuedQuantity FROM receiving WHERE ReceivingID = ?", lot));
    }

    @Test
    public void approveStampsTheApproverAndEditOfAnApprovedRecordNeedsItsRight() throws Exception {
        header("RR-NEW", "RR", "S1", "2024-02-10", "N", "I2", 5, 2, null);
        // Takes away the right to edit an approved record.
        exec("UPDATE usergroupaccess SET Status = 'I' WHERE AccessName = 'Receiving - Edit Approved'");
        // The shared cache of the PU unit is cleared, and the user is reloaded into LoginInfo, so
        // the form sees the changed access row.
        Persistence.createEntityManagerFactory("PU").getCache().evictAll();
        EntityManager em = TestSupport.newEntityManager();
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        open(RECEIVING);
        select(0);
        // A record with status N can be approved and edited.
        assertEquals("true true", ui(() -> ((JButton) get("approveButton")).isEnabled() + " " + ((JButton) get("editButton")).isEnabled()));
        click("approveButton");
        assertEquals("RR-NEW has been approved.", Dialogs.last());
        assertEquals("A admin", query("SELECT CONCAT_WS(' ', Status, ApprovedBy) FROM receivingsummary WHERE ApprovedDate IS NOT NULL"));
        // After approval both buttons turn off: approveButton because the record is approved,
        // editButton because the right is inactive.
        assertEquals("false false", ui(() -> ((JButton) get("approveButton")).isEnabled() + " " + ((JButton) get("editButton")).isEnabled()));
    }

    @Test
    public void editOfAnApprovedRecordRestampsItCancelDropsChangesAndSaveKeepsThem() throws Exception {
        open(RECEIVING);
        status("All");
        load();
        // With status All the only row is RR-OLD, which is already approved.
        select(0);
        click("editButton");
        type("remarksField", "changed");
        click("cancelButton");
        // Cancel restores RR-OLD's empty remarks.
        assertEquals("", ui(() -> ((JTextField) get("remarksField")).getText()));
        click("editButton");
        set("receivingTable", 0, 3, 12.0);
        type("remarksField", "changed");
        click("saveButton");
        // 12 × 7.5 = 90. Saving an edit of an approved record stamps admin as both updater and
        // approver.
        assertEquals("changed admin admin 90", query("SELECT CONCAT_WS(' ', Remarks, UpdatedID, ApprovedBy, (SELECT Amount FROM receiving)) FROM receivingsummary"));
    }

    @Test
    public void deleteCancelsTheRecordAndUndoesItsLinks() throws Exception {
        // The PO line is fully received. The statements below link it to lot 1, mark 4 issued to
        // DR-1's waiting line, and set the header back to N.
        po("S1", "I1", 10, 10, 7.5);
        waiting("DR-1", "I1", 4, 1);
        exec("UPDATE receiving SET PurchasingID = 1, IssuedQuantity = 4");
        exec("UPDATE receivingsummary SET Status = 'N'");
        exec("UPDATE withdrawal SET ReceivingID = 1");
        open(RECEIVING);
        select(0);
        click("deleteButton");
        assertEquals("Record deleted.", Dialogs.last());
        // C for cancelled, the PO's received quantity back to 0, nothing issued, and the DR line
        // unlinked.
        assertEquals("C 0 0 -", query("SELECT CONCAT_WS(' ', Status, (SELECT ReceivedQuantity FROM purchasing), (SELECT IssuedQuantity FROM receiving), "
                + "(SELECT IFNULL(ReceivingID, '-') FROM withdrawal)) FROM receivingsummary"));
    }

    @Test
    public void copyStartsANewRecordFromTheSelectedOne() throws Exception {
        open(RECEIVING);
        status("All");
        load();
        select(0);
        click("copyButton");
        // The copy is saved as a new record with the next number. RR-OLD itself is unchanged.
        click("saveButton");
        assertEquals("S1 01 I1 10 7.5 B12", query("SELECT CONCAT_WS(' ', SupplierCode, SiteCode, ItemCode, ReceivedQuantity, Price, BatchNo) "
                + "FROM receivingsummary JOIN receiving USING (ReceivingNo) WHERE ReceivingNo = ?", "RR" + MONTH + "-00001"));
    }

    @Test
    public void lookupsPickByCodeOrFromTheList() throws Exception {
        open(RECEIVING);
        // The lookup's own nameField, codeField and listButton are private fields of BaseLookup,
        // read with field.
        BaseLookup supplier = (BaseLookup) get("supplierCodeFilter");
        lookup("supplierCodeFilter", "S2");
        // Typing a code and pressing Enter fills the name from the supplier row.
        assertEquals("Beta Trading", ui(() -> ((JTextField) field(supplier, "nameField")).getText()));
        Dialogs.answer(pick("S1"));
        onEdt(() -> ((JButton) field(supplier, "listButton")).doClick());
        // The list offers every supplier, and picking S1 writes it back into the code field.
        assertEquals("[S1, S2] S1", offered + " " + ui(() -> ((JTextField) field(supplier, "codeField")).getText()));
        click("addButton");
        Dialogs.answer(pick("01"));
        onEdt(() -> ((JButton) field(get("siteCodeField"), "listButton")).doClick());
        // Picking from the site list sets the site on the record just added.
        assertEquals("01", summary().getSiteCode().getSiteCode());
    }

    @Test
    public void voucherFormListsAndAddsVouchersOfNonStockItems() throws Exception {
        header("VO-1", "Voucher", "S2", "2024-02-10", "N", "I3", 1, 1, null);
        // Opens the same ReceivingEntry class from the voucher menu item.
        open("voucherMenuItem");
        assertEquals("VO-1", nos());
        add("S1");
        choose("addItemButton", "I3");
        // Only the Inventory-0 item I3 is offered.
        assertEquals("[I3]", offered.toString());
        click("saveButton");
        // Vouchers are numbered with VO and saved with TypeCode Voucher.
        assertEquals("Voucher", query("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = ?", "VO" + MONTH + "-00001"));
    }

    @Test
    public void createItemMakesANewItemInADialogAndAddsItAsALine() throws Exception {
        open(RECEIVING);
        add("S1");
        // Both queued answers cancel, and no line is added.
        Dialogs.answer(Dialogs.click("Cancel"), Dialogs.click("Cancel"));
        click("createItemButton");
        assertEquals(0, rows("receivingTable"));
        Dialogs.answer(dialog -> {
            List<String> texts = new ArrayList<>(Arrays.asList("12", "Washer", "M8", "", "2", "3"));
            // Every combo box takes its first entry, and the text fields take the six strings in
            // the order the components are found.
            for (Component c : Dialogs.all(dialog)) {
                if (c instanceof JComboBox) {
                    ((JComboBox) c).setSelectedIndex(0);
                } else if (c instanceof JTextField) {
                    ((JTextField) c).setText(texts.remove(0));
                }
            }
            Dialogs.click("OK").accept(dialog);
        });
        click("createItemButton");
        assertEquals(3.0, line(0).getPrice(), 0);
        set("receivingTable", 0, 3, 5.0);
        click("saveButton");
        // The new item is numbered IT-00001, its description is saved upper-cased, and its price
        // and cost are the 3 typed in.
        assertEquals("WASHER G1 BOX 12 3 3 5", query("SELECT CONCAT_WS(' ', ItemDesc, ItemGroupCode, BuyUnit, Conversion, SellingPrice, Cost, ReceivedQuantity) "
                + "FROM item JOIN receiving USING (ItemCode) WHERE ItemCode = 'IT-00001'"));
    }

    /** Opens the form from that item of the Transactions menu, in a shown MainMDI. */
    private void open(String menuItem) throws Exception {
        // Queued before MainMDI is built, so the first dialog it opens gets the two typed values.
        Dialogs.answer(Dialogs.type("admin", "admin123"));
        onEdt(() -> {
            frame = new MainMDI();
            frame.setSize(1300, 800);
            frame.setVisible(true);
            ((JMenuItem) field(frame, menuItem)).doClick();
            // The menu click is expected to add exactly one internal frame, the form, at index 0.
            form = (ReceivingEntry) ((JDesktopPane) field(frame, "desktopPane")).getAllFrames()[0];
        });
    }

    /** Add, then site 01 and the supplier typed into their fields. */
    private void add(String supplier) throws Exception {
        click("addButton");
        lookup("siteCodeField", "01");
        lookup("supplierCodeField", supplier);
    }

    /** Reads the form on the Swing thread, after the events already queued. */
    private static <T> T ui(Callable<T> read) throws Exception {
        // A list is used as a holder because the lambda cannot assign a local. onEdt has run it by
        // the time get(0) is read.
        List<T> value = new ArrayList<>();
        onEdt(() -> value.add(read.call()));
        return value.get(0);
    }

    private int rows(String table) throws Exception {
        return ui(() -> table(table).getRowCount());
    }

    private void select(int row) throws Exception {
        onEdt(() -> table("summaryTable").setRowSelectionInterval(row, row));
    }

    private void status(String status) throws Exception {
        onEdt(() -> ((JComboBox) get("statusFilter")).setSelectedItem(status));
    }

    private String load() throws Exception {
        click("filterButton");
        return nos();
    }

    private String nos() throws Exception {
        return ui(() -> {
            String nos = "";
            for (int i = 0; i < table("summaryTable").getRowCount(); i++) {
                nos += (i > 0 ? " " : "") + table("summaryTable").getValueAt(i, 0);
            }
            return nos;
        });
    }

    private Receivingsummary summary() throws Exception {
        JTable t = table("summaryTable");
        // The selected view row is converted to a model index because the summary table may be
        // sorted.
        return ui(() -> ((List<Receivingsummary>) get("receivingsummaryList")).get(t.convertRowIndexToModel(t.getSelectedRow())));
    }

    private Receiving line(int i) throws Exception {
        return ui(() -> ((List<Receiving>) get("receivingList")).get(i));
    }

    private void type(String name, String text) throws Exception {
        onEdt(() -> ((JTextField) get(name)).setText(text));
    }

    /** Types the code into the lookup and presses Enter. */
    private void lookup(String name, String code) throws Exception {
        onEdt(() -> {
            JTextField codeField = (JTextField) field(get(name), "codeField");
            codeField.setText(code);
            // postActionEvent fires the field's action listeners as Enter would.
            codeField.postActionEvent();
        });
    }

    /** Sets a cell as its editor does, which it can only if the cell is editable. */
    private void set(String name, int row, int column, Object value) throws Exception {
        onEdt(() -> {
            // Fails the test if the column is read-only, so a test cannot set a value the user
            // could not type.
            assertEquals(true, table(name).isCellEditable(row, column));
            table(name).setValueAt(value, row, column);
        });
    }

    private void click(String name) throws Exception {
        onEdt(() -> ((JButton) get(name)).doClick());
    }

    private static void key(JTable t, int code) {
        // A Ctrl-key KEY_PRESSED is dispatched straight to the table, which reaches its copy and
        // paste bindings without real keyboard focus.
        t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED));
    }

    /** Clicks the button and answers its list dialog with pick(keys). */
    private void choose(String button, String... keys) throws Exception {
        Dialogs.answer(pick(keys));
        click(button);
    }

    /** Answers a list dialog: records the keys it offers, selects the given ones and clicks OK (none: Cancel). */
    private static Consumer<JDialog> pick(String... keys) {
        return dialog -> {
            // The first JTable in the dialog is taken as the list.
            JTable t = (JTable) Dialogs.all(dialog).stream().filter(c -> c instanceof JTable).findFirst().get();
            offered.clear();
            for (int r = 0; r < t.getRowCount(); r++) {
                // Column 0 is the key that the tests compare with.
                offered.add(String.valueOf(t.getValueAt(r, 0)));
                if (Arrays.asList(keys).contains(offered.get(r))) {
                    t.addRowSelectionInterval(r, r);
                }
            }
            // Rows are added to the selection, so several keys can be picked at once. With no keys
            // given, the dialog is cancelled.
            Dialogs.click(keys.length == 0 ? "Cancel" : "OK").accept(dialog);
        };
    }

    private JTable table(String name) throws Exception {
        return (JTable) get(name);
    }

    private Object get(String name) throws Exception {
        return field(form, name);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A header of site 01 (reference INV-no) with one line. */
    private static void header(String no, String type, String supplier, String date, String status, String item, double quantity, double price, String batch) throws Exception {
        exec("INSERT INTO receivingsummary (ReceivingNo, TypeCode, SiteCode, SupplierCode, ReceiptNo, DocumentDate, ActualReceivedDate, Status, CreatedID, CreatedDate) "
                + "VALUES (?, ?, '01', ?, ?, ?, ?, ?, 't', NOW())", no, type, supplier, "INV-" + no, date, date, status);
        // Amount is quantity × price, with nothing issued or returned, so the whole quantity is
        // available.
        exec("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount, BatchNo, CurrentMileage, CreatedID, CreatedDate) "
                + "VALUES (?, ?, ?, 0, 0, ?, ?, ?, 0, 't', NOW())", no, item, quantity, price, quantity * price, batch);
    }

    /** A sales order line waiting for stock (no ReceivingID); conversion 1 is the buy unit. */
    private static void waiting(String no, String item, double quantity, double conversion) throws Exception {
        // INSERT IGNORE lets a second waiting line of the same DR reuse its header.
        exec("INSERT IGNORE INTO withdrawalsummary (WithdrawalNo, TypeCode, SiteCode, CustomerCode, Status, CreatedID, CreatedDate) VALUES (?, 'DR', '01', 'C-0001', 'N', 't', NOW())", no);
        // A conversion of 1 means the box unit and any other conversion the piece unit.
        // ReceivedQuantity equals ReleasedQuantity, and the price is 1, so Amount equals the
        // quantity.
        exec("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Seq, ReleasedQuantity, ReceivedQuantity, UnitOfMeasureCode, Conversion, Price, Amount, PaidAmount, CreatedID, CreatedDate) "
                + "VALUES (?, ?, 1, ?, ?, ?, ?, 1, ?, 0, 't', NOW())", no, item, quantity, quantity, conversion == 1 ? "BOX" : "PC", conversion, quantity);
    }

    /** A purchase order line at site 01 (PurchasingID 1, 2, ...). */
    private static void po(String supplier, String item, double quantity, double received, double price) throws Exception {
        // Every row has PurchasingNo PO. The lines are told apart only by their generated
        // PurchasingID.
        exec("INSERT INTO purchasing (PurchasingNo, SupplierCode, SiteCode, ItemCode, Quantity, ReceivedQuantity, Price, CreatedID, CreatedDate) "
                + "VALUES ('PO', ?, '01', ?, ?, ?, ?, 't', NOW())", supplier, item, quantity, received, price);
    }
}
