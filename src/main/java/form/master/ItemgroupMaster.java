package form.master;

import entity.Itemgroup;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Item groups: code, description, Inventory (2 for stock items; the items of groups 0 and 1 are
 * listed under Expenses) and the series that numbers their items.
 */
public class ItemgroupMaster extends MasterForm {

    public ItemgroupMaster() {
        super(Itemgroup.class);
        addKeyField("Code", "itemGroupCode", new JTextField(20));
        addField("Description", "itemGroupDesc", new JTextField(20));
        addField("Inventory", "inventory", new JComboBox(new Integer[]{0, 1, 2}));
        addField("Series", "seriesCode", comboOf("SELECT s FROM Series s ORDER BY s.seriesDesc"));
        finish();
    }
}
