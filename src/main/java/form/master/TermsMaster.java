package form.master;

import entity.Terms;

import javax.swing.JTextField;

/** Terms of payment: code, description and number of days. */
public class TermsMaster extends MasterForm {

    public TermsMaster() {
        super(Terms.class);
        addKeyField("Code", "termCode", new JTextField(20));
        addField("Description", "termDesc", new JTextField(20));
        addField("Days", "days", new JTextField(20));
        finish();
    }
}
