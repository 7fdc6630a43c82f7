/*
 * Checks two item screens against rows inserted directly into the database. A new item gets its
 * code from its group's series, and the description is stored upper-cased. The Expenses screen
 * lists only items and groups whose Inventory is 0 or 1, while the Item screen lists all items.
 */
package form.master;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.exec;
import static support.TestSupport.query;

import org.junit.Test;

import support.TestSupport;

/** Items: the code of a new item comes from its group's series; Expenses shows non-stock groups only. */
public class ItemMasterTest extends MasterTest {

    @Test
    public void newItemTakesItsCodeFromTheGroupSeries() throws Exception {
        exec("INSERT INTO brand (BrandCode, BrandName, CreatedID, CreatedDate) VALUES ('B1', 'Acme', 'auto', NOW())");
        exec("INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, CreatedID, CreatedDate) VALUES ('BOX', 'Box', 'auto', NOW()), ('PC', 'Piece', 'auto', NOW())");
        // The group links the series "ITEM" that the new item's code is drawn from.
        exec("INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory, SeriesCode, CreatedID, CreatedDate) VALUES ('G2', 'Hardware', 2, 'ITEM', 'auto', NOW())");
        ItemMaster form = open(ItemMaster.class, "Item");
        click(form, "Add");
        // Index 0 of the unit combo boxes is BOX and index 1 is PC, as the query below expects, so
        // a box of 10 pieces is entered.
        TestSupport.onEdt(() -> {
            ((JComboBox) field(form, "Brand")).setSelectedIndex(0);
            ((JComboBox) field(form, "Item Group")).setSelectedIndex(0);
            ((JComboBox) field(form, "Buy Unit")).setSelectedIndex(0);
            ((JComboBox) field(form, "Use Unit")).setSelectedIndex(1);
            ((JTextField) field(form, "Conversion")).setText("10");
            ((JTextField) field(form, "Description")).setText("bolt");
            ((JTextField) field(form, "Cost")).setText("8");
            ((JTextField) field(form, "Price")).setText("12.5");
        });
        click(form, "Save");
        // The description "bolt" was typed in lower case but is found as "BOLT".
        String code = (String) query("SELECT ItemCode FROM item WHERE ItemDesc = 'BOLT' AND BuyUnit = 'BOX' AND UseUnit = 'PC' AND Conversion = 10 AND SellingPrice = 12.5");
        // The first code from the series, with the prefix separated by "-" and a five-digit
        // number.
        assertEquals("IT-00001", code);
        assertTrue(code.contains("-"));
        assertEquals(code, form.table.getValueAt(0, 0));
    }

    @Test
    public void expensesListsOnlyGroupsOfInventoryZeroOrOne() throws Exception {
        exec("INSERT INTO brand (BrandCode, BrandName, CreatedID, CreatedDate) VALUES ('B1', 'Acme', 'auto', NOW())");
        exec("INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, CreatedID, CreatedDate) VALUES ('PC', 'Piece', 'auto', NOW())");
        // One group of each Inventory value 0, 1 and 2, with one item in each group.
        exec("INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory, SeriesCode, CreatedID, CreatedDate) VALUES "
                + "('G0', 'Charges', 0, 'ITEM', 'auto', NOW()), ('G1', 'Supplies', 1, 'ITEM', 'auto', NOW()), ('G2', 'Hardware', 2, 'ITEM', 'auto', NOW())");
        exec("INSERT INTO item (ItemCode, ItemDesc, BrandCode, type, Status, Conversion, UseUnit, BuyUnit, ItemGroupCode, CreatedID, CreatedDate) VALUES "
                + "('I0', 'DELIVERY', 'B1', 'G', 'A', 1, 'PC', 'PC', 'G0', 'auto', NOW()), ('I1', 'PAPER', 'B1', 'G', 'A', 1, 'PC', 'PC', 'G1', 'auto', NOW()), "
                + "('I2', 'BOLT', 'B1', 'G', 'A', 1, 'PC', 'PC', 'G2', 'auto', NOW())");
        ExpensesMaster form = open(ExpensesMaster.class, "Expenses");
        // Only I0 and I1, in groups with Inventory 0 and 1, appear; the stock item I2 is left out.
        // The loop accepts either order.
        assertEquals(2, form.table.getRowCount());
        for (int row = 0; row < 2; row++) {
            assertTrue(form.table.getValueAt(row, 0).equals("I0") || form.table.getValueAt(row, 0).equals("I1"));
        }
        JComboBox groups = field(form, "Item Group");
        // The group choices are limited in the same way, to G0 and G1.
        assertEquals(2, groups.getItemCount());
        // The Item master shows all three items whatever their group.
        assertEquals(3, open(ItemMaster.class, "Item").table.getRowCount());
    }
}
