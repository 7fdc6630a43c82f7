/*
 * Runs the add, save, edit, cancel and delete path of the Brand master through its buttons. It
 * checks button states, the field values and the brand table after each step. open, field, click
 * and button come from MasterTest.
 */
package form.master;

import javax.swing.JTextField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.exec;
import static support.TestSupport.query;

import org.junit.Test;

import support.Dialogs;
import support.TestSupport;

/** The path every master shares, through Brand: add, save error, save, edit, cancel, delete. */
public class BrandMasterTest extends MasterTest {

    @Test
    public void addEditCancelDelete() throws Exception {
        BrandMaster form = open(BrandMaster.class, "Brand");
        JTextField code = field(form, "Code");
        JTextField name = field(form, "Name");

        // The code is set but the name is left blank, to make Save fail validation.
        click(form, "Add");
        TestSupport.onEdt(() -> code.setText("B1"));
        click(form, "Save");
        assertEquals("Brand Name is required.", Dialogs.last());
        // A refused save keeps the form in add mode: Save stays enabled and Add stays disabled.
        assertTrue(button(form, "Save").isEnabled());
        assertFalse(button(form, "Add").isEnabled());
        assertNull(query("SELECT BrandName FROM brand"));

        TestSupport.onEdt(() -> name.setText("Acme"));
        click(form, "Save");
        assertEquals("Acme", query("SELECT BrandName FROM brand WHERE BrandCode = 'B1'"));
        assertTrue(button(form, "Add").isEnabled());

        // In edit mode the code, the key, cannot be changed.
        click(form, "Edit");
        assertFalse(code.isEnabled());
        TestSupport.onEdt(() -> name.setText("Acme Tools"));
        click(form, "Save");
        assertEquals("Acme Tools", query("SELECT BrandName FROM brand WHERE BrandCode = 'B1'"));

        // Cancel must restore the field from the stored row, and the row itself must stay
        // unchanged.
        click(form, "Edit");
        TestSupport.onEdt(() -> name.setText("Dropped"));
        click(form, "Cancel");
        assertEquals("Acme Tools", name.getText());
        assertEquals("Acme Tools", query("SELECT BrandName FROM brand WHERE BrandCode = 'B1'"));

        // The last dialog is the confirmation, and the row is gone afterwards, so Delete asks
        // first and deletes on the answer given.
        click(form, "Delete");
        assertEquals("Are you sure you want to delete this record?", Dialogs.last());
        assertNull(query("SELECT BrandName FROM brand"));
        assertEquals(0, form.table.getRowCount());
    }

    @Test
    public void deleteAfterACancelDeletes() throws Exception {
        // Cancelling an empty add must leave the selected stored row deletable.
        BrandMaster form = openWithBolt();
        click(form, "Add");
        click(form, "Cancel");
        TestSupport.onEdt(() -> form.table.setRowSelectionInterval(0, 0));
        click(form, "Delete");
        assertNull(query("SELECT BrandName FROM brand"));
    }

    @Test
    public void cancelAfterARefusedDuplicateKeepsTheStoredRow() throws Exception {
        // "BOL" already exists, so the save is refused.
        BrandMaster form = openWithBolt();
        click(form, "Add");
        TestSupport.onEdt(() -> {
            ((JTextField) field(form, "Code")).setText("BOL");
            ((JTextField) field(form, "Name")).setText("Duplicate");
        });
        click(form, "Save");
        click(form, "Cancel");
        // One row with the stored name in column 1 shows that Cancel did not drop or replace the
        // existing row.
        assertEquals("1 Bolt Co", form.table.getRowCount() + " " + form.table.getValueAt(0, 1));
    }

    /**
     * The row goes in before the form opens, so the form lists it on opening.
     */
    private static BrandMaster openWithBolt() throws Exception {
        exec("INSERT INTO brand (BrandCode, BrandName, CreatedID, CreatedDate) VALUES ('BOL', 'Bolt Co', 't', NOW())");
        return open(BrandMaster.class, "Brand");
    }
}
