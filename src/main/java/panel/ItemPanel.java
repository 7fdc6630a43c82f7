package panel;

import converter.ItemTypeConverter;

import entity.Item;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Edits the item set with setEntity: brand, item group, buy and use unit (the buy unit first, as
 * setting it also sets the use unit), conversion, description, specs, ref, cost, price, type and
 * status. The item code is not edited here: it comes from the item group's series on save.
 */
public class ItemPanel extends JPanel {

    private Item entity;
    private final EntityManager entityManager;
    private final BindingGroup bindingGroup = new BindingGroup();
    private final List<Component> editable = new ArrayList<>();
    private int rows;

    /**
     * Receiving's Create Item: every item group, and an OK button that closes the dialog the panel
     * is shown in.
     */
    public ItemPanel() {
        this(Persistence.createEntityManagerFactory("PU").createEntityManager(), "SELECT g FROM Itemgroup g ORDER BY g.itemGroupDesc");
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> SwingUtilities.getWindowAncestor(this).dispose());
        add(okButton, new GridBagConstraints(1, rows, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
    }

    /** Inside a form: the form's entity manager and the item groups of that query. */
    public ItemPanel(EntityManager entityManager, String itemGroupQuery) {
        super(new GridBagLayout());
        this.entityManager = entityManager;
        ItemTypeConverter typeConverter = new ItemTypeConverter();
        addField("Brand", "brandCode", comboOf("SELECT b FROM Brand b ORDER BY b.brandName"), null);
        addField("Item Group", "itemGroupCode", comboOf(itemGroupQuery), null);
        addField("Buy Unit", "buyUnit", comboOf("SELECT u FROM Unitofmeasure u ORDER BY u.unitOfMeasureCode"), null);
        addField("Use Unit", "useUnit", comboOf("SELECT u FROM Unitofmeasure u ORDER BY u.unitOfMeasureCode"), null);
        addField("Conversion", "conversion", new JTextField(20), null);
        addField("Description", "itemDesc", new JTextField(20), null);
        addField("Specs", "itemSpecs", new JTextField(20), null);
        addField("Ref", "itemRef", new JTextField(20), null);
        addField("Cost", "cost", new JTextField(20), null);
        addField("Price", "sellingPrice", new JTextField(20), null);
        addField("Type", "type", new JComboBox(typeConverter.getModel()), typeConverter);
        addField("Status", "status", new JCheckBox("Active"), new Converter<Object, Object>() {
            @Override
            public Object convertForward(Object status) {
                return status.equals('A');
            }

            @Override
            public Object convertReverse(Object active) {
                return (Boolean) active ? 'A' : 'I';
            }
        });
        bindingGroup.bind();
    }

    private JComboBox comboOf(String query) {
        JComboBox combo = new JComboBox();
        List list = ObservableCollections.observableList(entityManager.createQuery(query).getResultList());
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, list, combo));
        return combo;
    }

    /** Binds the field to the property of the item and gives it a row of the grid. */
    private void addField(String label, String property, JComponent field, Converter converter) {
        boolean text = field instanceof JTextField;
        String target = text ? "text" : field instanceof JComboBox ? "selectedItem" : "selected";
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity." + property + "}"), field, BeanProperty.create(target));
        binding.setSourceNullValue(text ? "" : null);
        binding.setSourceUnreadableValue(text ? "" : field instanceof JCheckBox ? false : null);
        binding.setConverter(converter);
        bindingGroup.addBinding(binding);
        editable.add(field);

        Insets insets = new Insets(2, 4, 2, 4);
        add(new JLabel(label + ":"), new GridBagConstraints(0, rows, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
        add(field, new GridBagConstraints(1, rows++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    }

    public Item getEntity() {
        return entity;
    }

    public void setEntity(Item entity) {
        Item oldEntity = this.entity;
        this.entity = entity;
        firePropertyChange("entity", oldEntity, entity);
    }

    /** The fields, editable in add and edit. */
    public Component[] getBaseEditableAlways() {
        return editable.toArray(new Component[0]);
    }
}
