/*
 * Drives the Adjustment entry form by clicking its private buttons through reflection. It checks
 * the documents the form saves and their effect on stock as the Inventory report computes it.
 * setUp stores one stock item IT-1 with 10 on hand from an approved RR-1 and builds a fresh form
 * on the EDT. addAdjustment runs the Add, site, Add Item and quantity steps most tests start from;
 * inventory reads the stock figure back. Saved documents are receivingsummary rows of TypeCode
 * ADJ.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.exec;
import static support.TestSupport.onEdt;
import static support.TestSupport.query;

import entity.Receivingsummary;
import entity.Site;

import form.report.Inventory;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JTable;

import lookup.BaseLookup;

import org.junit.Before;
import org.junit.Test;

import support.Dialogs;
import support.TestSupport;

/** Transactions > Adjustment, driven through its buttons against the reset database. */
public class AdjustmentEntryTest {

    private EntityManager em;
    private AdjustmentEntry form;

    @Before
    public void setUp() throws Exception {
        em = TestSupport.resetAndLogin();
        // An item of a stock group (Inventory 2) costing 4.00 with 10 in stock from an approved RR.
        exec("INSERT INTO brand VALUES ('B1', 'Brand', 'auto', NOW(), NULL, NULL)");
        exec("INSERT INTO unitofmeasure VALUES ('PC', 'Piece', 'auto', NOW(), NULL, NULL)");
        exec("INSERT INTO itemgroup VALUES ('G1', 'Stock', 2, NULL, 'auto', NOW(), NULL, NULL)");
        // Cost 4 differs from SellingPrice 6, so a line priced 4 shows that Add Item took the
        // cost.
        exec("INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, BrandCode, type, Status, Conversion, SellingPrice, Cost, UseUnit, ItemGroupCode, BuyUnit, CreatedID, CreatedDate)"
                + " VALUES ('IT-1', 'Bolt', 'M8', 'B1', 'G', 'A', 1, 6, 4, 'PC', 'G1', 'PC', 'auto', NOW())");
        // CURDATE() dates RR-1 today, and status A makes its 10 count as stock.
        exec("INSERT INTO receivingsummary (ReceivingNo, TypeCode, SiteCode, Status, ActualReceivedDate, CreatedID, CreatedDate) VALUES ('RR-1', 'RR', '01', 'A', CURDATE(), 'auto', NOW())");
        exec("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount, CurrentMileage, CreatedID, CreatedDate)"
                + " VALUES ('RR-1', 'IT-1', 10, 0, 0, 4, 40, 0, 'auto', NOW())");
        // The form is created and titled on the EDT, as Swing requires.
        onEdt(() -> {
            form = new AdjustmentEntry();
            form.setBaseTitle("Adjustment");
        });
    }

    private Object get(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, so each name must be declared on
        // AdjustmentEntry or Inventory itself.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void click(String button) throws Exception {
        onEdt(() -> ((AbstractButton) get(form, button)).doClick());
    }

    private JTable lines() throws Exception {
        return (JTable) get(form, "receivingTable");
    }

    /** Add, site 01, Add Item IT-1 picked in the item list, quantity typed into the line. */
    private void addAdjustment(double quantity) throws Exception {
        click("addButton");
        onEdt(() -> ((BaseLookup) get(form, "siteCodeField")).setEntity(em.find(Site.class, "01")));
        // Must be queued before the click, so that the item list opened by Add Item finds its
        // typed answer.
        Dialogs.answer(Dialogs.type("IT-1"));
        click("addItemButton");
        onEdt(() -> lines().setValueAt(quantity, 0, 3));
    }

    /** The Quantity column of the Inventory report's row for IT-1, after its Load. */
    private double inventory() throws Exception {
        // A new Inventory each call, so the figure reflects the database now and not an earlier
        // load.
        Inventory[] report = new Inventory[1];
        onEdt(() -> {
            report[0] = new Inventory();
            report[0].setBaseTitle("Inventory");
            ((AbstractButton) get(report[0], "filterButton")).doClick();
        });
        JTable table = (JTable) get(report[0], "resultTable");
        for (int i = 0; i < table.getRowCount(); i++) {
            // Column 0 holds the item code and column 4 the quantity, read as a Double.
            if ("IT-1".equals(table.getValueAt(i, 0))) {
                return (Double) table.getValueAt(i, 4);
            }
        }
        throw new AssertionError("IT-1 not listed");
    }

    @Test
    public void listsAdjustmentDocumentsOnly() throws Exception {
        // A stored ADJ document; the filter must list it alone, without setUp's RR-1 receipt.
        exec("INSERT INTO receivingsummary (ReceivingNo, TypeCode, SiteCode, Status, CreatedID, CreatedDate) VALUES ('ADJ-OLD', 'ADJ', '01', 'A', 'auto', NOW())");
        click("filterButton");
        List<Receivingsummary> list = (List<Receivingsummary>) get(form, "receivingsummaryList");
        assertEquals(1, list.size());
        assertEquals("ADJ-OLD", list.get(0).getReceivingNo());
    }

    @Test
    public void addItemTakesTheItemsCost() throws Exception {
        addAdjustment(-3);
        assertEquals("IT-1", lines().getValueAt(0, 0));
        // Price 4.0 comes from the item's cost, and the amount is -3 x 4 = -12.
        assertEquals(4.0, (Double) lines().getValueAt(0, 5), 0);
        assertEquals(-12.0, (Double) lines().getValueAt(0, 6), 0);
    }

    @Test
    public void saveNumbersTheDocumentAndAdjustsInventory() throws Exception {
        assertEquals(10.0, inventory(), 0);
        addAdjustment(-3);
        click("saveButton");
        // Expected number: ADJ, then the yyMM of today, then -00001 as the first number since the
        // reset.
        String number = "ADJ" + new SimpleDateFormat("yyMM").format(new Date()) + "-00001";
        // Saved as approved (A) with no supplier, after which stock drops to 10 - 3 = 7.
        assertEquals("A", query("SELECT Status FROM receivingsummary WHERE ReceivingNo = '" + number + "' AND TypeCode = 'ADJ' AND SupplierCode IS NULL"));
        assertEquals(7.0, inventory(), 0);
    }

    @Test
    public void saveWithoutSiteIsRefused() throws Exception {
        click("addButton");
        click("saveButton");
        // The refusal must show the entity's message for a required Site, leave Save enabled and
        // write no ADJ row.
        assertEquals(new Receivingsummary().msgValueRequired("Site"), Dialogs.last());
        assertTrue(((AbstractButton) get(form, "saveButton")).isEnabled());
        assertEquals(0L, query("SELECT COUNT(*) FROM receivingsummary WHERE TypeCode = 'ADJ'"));
    }

    @Test
    public void removeItemRemovesTheSelectedLine() throws Exception {
        addAdjustment(5);
        // A second IT-1 line is added; removing row 0, the line with 5, leaves one whose quantity
        // was never typed, so the saved ADJ lines must sum to 0.
        Dialogs.answer(Dialogs.type("IT-1"));
        click("addItemButton");
        onEdt(() -> lines().setRowSelectionInterval(0, 0));
        click("removeItemButton");
        assertEquals(1, lines().getRowCount());
        click("saveButton");
        assertEquals(0.0, (Double) query("SELECT SUM(ReceivedQuantity) FROM receiving WHERE ReceivingNo LIKE 'ADJ%'"), 0);
    }

    @Test
    public void editChangesTheQuantity() throws Exception {
        addAdjustment(5);
        click("saveButton");
        click("editButton");
        // Edit changes the line to 8, so stock must be 10 + 8 = 18; the 8 replaces the 5 and is
        // not added to it.
        onEdt(() -> lines().setValueAt(8.0, 0, 3));
        click("saveButton");
        assertEquals(18.0, inventory(), 0);
    }

    @Test
    public void cancelDropsTheNewDocument() throws Exception {
        addAdjustment(5);
        // Cancel on an unsaved document must leave no summary row, no lines and stock at 10.
        click("cancelButton");
        assertEquals(0, ((JTable) get(form, "summaryTable")).getRowCount());
        assertEquals(0, lines().getRowCount());
        assertEquals(10.0, inventory(), 0);
    }

    @Test
    public void deleteCancelsTheDocument() throws Exception {
        addAdjustment(5);
        click("saveButton");
        assertEquals(15.0, inventory(), 0);
        // Delete must keep the document but set its Status to C, and stock must fall back from 15
        // to 10.
        click("deleteButton");
        assertEquals("C", query("SELECT Status FROM receivingsummary WHERE TypeCode = 'ADJ'"));
        assertEquals(10.0, inventory(), 0);
    }
}
