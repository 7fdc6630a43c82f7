package form.master;

import entity.Item;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import panel.ItemPanel;

/**
 * Items, edited through the ItemPanel that Receiving's Create Item shows too. A new item takes
 * its code from the series of its item group when it is saved.
 */
public class ItemMaster extends MasterForm {

    public ItemMaster() {
        this("SELECT g FROM Itemgroup g ORDER BY g.itemGroupDesc");
    }

    /** An item master whose panel offers the item groups of that query. */
    protected ItemMaster(String itemGroupQuery) {
        super(Item.class);
        ItemPanel itemPanel = new ItemPanel(baseEntityManager, itemGroupQuery);
        addColumn("Code", "itemCode", null);
        addColumn("Description", "itemDesc", null);
        addColumn("Specs", "itemSpecs", null);
        addColumn("Brand", "brandCode", null);
        addColumn("Item Group", "itemGroupCode", null);
        addColumn("Unit", "buyUnit", null);
        addColumn("Price", "sellingPrice", null);
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement}"), itemPanel, BeanProperty.create("entity"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        baseBindingGroup.addBinding(binding);
        addBaseEditableAlways(itemPanel.getBaseEditableAlways());
        fieldPanel.add(itemPanel);
        finish();
        table.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
    }

    @Override
    protected void customSave() {
        if (formState == FormState.ADD) {
            Item item = (Item) fetchEntityFromList();
            item.setItemCode(generateSeries(item.getItemGroupCode().getSeriesCode().getSeriesCode()));
        }
    }
}
