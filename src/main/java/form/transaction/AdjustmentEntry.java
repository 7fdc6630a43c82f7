/*
 * Keeps stock adjustment documents in a master-detail form. The left table lists ADJ documents,
 * and the right side edits the selected one's header and lines. The constructor hands the widgets,
 * lists, entity manager and binding group to the inherited transaction base, which drives add,
 * edit, save, delete and cancel and calls back into performFilter, performAdd, customSave,
 * performDelete, setFormState and rowSelectionChanged. Header fields are bound to the summary
 * table's selected element. receivingList is a display copy of the selected document's lines, so
 * the add and remove item actions change it and the entity's own list together.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import editor.DoubleEditor;

import entity.Item;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Site;
import entity.Transactiontype;

import form.BaseForm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import lookup.BaseLookup;
import lookup.ItemDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Stock adjustments: documents of transaction type ADJ, stored as a Receivingsummary without a
 * supplier whose Receiving lines carry a signed received quantity (positive adds stock, negative
 * removes it), so the inventory SQL, which sums ReceivedQuantity over approved receipts, nets them.
 */
public class AdjustmentEntry extends BaseTransaction {

    private JButton addButton;
    private JButton addItemButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    private JButton filterButton;
    private JButton removeItemButton;
    private JButton saveButton;
    private JDateChooser dateField;
    private EntityManager entityManager;
    private JTextField receivingNoField;
    private List<Receiving> receivingList;
    private JTable receivingTable;
    private List<Receivingsummary> receivingsummaryList;
    private JTextField remarksField;
    private BaseLookup siteCodeField;
    private JTable summaryTable;
    private BindingGroup bindingGroup;

    public AdjustmentEntry() {
        // initComponents must run first, because the registrations below pass the widgets and
        // lists it creates.
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        // The base form enables and disables these buttons as its form state changes.
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseDeleteButton(deleteButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);

        // The site and date make the document's number, so they are set only while adding.
        addBaseEditableOnAdd(siteCodeField, dateField);
        // Remarks and the line buttons stay editable in both adding and editing.
        addBaseEditableAlways(remarksField, addItemButton, removeItemButton);

        // Loads the document list as soon as the form is built, with no event behind the call.
        performFilter(null);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Null at design time. performFilter then could not query, so the form works only at run
        // time.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Both lists are observable so that the table bindings see every later clear and addAll.
        receivingsummaryList = ObservableCollections.observableList(new ArrayList<Receivingsummary>());
        receivingList = ObservableCollections.observableList(new ArrayList<Receiving>());
        JSplitPane splitPane = new JSplitPane();
        JPanel listPanel = new JPanel();
        JPanel entryPanel = new JPanel();
        JScrollPane summaryScrollPane = new JScrollPane();
        JScrollPane receivingScrollPane = new JScrollPane();
        summaryTable = new JTable();
        receivingTable = new JTable();
        filterButton = new JButton("Load");
        addButton = new JButton("Add");
        editButton = new JButton("Edit");
        saveButton = new JButton("Save");
        deleteButton = new JButton("Delete");
        cancelButton = new JButton("Cancel");
        addItemButton = new JButton("Add Item");
        removeItemButton = new JButton("Remove Item");
        receivingNoField = new JTextField();
        siteCodeField = new BaseLookup();
        dateField = new JDateChooser();
        remarksField = new JTextField();
        JLabel noLabel = new JLabel("Adjustment No.:", SwingConstants.RIGHT);
        JLabel siteLabel = new JLabel("Site:", SwingConstants.RIGHT);
        JLabel dateLabel = new JLabel("Date:", SwingConstants.RIGHT);
        JLabel remarksLabel = new JLabel("Remarks:", SwingConstants.RIGHT);

        setPreferredSize(new Dimension(1000, 500));
        filterButton.setMnemonic('L');
        addButton.setMnemonic('A');
        editButton.setMnemonic('E');
        saveButton.setMnemonic('S');
        addItemButton.setMnemonic('t');

        // Sorting is enabled on the summary table only. The lines table has no sorter, so its view
        // rows follow receivingList.
        summaryTable.setAutoCreateRowSorter(true);
        // Summary columns: 0 Adjustment No, 1 Site, 2 Date, 3 Status. The renderers below depend
        // on these indexes.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        addColumn(jTableBinding, "${receivingNo}", "Adjustment No", String.class);
        addColumn(jTableBinding, "${siteCode}", "Site", Site.class);
        addColumn(jTableBinding, "${actualReceivedDate}", "Date", Date.class);
        addColumn(jTableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        summaryScrollPane.setViewportView(summaryTable);
        summaryTable.getColumnModel().getColumn(0).setPreferredWidth(120);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);

        // Lines: 0 Code, 1 Description, 2 Specs, 3 Quantity, 4 Unit, 5 Price, 6 Amount. Quantity is
        // made editable in ADD and EDIT by setFormState.
        receivingTable.setRowHeight(20);
        receivingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingList, receivingTable, "receivingTableElements");
        addColumn(jTableBinding, "${itemCode.itemCode}", "Code", String.class);
        addColumn(jTableBinding, "${itemCode.itemDesc}", "Description", String.class);
        addColumn(jTableBinding, "${itemCode.itemSpecs}", "Specs", String.class);
        addColumn(jTableBinding, "${receivedQuantity}", "Quantity", Double.class);
        addColumn(jTableBinding, "${itemCode.buyUnit.unitOfMeasureCode}", "Unit", String.class);
        addColumn(jTableBinding, "${price}", "Price", Double.class);
        addColumn(jTableBinding, "${amount}", "Amount", Double.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        receivingScrollPane.setViewportView(receivingTable);
        receivingTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        // The editor takes the quantity with the pattern "#,##0", which has no decimal places. A
        // minus sign gives a negative line that removes stock.
        receivingTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0"));
        receivingTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
        // Price and Amount share the amount renderer. addItemButtonActionPerformed fills in Price,
        // and nothing in this form sets Amount.
        receivingTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        receivingTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);

        // The header fields show the selected document and write edits back to it.
        receivingNoField.setEnabled(false);
        // The number field is disabled, because customSave assigns the number on the first save.
        bind("${selectedElement.receivingNo}", receivingNoField, "text", "");
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        // The empty value applies when no row is selected or the path cannot be read, so the
        // fields clear instead of keeping the last document.
        bind("${selectedElement.siteCode}", siteCodeField, "entity", null);
        dateField.setDateFormatString(dateFormat);
        // setFieldProperties and dateFormat come from the base class and give the chooser the
        // form's shared date settings.
        setFieldProperties(dateField);
        bind("${selectedElement.actualReceivedDate}", dateField, "date", null);
        bind("${selectedElement.remarks}", remarksField, "text", "");

        addItemButton.addActionListener(this::addItemButtonActionPerformed);
        removeItemButton.addActionListener(this::removeItemButtonActionPerformed);

        // Left pane: the Load button over the document list, which takes the extra height.
        GroupLayout listLayout = new GroupLayout(listPanel);
        listPanel.setLayout(listLayout);
        listLayout.setAutoCreateGaps(true);
        listLayout.setAutoCreateContainerGaps(true);
        listLayout.setHorizontalGroup(listLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(filterButton)
                .addComponent(summaryScrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
        listLayout.setVerticalGroup(listLayout.createSequentialGroup()
                .addComponent(filterButton)
                .addComponent(summaryScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));

        // Right pane, top to bottom: the header fields, the form buttons, the lines table, then
        // the line buttons.
        GroupLayout entryLayout = new GroupLayout(entryPanel);
        entryPanel.setLayout(entryLayout);
        entryLayout.setAutoCreateGaps(true);
        entryLayout.setAutoCreateContainerGaps(true);
        entryLayout.setHorizontalGroup(entryLayout.createParallelGroup()
                .addGroup(entryLayout.createSequentialGroup()
                        .addGroup(entryLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(noLabel).addComponent(siteLabel).addComponent(dateLabel).addComponent(remarksLabel))
                        .addGroup(entryLayout.createParallelGroup()
                                .addComponent(receivingNoField, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                                .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                                .addComponent(dateField, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                                .addComponent(remarksField)))
                .addGroup(GroupLayout.Alignment.TRAILING, entryLayout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(saveButton)
                        .addComponent(deleteButton).addComponent(cancelButton))
                .addComponent(receivingScrollPane, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, entryLayout.createSequentialGroup()
                        .addComponent(addItemButton).addComponent(removeItemButton)));
        entryLayout.setVerticalGroup(entryLayout.createSequentialGroup()
                .addGroup(entryLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(noLabel).addComponent(receivingNoField))
                .addGroup(entryLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(siteLabel).addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addGroup(entryLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(dateLabel).addComponent(dateField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addGroup(entryLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(remarksLabel).addComponent(remarksField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(entryLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(saveButton)
                        .addComponent(deleteButton).addComponent(cancelButton))
                .addComponent(receivingScrollPane, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addGroup(entryLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addItemButton).addComponent(removeItemButton)));

        // The divider starts at 350 pixels, giving the list pane that width.
        splitPane.setDividerLocation(350);
        splitPane.setLeftComponent(listPanel);
        splitPane.setRightComponent(entryPanel);
        getContentPane().add(splitPane);

        // Binds the header field bindings added through bind, which are not bound one by one. This
        // must follow every addBinding call.
        bindingGroup.bind();
        pack();
    }

    /**
     * Every column is created read-only. setFormState later opens only the Quantity column for
     * editing.
     */
    private void addColumn(JTableBinding jTableBinding, String expression, String name, Class columnClass) {
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create(expression));
        columnBinding.setColumnName(name);
        columnBinding.setColumnClass(columnClass);
        columnBinding.setEditable(false);
    }

    /**
     * The source is summaryTable and the path starts at selectedElement, so each field follows the
     * table's current selection. Writes go back into that document.
     */
    private void bind(String expression, Object field, String property, Object nullValue) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create(expression), field, BeanProperty.create(property));
        binding.setSourceNullValue(nullValue);
        binding.setSourceUnreadableValue(nullValue);
        bindingGroup.addBinding(binding);
    }

    /** Adds the picked stock item (item group Inventory 2) as a line priced at the item's cost. */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        // Taken before the dialog opens: the document being added or edited.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        ItemDialog itemDialog = new ItemDialog(null, " AND itemgroup.Inventory = 2 ", entityManager);
        itemDialog.setLocationRelativeTo(this);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        if (itemDialog.getPrimaryKey() != null) {
            Item item = entityManager.find(Item.class, itemDialog.getPrimaryKey());
            // refresh reloads the item from the database, so the cost below is the current stored
            // value, not a cached one.
            entityManager.refresh(item);
            // The quantity is left unset until the user edits the Quantity column.
            Receiving receiving = new Receiving();
            receiving.setReceivingNo(receivingsummary);
            receiving.setItemCode(item);
            receiving.setPrice(item.getCost());
            // The line goes into both the entity's list, which the save works with, and the
            // displayed list. Adding it to only one would make the table and the document
            // disagree.
            receivingsummary.getReceivingList().add(receiving);
            receivingList.add(receiving);
            // Selects the new last row so the quantity can be typed in at once.
            selectRow(receivingTable, receivingList.size() - 1);
        }
    }

    /**
     * Does nothing without a selected line. Otherwise the line leaves the document's list and the
     * display, and entityManager.remove schedules its deletion when the transaction commits.
     */
    private void removeItemButtonActionPerformed(ActionEvent evt) {
        if (receivingTable.getSelectedRow() != -1) {
            Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRow()));
            ((Receivingsummary) fetchEntityFromList()).getReceivingList().remove(receiving);
            receivingList.remove(receiving);
            entityManager.remove(receiving);
        }
    }

    /** Lists the ADJ documents, newest first. */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The list is observable, so clear and addAll refresh the bound table. Any selection is
        // lost, which also clears the header fields.
        receivingsummaryList.clear();
        receivingsummaryList.addAll(entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE r.typeCode.typeCode = 'ADJ' ORDER BY r.receivingNo DESC").getResultList());
    }

    /** A new document is of type ADJ and has no supplier. */
    @Override
    protected Object performAdd(ActionEvent evt) {
        // The base class creates the new document. This adds the ADJ transaction type, whose
        // series code customSave uses for numbering.
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        // Looked up by primary key "ADJ". If that row is absent, find returns null and numbering
        // in customSave fails.
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
        return receivingsummary;
    }

    /**
     * A new document is numbered from the ADJ series and its date. It is stored approved ('A'),
     * because the inventory SQL counts only approved receipts: a saved adjustment counts at once.
     */
    @Override
    protected void customSave() {
        // Only a new document is numbered and approved. Saving an edit keeps its number and
        // status.
        if (formState == BaseForm.FormState.ADD) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // The number comes from the type's series code and the chosen date, which is why the
            // date is fixed once the document exists.
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getActualReceivedDate()));
            receivingsummary.setStatus('A');
        }
    }

    /** Deletion cancels the document (status 'C'), so the inventory no longer counts it. */
    @Override
    protected void performDelete(ActionEvent evt) {
        // A document is selected and performEdit has succeeded. The open transaction is then
        // committed with status 'C' on Yes, or rolled back on No, so nothing stays half changed.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                receivingsummary.update();
                receivingsummary.setStatus('C');
                // The document row is kept. Only its status changes, so it stays in the ADJ list,
                // marked cancelled.
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
        }
    }

    /** The quantity column is editable only in ADD and EDIT. */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // The base state is applied first. Then Quantity is editable in every state except NORMAL.
        super.setFormState(formState);
        enableColumn(receivingTable, "Quantity", formState != BaseForm.FormState.NORMAL);
    }

    /** Shows the lines of the selected document in their stored order. */
    @Override
    protected void rowSelectionChanged() {
        // Clearing first leaves the lines table empty when the selection is removed, for example
        // after a reload.
        receivingList.clear();
        if (summaryTable.getSelectedRow() != -1) {
            receivingList.addAll(((Receivingsummary) fetchEntityFromList()).getReceivingList());
            // Sorting the display copy depends on Receiving being Comparable. The first line is
            // then selected.
            Collections.sort(receivingList);
            selectRow(receivingTable, 0);
        }
    }
}
