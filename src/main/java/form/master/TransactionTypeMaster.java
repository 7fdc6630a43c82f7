package form.master;

import entity.Transactiontype;

import javax.swing.JTextField;

/** Transaction types: code, description and the series that numbers their documents. */
public class TransactionTypeMaster extends MasterForm {

    public TransactionTypeMaster() {
        super(Transactiontype.class);
        addKeyField("Code", "typeCode", new JTextField(20));
        addField("Description", "typeDesc", new JTextField(20));
        addField("Series", "seriesCode", comboOf("SELECT s FROM Series s ORDER BY s.seriesDesc"));
        finish();
    }
}
