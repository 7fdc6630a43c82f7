/*
 * Master form that binds a supplier's code, name, address and contact number to the selected row.
 * The code can be edited only when adding.
 */
package form.master;

import entity.Supplier;

import javax.swing.JTextField;

/** Suppliers: code, name, address and contact number. */
public class SupplierMaster extends MasterForm {

    public SupplierMaster() {
        super(Supplier.class);
        addKeyField("Code", "supplierCode", new JTextField(20));
        addField("Name", "supplierName", new JTextField(20));
        addField("Address", "address", new JTextField(20));
        addField("Contact No", "contactNo", new JTextField(20));
        // Binds the fields and loads the rows.
        finish();
    }
}
