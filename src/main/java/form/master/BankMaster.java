/*
 * Master form that binds each bank's code and name to the selected row.
 */
package form.master;

import entity.Bank;

import javax.swing.JTextField;

/** Banks: code and name. */
public class BankMaster extends MasterForm {

    public BankMaster() {
        super(Bank.class);
        addKeyField("Code", "bankCode", new JTextField(20));
        addField("Name", "bankName", new JTextField(20));
        // Runs last: it binds the fields added above and loads the rows.
        finish();
    }
}
