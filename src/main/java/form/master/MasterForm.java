package form.master;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * The frame every master is built on: the table of the entity's rows, beside it the grid of the
 * selected row's fields, and under both the Load, Add, Edit, Save, Cancel and Delete buttons that
 * BaseForm drives. A master adds its fields with addField / addKeyField and then calls finish().
 */
public abstract class MasterForm extends BaseForm {

    protected JTable table = new JTable();
    protected JPanel fieldPanel = new JPanel(new GridBagLayout());
    protected JPanel editorPanel = new JPanel(new BorderLayout());
    private final JTableBinding tableBinding;

    protected MasterForm(Class entityClass) {
        setBaseEntityManager(Persistence.createEntityManagerFactory("PU").createEntityManager());
        setBaseClass(entityClass);
        setBaseList(ObservableCollections.observableList(new ArrayList()));
        setBaseBindingGroup(new BindingGroup());
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, baseList, table);
        baseBindingGroup.addBinding(tableBinding);
        table.setAutoCreateRowSorter(true);
        setBaseTable(table);
    }

    protected void addColumn(String label, String property, Converter converter) {
        JTableBinding.ColumnBinding column = tableBinding.addColumnBinding(ELProperty.create("${" + property + "}"));
        column.setColumnName(label);
        column.setEditable(false);
        column.setConverter(converter);
    }

    /** A field editable in Add and Edit. */
    protected Binding addField(String label, String property, JComponent field) {
        return addField(label, property, field, null);
    }

    protected Binding addField(String label, String property, JComponent field, Converter converter) {
        addBaseEditableAlways(field);
        return bind(label, property, field, converter);
    }

    /** A field editable in Add only: the primary key. */
    protected void addKeyField(String label, String property, JComponent field) {
        addBaseEditableOnAdd(field);
        bind(label, property, field, null);
    }

    /**
     * A column of the table (none for a password), the field bound to that property of the
     * selected row, and the field's row in the grid.
     */
    private Binding bind(String label, String property, JComponent field, Converter converter) {
        if (!(field instanceof JPasswordField)) {
            addColumn(label, property, converter);
        }
        boolean combo = field instanceof JComboBox;
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement." + property + "}"), field, BeanProperty.create(combo ? "selectedItem" : "text"));
        binding.setSourceNullValue(combo ? null : "");
        binding.setSourceUnreadableValue(combo ? null : "");
        binding.setConverter(converter);
        baseBindingGroup.addBinding(binding);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(2, 4, 2, 4);
        fieldPanel.add(new JLabel(label + ":"), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        fieldPanel.add(field, c);
        return binding;
    }

    /** A combo box listing the query's entities, for a many-to-one field. */
    protected JComboBox comboOf(String query) {
        JComboBox combo = new JComboBox();
        List list = ObservableCollections.observableList(baseEntityManager.createQuery(query).getResultList());
        baseBindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, list, combo));
        return combo;
    }

    /** Binds the fields, lays out the form and loads the rows. */
    protected void finish() {
        baseBindingGroup.bind();

        JButton loadButton = new JButton("Load");
        JButton addButton = new JButton("Add");
        JButton editButton = new JButton("Edit");
        JButton saveButton = new JButton("Save");
        JButton cancelButton = new JButton("Cancel");
        JButton deleteButton = new JButton("Delete");
        loadButton.setMnemonic('L');
        addButton.setMnemonic('A');
        editButton.setMnemonic('E');
        saveButton.setMnemonic('S');
        cancelButton.setMnemonic('C');
        deleteButton.setMnemonic('D');
        setBaseFilterButton(loadButton);
        setBaseAddButton(addButton);
        setBaseEditButton(editButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(loadButton);
        buttonPanel.add(addButton);
        buttonPanel.add(editButton);
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(deleteButton);

        editorPanel.add(fieldPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(editorPanel, BorderLayout.EAST);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();

        performFilter(null);
    }
}
