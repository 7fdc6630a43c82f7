package form.master;

import entity.Series;

import javax.swing.JTextField;

/** Number series: code, description, prefix and the last number given. */
public class SeriesMaster extends MasterForm {

    public SeriesMaster() {
        super(Series.class);
        addKeyField("Code", "seriesCode", new JTextField(20));
        addField("Description", "seriesDesc", new JTextField(20));
        addField("Prefix", "prefix", new JTextField(20));
        addField("Last Number", "lastNumber", new JTextField(20));
        finish();
    }
}
