/*
 * Master form for customers. Its type combo offers a blank choice, which is stored as a space
 * character.
 */
package form.master;

import converter.ItemTypeConverter;

import entity.Customer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Customers: code, name, address, contact number, type (blank for none) and credit limit. */
public class CustomerMaster extends MasterForm {

    public CustomerMaster() {
        super(Customer.class);
        ItemTypeConverter converter = new ItemTypeConverter();
        DefaultComboBoxModel typeModel = (DefaultComboBoxModel) converter.getModel();
        // Putting null at index 0 gives a blank first choice, so a customer can have no type.
        typeModel.insertElementAt(null, 0);
        addKeyField("Code", "customerCode", new JTextField(20));
        addField("Name", "customerName", new JTextField(20));
        addField("Address", "address", new JTextField(20));
        addField("Contact No", "contactNo", new JTextField(20));
        // When the combo holds null, the bound type property gets ' ' instead of null.
        addField("Type", "type", new JComboBox(typeModel), converter).setTargetNullValue(' ');
        addField("Credit Limit", "creditLimit", new JTextField(20));
        finish();
    }
}
