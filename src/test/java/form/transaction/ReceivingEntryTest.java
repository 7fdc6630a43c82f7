package form.transaction;

import common.LoginInfo;

import entity.Receiving;
import entity.Receivingsummary;
import entity.User;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import support.Dialogs;
import support.TestSupport;

import static form.transaction.ReceivingEntry.FormFunction.Receiving;
import static form.transaction.ReceivingEntry.FormFunction.Voucher;
import static support.TestSupport.onEdt;

/**
 * Transactions > Receiving as MainMDI opens it, shown in a frame (the add dialogs place themselves
 * by their buttons). Seeded: suppliers S1, S2, site 01, items I1 Bolt (a box of 12 pieces) and I2
 * Nut of group G1 (Inventory 2), I3 Paper of group G0 (Inventory 0), and the approved RR-OLD of S1
 * (reference INV-RR-OLD, I1: 10 at 7.5, batch B12, ReceivingID 1).
 */
public class ReceivingEntryTest {

    private static final String MONTH = new SimpleDateFormat("yyMM").format(new Date());
    private static final List<String> offered = new ArrayList<>();
    private JFrame frame;
    private ReceivingEntry form;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAndLogin();
        sql("INSERT INTO supplier (SupplierCode, SupplierName, CreatedID, CreatedDate) VALUES ('S1', 'Acme Supply', 't', NOW()), ('S2', 'Beta Trading', 't', NOW())");
        sql("INSERT INTO brand VALUES ('B1', 'Brand', 't', NOW(), NULL, NULL)");
        sql("INSERT INTO unitofmeasure VALUES ('PC', 'Piece', 't', NOW(), NULL, NULL), ('BOX', 'Box', 't', NOW(), NULL, NULL)");
        sql("INSERT INTO itemgroup VALUES ('G1', 'Hardware', 2, 'ITEM', 't', NOW(), NULL, NULL), ('G0', 'Supplies', 0, 'ITEM', 't', NOW(), NULL, NULL)");
        for (Object[] i : new Object[][]{{"I1", "Bolt", 12, "G1"}, {"I2", "Nut", 1, "G1"}, {"I3", "Paper", 1, "G0"}}) {
            sql("INSERT INTO item (ItemCode, ItemDesc, BrandCode, type, Status, Conversion, UseUnit, ItemGroupCode, BuyUnit, CreatedID, CreatedDate)"
                    + " VALUES (?, ?, 'B1', 'G', 'A', ?, 'PC', ?, 'BOX', 't', NOW())", i);
        }
        header("RR-OLD", "RR", "S1", "2024-01-10", "A");
        line("RR-OLD", "I1", 10, 7.5, "B12");
    }

    @After
    public void tearDown() throws Exception {
        onEdt(() -> {
            if (form.getBaseEntityManager().getTransaction().isActive()) {
                form.getBaseEntityManager().getTransaction().rollback();
            }
            frame.dispose();
        });
    }

    @Test
    public void loadFiltersBySupplierItemTextDateAndStatusAndListsPendingStock() throws Exception {
        header("RR-NEW", "RR", "S2", "2024-02-10", "N");
        line("RR-NEW", "I2", 5, 2.0, "X1");
        header("VO-1", "Voucher", "S2", "2024-02-10", "N");
        line("VO-1", "I3", 1, 1.0, null);
        waiting("DR-1", "I2", 4, 1);
        open(Receiving);
        assertEquals(Arrays.asList("RR-NEW"), nos());
        assertEquals("I2", ui(() -> table("inventoryTable").getValueAt(0, 1)));
        onEdt(() -> ((JComboBox) get("statusFilter")).setSelectedItem("All"));
        assertEquals(Arrays.asList("RR-OLD", "RR-NEW"), load());
        lookup("supplierCodeFilter", "S1");
        assertEquals(Arrays.asList("RR-OLD"), load());
        lookup("supplierCodeFilter", "");
        lookup("itemFilter", "I2");
        assertEquals(Arrays.asList("RR-NEW"), load());
        lookup("itemFilter", "");
        onEdt(() -> text("documentNoFilter").setText("B12"));
        assertEquals(Arrays.asList("RR-OLD"), load());
        onEdt(() -> text("documentNoFilter").setText("INV-RR-N"));
        assertEquals(Arrays.asList("RR-NEW"), load());
        onEdt(() -> text("documentNoFilter").setText(""));
        onEdt(() -> date("fromDateFilter").setDate(java.sql.Date.valueOf("2024-02-10")));
        assertEquals(Arrays.asList("RR-NEW"), load());
        onEdt(() -> date("fromDateFilter").setDate(null));
        onEdt(() -> date("toDateFilter").setDate(java.sql.Date.valueOf("2024-01-10")));
        assertEquals(Arrays.asList("RR-OLD"), load());
        onEdt(() -> date("toDateFilter").setDate(null));
        onEdt(() -> ((JComboBox) get("statusFilter")).setSelectedItem("Approved"));
        assertEquals(Arrays.asList("RR-OLD"), load());
        onEdt(() -> ((JComboBox) get("statusFilter")).setSelectedItem("Cancelled"));
        assertEquals(Arrays.asList(), load());
        waiting("DR-2", "I1", 3, 1);
        click("refreshButton");
        assertEquals(2, rows("inventoryTable"));
    }

    @Test
    public void addItemTakesTheLastPriceAndSaveNumbersTheRecordAndPricesTheItem() throws Exception {
        open(Receiving);
        add("S1");
        onEdt(() -> text("receiptNoField").setText("SI-100"));
        onEdt(() -> text("remarksField").setText("first"));
        Dialogs.answer(pick("I1"));
        click("addItemButton");
        assertEquals(7.5, line(0).getPrice(), 0);
        set("receivingTable", 0, 3, 6.0);
        set("receivingTable", 0, 6, 8.0);
        click("saveButton");
        String no = "RR" + MONTH + "-00001";
        assertEquals(no, ui(() -> text("receivingNoField").getText()));
        assertEquals("SI-100 first S1 01 N admin 48", one("SELECT CONCAT_WS(' ', ReceiptNo, Remarks, SupplierCode, SiteCode, Status, PreparedBy, "
                + "(SELECT SUM(Amount) FROM receiving r WHERE r.ReceivingNo = s.ReceivingNo)) FROM receivingsummary s WHERE ReceivingNo = ?", no));
        assertEquals("8 8", one("SELECT CONCAT_WS(' ', SellingPrice, Cost) FROM item WHERE ItemCode = 'I1'"));
    }

    @Test
    public void addPOTakesTheSuppliersOpenLinesAndThePOCountsWhatIsReceived() throws Exception {
        sql("INSERT INTO purchasing (PurchasingNo, SupplierCode, SiteCode, ItemCode, Quantity, ReceivedQuantity, Price, CreatedID, CreatedDate) "
                + "VALUES ('PO-1', 'S1', '01', 'I2', 10, 0, 3, 't', NOW()), ('PO-2', 'S2', '01', 'I2', 5, 0, 3, 't', NOW())");
        open(Receiving);
        add("S1");
        Dialogs.answer(pick("1"));
        click("addPOButton");
        set("receivingTable", 0, 3, 7.0);
        click("cancelButton");
        for (double quantity : new double[]{4, 6}) {
            add("S1");
            Dialogs.answer(pick("1"));
            click("addPOButton");
            assertEquals(Arrays.asList("1"), offered);
            assertEquals(3.0, line(0).getPrice(), 0);
            set("receivingTable", 0, 3, quantity);
            click("saveButton");
        }
        assertEquals("10", one("SELECT ReceivedQuantity FROM purchasing WHERE PurchasingID = 1"));
        add("S1");
        Dialogs.answer(pick());
        click("addPOButton");
        assertEquals(Arrays.asList(), offered);
    }

    @Test
    public void addButtonsAskForSupplierAndSite() throws Exception {
        open(Receiving);
        click("addButton");
        click("addPOButton");
        assertEquals("No supplier selected.", Dialogs.last());
        lookup("supplierCodeField", "S1");
        click("addPOButton");
        assertEquals("No Site selected.", Dialogs.last());
        click("addReceivingButton");
        assertEquals("No Site selected", Dialogs.last());
        lookup("siteCodeField", "01");
        lookup("supplierCodeField", "");
        click("addReceivingButton");
        assertEquals("No Supplier selected", Dialogs.last());
    }

    @Test
    public void returnLinesCountAgainstTheLotAndDeleteRemovesThem() throws Exception {
        open(Receiving);
        add("S1");
        for (int i = 0; i < 2; i++) {
            Dialogs.answer(pick("1"));
            click("addReceivingButton");
        }
        assertEquals(2, rows("receivingreturndetailTable"));
        set("receivingreturndetailTable", 0, 4, 3.0);
        Receiving lot = summary().getReceivingreturndetailList().get(0).getReceivingID();
        assertEquals(7.0, lot.getAvailable(), 0);
        onEdt(() -> table("receivingreturndetailTable").setRowSelectionInterval(1, 1));
        click("deleteReturnButton");
        assertEquals(1, rows("receivingreturndetailTable"));
        click("saveButton");
        assertEquals("3 3", one("SELECT CONCAT_WS(' ', ReturnQuantity, (SELECT SUM(Quantity) FROM receivingreturndetail)) FROM receiving WHERE ReceivingID = 1"));
    }

    @Test
    public void deleteRemovesALineButNotTheLast() throws Exception {
        open(Receiving);
        add("S1");
        Dialogs.answer(pick("I1"), pick("I2"));
        click("addItemButton");
        click("addItemButton");
        onEdt(() -> table("receivingTable").setRowSelectionInterval(0, 1));
        click("deleteDetailButton");
        assertEquals("Cannot delete the last remaining detail. You may delete the header instead.", Dialogs.last());
        assertEquals(1, rows("receivingTable"));
        assertEquals("I2", line(0).getItemCode().getItemCode());
        assertEquals(1, summary().getNumberOfItems());
    }

    @Test
    public void saveLinksWaitingSalesLinesAndSplitsTheOneThatRunsShort() throws Exception {
        waiting("DR-1", "I1", 5, 1);
        sql("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Seq, ReleasedQuantity, ReceivedQuantity, UnitOfMeasureCode, Conversion, Price, Amount, PaidAmount, CreatedID, CreatedDate) "
                + "VALUES ('DR-1', 'I1', 2, 30, 30, 'PC', 12, 1, 30, 0, 't', NOW())");
        open(Receiving);
        add("S1");
        Dialogs.answer(pick("I1"));
        click("addItemButton");
        set("receivingTable", 0, 3, 6.0);
        click("saveButton");
        long lot = line(0).getReceivingID();
        assertEquals(6.0, line(0).getIssuedQuantity(), 0);
        assertEquals("1:5:" + lot + " 2:12:" + lot + " 3:18:-", one("SELECT GROUP_CONCAT(CONCAT_WS(':', WithdrawalID, ReleasedQuantity, IFNULL(ReceivingID, '-')) "
                + "ORDER BY WithdrawalID SEPARATOR ' ') FROM withdrawal"));
        assertEquals("DR-1 12 PC 2", one("SELECT CONCAT_WS(' ', WithdrawalNo, Conversion, UnitOfMeasureCode, Seq) FROM withdrawal WHERE WithdrawalID = 3"));
        assertEquals("6", one("SELECT IssuedQuantity FROM receiving WHERE ReceivingID = ?", lot));
    }

    @Test
    public void approveStampsTheApproverAndEditOfAnApprovedRecordNeedsItsRight() throws Exception {
        header("RR-NEW", "RR", "S1", "2024-02-10", "N");
        line("RR-NEW", "I2", 5, 2.0, null);
        sql("UPDATE usergroupaccess SET Status = 'I' WHERE AccessName = 'Receiving - Edit Approved'");
        Persistence.createEntityManagerFactory("PU").getCache().evictAll();
        EntityManager em = TestSupport.newEntityManager();
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        open(Receiving);
        select(0);
        assertTrue(ui(() -> button("editButton").isEnabled()));
        click("approveButton");
        assertEquals("RR-NEW has been approved.", Dialogs.last());
        assertEquals("A admin", one("SELECT CONCAT_WS(' ', Status, ApprovedBy) FROM receivingsummary WHERE ApprovedDate IS NOT NULL"));
        assertFalse(ui(() -> button("approveButton").isEnabled()));
        assertFalse(ui(() -> button("editButton").isEnabled()));
    }

    @Test
    public void editOfAnApprovedRecordRestampsItCancelDropsChangesAndSaveKeepsThem() throws Exception {
        open(Receiving);
        onEdt(() -> ((JComboBox) get("statusFilter")).setSelectedItem("All"));
        load();
        select(0);
        click("editButton");
        onEdt(() -> text("remarksField").setText("changed"));
        click("cancelButton");
        assertEquals("", ui(() -> text("remarksField").getText()));
        click("editButton");
        set("receivingTable", 0, 3, 12.0);
        onEdt(() -> text("remarksField").setText("changed"));
        click("saveButton");
        assertEquals("changed admin admin 90", one("SELECT CONCAT_WS(' ', Remarks, UpdatedID, ApprovedBy, (SELECT Amount FROM receiving)) FROM receivingsummary"));
    }

    @Test
    public void deleteCancelsTheRecordAndUndoesItsLinks() throws Exception {
        sql("INSERT INTO purchasing (PurchasingNo, SupplierCode, SiteCode, ItemCode, Quantity, ReceivedQuantity, Price, CreatedID, CreatedDate) "
                + "VALUES ('PO-1', 'S1', '01', 'I1', 10, 10, 7.5, 't', NOW())");
        sql("UPDATE receiving SET PurchasingID = 1, IssuedQuantity = 4");
        sql("UPDATE receivingsummary SET Status = 'N'");
        waiting("DR-1", "I1", 4, 1);
        sql("UPDATE withdrawal SET ReceivingID = 1");
        open(Receiving);
        select(0);
        click("deleteButton");
        assertEquals("Record deleted.", Dialogs.last());
        assertEquals("C 0 0 -", one("SELECT CONCAT_WS(' ', Status, (SELECT ReceivedQuantity FROM purchasing), (SELECT IssuedQuantity FROM receiving), "
                + "(SELECT IFNULL(ReceivingID, '-') FROM withdrawal)) FROM receivingsummary"));
    }

    @Test
    public void copyStartsANewRecordFromTheSelectedOne() throws Exception {
        open(Receiving);
        onEdt(() -> ((JComboBox) get("statusFilter")).setSelectedItem("All"));
        load();
        select(0);
        click("copyButton");
        assertEquals(2, rows("summaryTable"));
        assertEquals("B12", line(0).getBatchNo());
        click("saveButton");
        assertEquals("S1 01 I1 10 7.5 B12", one("SELECT CONCAT_WS(' ', SupplierCode, SiteCode, ItemCode, ReceivedQuantity, Price, BatchNo) "
                + "FROM receivingsummary JOIN receiving USING (ReceivingNo) WHERE ReceivingNo = ?", "RR" + MONTH + "-00001"));
    }

    @Test
    public void lookupsPickByCodeOrFromTheList() throws Exception {
        open(Receiving);
        BaseLookup supplier = (BaseLookup) get("supplierCodeFilter");
        lookup("supplierCodeFilter", "S2");
        assertEquals("Beta Trading", ui(() -> ((JTextField) field(supplier, "nameField")).getText()));
        lookup("supplierCodeFilter", "NONE");
        assertEquals("S2", ((entity.Supplier) supplier.getEntity()).getSupplierCode());
        Dialogs.answer(pick("S1"));
        onEdt(() -> ((JButton) field(supplier, "listButton")).doClick());
        assertEquals(Arrays.asList("S1", "S2"), offered);
        assertEquals("S1", ui(() -> ((JTextField) field(supplier, "codeField")).getText()));
        click("addButton");
        Dialogs.answer(pick("01"));
        onEdt(() -> ((JButton) field(get("siteCodeField"), "listButton")).doClick());
        assertEquals("01", summary().getSiteCode().getSiteCode());
    }

    @Test
    public void voucherFormListsAndAddsVouchersOfNonStockItems() throws Exception {
        header("VO-1", "Voucher", "S2", "2024-02-10", "N");
        line("VO-1", "I3", 1, 1.0, null);
        open(Voucher);
        assertEquals(Arrays.asList("VO-1"), nos());
        add("S1");
        Dialogs.answer(pick("I3"));
        click("addItemButton");
        assertEquals(Arrays.asList("I3"), offered);
        click("saveButton");
        assertEquals("Voucher", one("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = ?", "VO" + MONTH + "-00001"));
    }

    @Test
    public void excelAdapterPastesIntoEditableCellsAndCopiesTheSelection() throws Exception {
        open(Receiving);
        add("S1");
        Dialogs.answer(pick("I1"), pick("I2"));
        click("addItemButton");
        click("addItemButton");
        JTable t = table("receivingTable");
        onEdt(() -> {
            java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection("4\tx\tx\t9.5\n6\t\t\t2\n"), null);
            t.changeSelection(0, 3, false, false);
            key(t, KeyEvent.VK_V);
            t.setRowSelectionInterval(0, 1);
            t.setColumnSelectionInterval(6, 7);
            key(t, KeyEvent.VK_C);
        });
        assertEquals(4.0, line(0).getReceivedQuantity(), 0);
        assertEquals(2.0, line(1).getPrice(), 0);
        assertEquals("9.5\t38.0\n2.0\t12.0\n", java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor));
    }

    @Test
    public void createItemMakesANewItemInADialogAndAddsItAsALine() throws Exception {
        open(Receiving);
        add("S1");
        Dialogs.answer(dialog -> {
            List<String> texts = new ArrayList<>(Arrays.asList("12", "Washer", "M8", "", "2", "3"));
            for (java.awt.Component c : Dialogs.all(dialog)) {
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
        assertEquals("WASHER G1 BOX 12 3 3 5", one("SELECT CONCAT_WS(' ', ItemDesc, ItemGroupCode, BuyUnit, Conversion, SellingPrice, Cost, ReceivedQuantity) "
                + "FROM item JOIN receiving USING (ItemCode) WHERE ItemCode = 'IT-00001'"));
    }

    // ---- helpers ----
    private void open(ReceivingEntry.FormFunction function) throws Exception {
        onEdt(() -> {
            form = new ReceivingEntry(function);
            frame = new JFrame();
            frame.setContentPane(new JDesktopPane());
            frame.getContentPane().add(form);
            form.setVisible(true);
            form.setBaseTitle("Receiving");
            form.setMaximum(true);
            frame.setSize(1300, 800);
            frame.setVisible(true);
        });
    }

    /** Add with site 01 and the supplier typed into their fields. */
    private void add(String supplier) throws Exception {
        click("addButton");
        lookup("siteCodeField", "01");
        lookup("supplierCodeField", supplier);
    }

    /** Reads the form on the Swing thread, after the events already queued. */
    private static <T> T ui(Callable<T> read) throws Exception {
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

    private List<String> load() throws Exception {
        click("filterButton");
        return nos();
    }

    private List<String> nos() throws Exception {
        List<String> list = new ArrayList<>();
        onEdt(() -> {
            for (int i = 0; i < table("summaryTable").getRowCount(); i++) {
                list.add((String) table("summaryTable").getValueAt(i, 0));
            }
        });
        return list;
    }

    private Receivingsummary summary() {
        JTable t = table("summaryTable");
        return ((List<Receivingsummary>) get("receivingsummaryList")).get(t.convertRowIndexToModel(t.getSelectedRow()));
    }

    private Receiving line(int i) {
        return ((List<Receiving>) get("receivingList")).get(i);
    }

    /** Types the code into the lookup and presses Enter. */
    private void lookup(String name, String code) throws Exception {
        onEdt(() -> {
            JTextField codeField = (JTextField) field(get(name), "codeField");
            codeField.setText(code);
            codeField.postActionEvent();
        });
    }

    private void set(String name, int row, int column, Object value) throws Exception {
        onEdt(() -> {
            assertTrue(table(name).isCellEditable(row, column));
            table(name).setValueAt(value, row, column);
        });
    }

    private void click(String name) throws Exception {
        onEdt(() -> button(name).doClick());
    }

    private static void key(JTable t, int code) {
        t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, java.lang.System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED));
    }

    /** Answers a list dialog: records the keys it offers, selects the given ones and clicks OK. */
    private static Consumer<JDialog> pick(String... keys) {
        return dialog -> {
            JTable t = (JTable) Dialogs.all(dialog).stream().filter(c -> c instanceof JTable).findFirst().get();
            offered.clear();
            for (int r = 0; r < t.getRowCount(); r++) {
                offered.add(String.valueOf(t.getValueAt(r, 0)));
                if (Arrays.asList(keys).contains(offered.get(r))) {
                    t.addRowSelectionInterval(r, r);
                }
            }
            Dialogs.click(keys.length == 0 ? "Cancel" : "OK").accept(dialog);
        };
    }

    private JButton button(String name) {
        return (JButton) get(name);
    }

    private JTable table(String name) {
        return (JTable) get(name);
    }

    private JTextField text(String name) {
        return (JTextField) get(name);
    }

    private com.toedter.calendar.JDateChooser date(String name) {
        return (com.toedter.calendar.JDateChooser) get(name);
    }

    private Object get(String name) {
        return field(form, name);
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void header(String no, String type, String supplier, String date, String status) throws Exception {
        sql("INSERT INTO receivingsummary (ReceivingNo, TypeCode, SiteCode, SupplierCode, ReceiptNo, DocumentDate, ActualReceivedDate, Status, CreatedID, CreatedDate) "
                + "VALUES (?, ?, '01', ?, ?, ?, ?, ?, 't', NOW())", no, type, supplier, "INV-" + no, date, date, status);
    }

    private static void line(String no, String item, double quantity, double price, String batch) throws Exception {
        sql("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount, BatchNo, CurrentMileage, CreatedID, CreatedDate) "
                + "VALUES (?, ?, ?, 0, 0, ?, ?, ?, 0, 't', NOW())", no, item, quantity, price, quantity * price, batch);
    }

    /** A sales order line of the item waiting for stock (no ReceivingID). */
    private static void waiting(String no, String item, double quantity, double conversion) throws Exception {
        sql("INSERT IGNORE INTO withdrawalsummary (WithdrawalNo, TypeCode, SiteCode, CustomerCode, Status, CreatedID, CreatedDate) VALUES (?, 'DR', '01', 'C-0001', 'N', 't', NOW())", no);
        sql("INSERT INTO withdrawal (WithdrawalNo, ItemCode, Seq, ReleasedQuantity, ReceivedQuantity, UnitOfMeasureCode, Conversion, Price, Amount, PaidAmount, CreatedID, CreatedDate) "
                + "VALUES (?, ?, 1, ?, ?, 'BOX', ?, 1, ?, 0, 't', NOW())", no, item, quantity, quantity, conversion, quantity);
    }

    private static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://localhost:3306/acme", "root", "");
    }

    private static void sql(String sql, Object... values) throws Exception {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    /** The first cell of the query's first row as text, numbers without a ".0". */
    private static String one(String sql, Object... values) throws Exception {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ResultSet rs = ps.executeQuery();
            return rs.next() ? String.valueOf(rs.getObject(1)).replaceAll("\\.0\\b", "") : null;
        }
    }
}
