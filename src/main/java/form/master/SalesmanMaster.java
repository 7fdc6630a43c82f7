/*
 * Master form that binds each salesman's code and name to the selected row.
 */
package form.master;

import entity.Salesman;

import javax.swing.JTextField;

/** Salesmen: code and name. */
public class SalesmanMaster extends MasterForm {

    public SalesmanMaster() {
        super(Salesman.class);
        addKeyField("Code", "salesmanCode", new JTextField(20));
        addField("Name", "salesmanName", new JTextField(20));
        // Runs last: it binds the fields added above and loads the rows.
        finish();
    }
}
