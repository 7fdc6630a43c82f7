/*
 * Swing form for receiving documents. Each document is a header (Receivingsummary) of type RR or
 * Voucher, with item lines (Receiving) and return lines (Receivingreturndetail), all read and
 * written through one JPA EntityManager. performFilter loads matching headers into the left table.
 * Selecting one makes rowSelectionChanged copy that header's lines into the observable lists
 * behind the two right-hand tables, while the header fields bind to the selected row. The add-line
 * handlers change both the header's own collections and the table lists. The overridden base hooks
 * set the type code, voucher number, item prices and approval stamps, and afterSave links pending
 * withdrawals to the saved lines.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import control.ExcelAdapter;
import control.ResultSetTable;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;

import entity.Item;
import entity.Purchasing;
import entity.Receiving;
import entity.Receivingreturndetail;
import entity.Receivingsummary;
import entity.Supplier;
import entity.Transactiontype;
import entity.Withdrawal;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseDialog;
import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.PurchasingDialog;
import lookup.ReceivingDialogForReturn;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.ItemPanel;

/**
 * The widget and list fields below are created in initComponents, and the constructor hands the
 * lists and the entity manager to the base class. The base form and these handlers therefore share
 * the same observable lists and the same entity manager. Queries, finds, merges, persists and
 * transaction calls written in this class go through the entityManager field, while the lookup
 * dialogs receive getBaseEntityManager().
 */
public class ReceivingEntry extends BaseTransaction {

    /**
     * Chooses which kind of header the form works on. Receiving makes performFilter and performAdd
     * use the transaction type 'RR'. Voucher makes them use 'Voucher' and also narrows the Add
     * Item lookup with an extra Inventory condition.
     */
    public static enum FormFunction {

        Receiving,
        Voucher
    }
    /**
     * Assigned once, as the first statement of the constructor, and not reassigned anywhere in
     * this class. It is read later by performFilter, performAdd and addItemButtonActionPerformed.
     */
    private FormFunction formFunction;
    private JButton addButton;
    private JButton addItemButton;

    private JButton addPOButton;

    private JButton addReceivingButton;

    private JButton approveButton;

    private BaseLookup approvedByField;

    private JDateChooser approvedDateField;

    private JButton cancelButton;

    private JButton copyButton;

    private JButton createItemButton;

    private JButton deleteButton;

    private JButton deleteDetailButton;

    private JButton deleteReturnButton;

    private JDateChooser documentDateField;

    private JTextField documentNoFilter;

    private JButton editButton;

    /**
     * Created in initComponents from the persistence unit "PU", and null when Beans.isDesignTime()
     * is true. It lives as long as the form, so lines added or removed by the handlers stay in its
     * persistence context until a save or a commit here writes them.
     */
    private EntityManager entityManager;

    private JButton filterButton;

    private JDateChooser fromDateFilter;

    /**
     * Filled by loadInventory from a native SQL result set rather than through a binding. Its
     * columns exist only after loadResultSet has run, which is why their widths are set there.
     */
    private ResultSetTable inventoryTable;

    private BaseLookup itemFilter;

    private JLabel itemPurchasingLabel1;

    private JLabel jLabel1;

    private JLabel jLabel10;

    private JLabel jLabel11;

    private JLabel jLabel12;

    private JLabel jLabel13;

    private JLabel jLabel16;

    private JLabel jLabel17;

    private JLabel jLabel18;

    private JLabel jLabel19;

    private JLabel jLabel2;

    private JLabel jLabel20;

    private JLabel jLabel3;

    private JLabel jLabel4;

    private JLabel jLabel5;

    private JLabel jLabel6;

    private JLabel jLabel7;

    private JLabel jLabel8;

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JPanel jPanel3;

    private JScrollPane jScrollPane1;

    private JScrollPane jScrollPane2;

    private JScrollPane jScrollPane3;

    private JScrollPane jScrollPane4;

    private JSeparator jSeparator1;

    private JSplitPane jSplitPane1;

    private JButton labelsButton;

    private JFormattedTextField numberOfItemsField;

    private BaseLookup preparedByField;

    private JButton printButton;

    private JTextField receiptNoField;

    /**
     * Bound to actualReceivedDate. customSave passes that date to generateTransactionSeries for a
     * new header, and the From and To filters compare against it.
     */
    private JDateChooser receivedDateField;

    /**
     * Table list for receivingTable, kept apart from the selected header's getReceivingList().
     * rowSelectionChanged refills it from the header, leaving out lines that have a memo number.
     * The add and delete handlers change both lists, because the table and the persisted
     * relationship read different collections.
     */
    private List<Receiving> receivingList;

    private JTextField receivingNoField;

    /**
     * Used just to seed receivingList with an empty observable list through a WHERE 0 = 1 query;
     * rowSelectionChanged fills the list later.
     */
    private Query receivingQuery;

    private JTable receivingTable;

    /**
     * Table list for receivingreturndetailTable, refilled from the selected header's return lines
     * in rowSelectionChanged. The add and delete return handlers change it together with the
     * header's list and the source receiving's list.
     */
    private List<Receivingreturndetail> receivingreturndetailList;

    private Query receivingreturndetailQuery;

    private JTable receivingreturndetailTable;

    /**
     * Base list of headers, registered with setBaseList and bound to summaryTable. performFilter
     * clears and refills this same list object, so the table binding stays attached to it.
     */
    private List<Receivingsummary> receivingsummaryList;

    /**
     * Replaced by a new JPQL query on every performFilter call; its initial WHERE 0 = 1 value just
     * produces the empty starting list.
     */
    private Query receivingsummaryQuery;

    private JButton refreshButton;

    private JTextField remarksField;

    private JButton saveButton;

    private BaseLookup siteCodeField;

    /**
     * Its model comes from TransactionStatusConverter, and the constructor appends "All".
     * performFilter compares the selected item's text with "All", "New" and "Approved", and treats
     * any other text as cancelled status 'C'.
     */
    private JComboBox statusFilter;

    private JTable summaryTable;

    private BaseLookup supplierCodeField;

    private BaseLookup supplierCodeFilter;

    private JDateChooser toDateFilter;

    private JFormattedTextField totalAmountField;

    /**
     * Collects the three table bindings and the field bindings to summaryTable's selectedElement,
     * and is passed to the base class with setBaseBindingGroup.
     */
    private BindingGroup bindingGroup;

    /**
     * Order matters here. initComponents must run first, because every component and list passed
     * to the base-class setters below is created there. formFunction must be set before
     * performFilter reads it at the end. The status filter gets "All" appended and "New" selected
     * before that first performFilter call, so when the converter's model offers "New" the form
     * opens showing headers with status 'N'.
     */
    public ReceivingEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseDeleteButton(deleteButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);

        // The site lookup is registered through addBaseEditableOnAdd, apart from the
        // addBaseEditableAlways group that follows (supplier, reference, remarks and the line
        // buttons). How each registration enables its component is decided by the base class.
        addBaseEditableOnAdd(siteCodeField);

        addBaseEditableAlways(supplierCodeField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addPOButton);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addPOButton);
        addBaseEditableAlways(addReceivingButton);
        addBaseEditableAlways(deleteReturnButton);
        addBaseEditableAlways(createItemButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        new ExcelAdapter(receivingTable);

        // loadInventory runs here and from the Refresh button. As a private method it has no other
        // caller, so withdrawals linked by afterSave remain in the grid until Refresh is pressed.
        loadInventory();
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("New");
        performFilter(null);
    }

    /**
     * Fills inventoryTable with withdrawal lines that no receiving has taken yet (ReceivingID IS
     * NULL), on withdrawal headers whose status is not 'C', for items whose item group has
     * Inventory = 2. The unit column shows BuyUnit when the withdrawal's Conversion is 1 and
     * UseUnit otherwise. Rows are grouped by item code and ordered by OS number, then unit, then
     * description, which are select positions 1, 4 and 5.
     */
    private void loadInventory() {
        StringBuilder sb = new StringBuilder();
        sb.append("   SELECT withdrawalsummary.WithdrawalNo 'OS #' ");
        sb.append("         ,item.ItemCode 'Code' ");
        sb.append("         ,ReleasedQuantity 'Quantity' ");
        sb.append("         ,CASE WHEN withdrawal.Conversion = 1 THEN BuyUnit ELSE UseUnit END 'Unit' ");
        sb.append("         ,ItemDesc 'Description' ");
        sb.append("         ,ItemSpecs 'Specs' ");
        sb.append("     FROM withdrawalsummary ");
        sb.append("     JOIN withdrawal ");
        sb.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("     JOIN item ");
        sb.append("       ON item.ItemCode = withdrawal.ItemCode ");
        sb.append("     JOIN itemgroup ");
        sb.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        sb.append("    WHERE Inventory = 2 ");
        sb.append("      AND ReceivingID IS NULL ");
        sb.append("      AND withdrawalsummary.Status <> 'C' ");
        sb.append("GROUP BY item.ItemCode ");
        sb.append("ORDER BY 1, 4, 5 ");

        // Column indexes follow the SELECT list: 0 is OS #, 2 is Quantity, 4 is Description and 5
        // is Specs. The table uses AUTO_RESIZE_OFF, so these minimum widths of 100, 200 and 400
        // pixels can make the grid wider than its viewport, and the always-on horizontal scroll
        // bar reaches the rest.
        inventoryTable.loadResultSet(getResultSet(sb.toString()));
        inventoryTable.getColumnModel().getColumn(0).setMinWidth(100);
        inventoryTable.getColumnModel().getColumn(2).setCellRenderer(quantityRenderer);

        inventoryTable.getColumnModel().getColumn(4).setMinWidth(200);
        inventoryTable.getColumnModel().getColumn(5).setMinWidth(400);

        baseSorter = null;
    }

    /**
     * Builds every widget, the three table bindings and the field bindings. It then lays out a
     * split pane with the filters, header list and pending-withdrawal grid on the left, and the
     * header fields, line table and return table on the right. The three entity lists start empty
     * but observable, so the bindings watch the same objects that later code fills in place.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // WHERE 0 = 1 matches no row, so the query yields an empty result list without loading
        // data; the same pattern seeds the other two lists.
        receivingsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE 0 = 1");
        // ObservableCollections reports additions and removals to the JTableBinding, which is how
        // the table follows performFilter clearing and refilling the list.
        receivingsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        receivingQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r WHERE 0 = 1");
        receivingList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receivingQuery.getResultList());
        receivingreturndetailQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingreturndetail r WHERE 0 = 1");
        receivingreturndetailList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receivingreturndetailQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        jPanel3 = new JPanel();
        jPanel2 = new JPanel();
        jLabel17 = new JLabel();
        documentNoFilter = new JTextField();
        toDateFilter = new JDateChooser();
        supplierCodeFilter = new BaseLookup();
        jLabel16 = new JLabel();
        jLabel18 = new JLabel();
        fromDateFilter = new JDateChooser();
        filterButton = new JButton();
        jLabel19 = new JLabel();
        itemFilter = new BaseLookup();
        itemPurchasingLabel1 = new JLabel();
        jLabel20 = new JLabel();
        statusFilter = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jScrollPane3 = new JScrollPane();
        inventoryTable = new ResultSetTable();
        refreshButton = new JButton();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        saveButton = new JButton();
        jLabel5 = new JLabel();
        preparedByField = new BaseLookup();
        addItemButton = new JButton();
        receivingNoField = new JTextField();
        documentDateField = new JDateChooser();
        approvedDateField = new JDateChooser();
        editButton = new JButton();
        addButton = new JButton();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        receivingTable = new JTable();
        deleteDetailButton = new JButton();
        approveButton = new JButton();
        approvedByField = new BaseLookup();
        jLabel11 = new JLabel();
        jSeparator1 = new JSeparator();
        supplierCodeField = new BaseLookup();
        jLabel12 = new JLabel();
        printButton = new JButton();
        receivedDateField = new JDateChooser();
        jLabel13 = new JLabel();
        receiptNoField = new JTextField();
        jLabel6 = new JLabel();
        numberOfItemsField = new JFormattedTextField();
        jLabel8 = new JLabel();
        cancelButton = new JButton();
        totalAmountField = new JFormattedTextField();
        jLabel7 = new JLabel();
        labelsButton = new JButton();
        deleteButton = new JButton();
        addPOButton = new JButton();
        copyButton = new JButton();
        remarksField = new JTextField();
        jLabel3 = new JLabel();
        siteCodeField = new BaseLookup();
        jLabel4 = new JLabel();
        jLabel10 = new JLabel();
        jScrollPane4 = new JScrollPane();
        receivingreturndetailTable = new JTable();
        addReceivingButton = new JButton();
        deleteReturnButton = new JButton();
        createItemButton = new JButton();

        setPreferredSize(new Dimension(1200, 600));

        // The divider starts at 500 pixels of the form's 1200-pixel preferred width, leaving the
        // rest to the header and line panel on the right.
        jSplitPane1.setDividerLocation(500);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        // dateFormat is inherited and shared by every date chooser on the form, both filters and
        // header fields.
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        supplierCodeFilter.setLookupType(BaseLookup.LookupType.Supplier);
        supplierCodeFilter.setName("supplierCodeFilter"); // NOI18N

        jLabel16.setText("Supplier:");
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel18.setText("Date:");
        jLabel18.setName("jLabel18"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterButtonActionPerformed(evt);
            }
        });

        jLabel19.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel19.setText("To:");
        jLabel19.setName("jLabel19"); // NOI18N

        itemFilter.setFilter(null);
        itemFilter.setLookupType(BaseLookup.LookupType.Item);
        itemFilter.setName("itemFilter"); // NOI18N

        itemPurchasingLabel1.setText("Item:");
        itemPurchasingLabel1.setName("itemPurchasingLabel1"); // NOI18N

        jLabel20.setText("Type:");
        jLabel20.setName("jLabel20"); // NOI18N

        statusFilter.setModel(new TransactionStatusConverter().getModel());
        statusFilter.setName("statusFilter"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel17)
                    .addComponent(itemPurchasingLabel1)
                    .addComponent(jLabel16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(itemFilter, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                            .addComponent(documentNoFilter))
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(35, 35, 35)
                                .addComponent(filterButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(jLabel18)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(supplierCodeFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel20)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(supplierCodeFilter, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel16)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel20)
                            .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(itemFilter, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(itemPurchasingLabel1, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel19)
                        .addComponent(jLabel17)
                        .addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(filterButton))
        );

        // Vertical size links make each label as tall as the field beside it, so rows line up; the
        // right panel links its label and field pairs the same way.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel16, supplierCodeFilter});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel19, toDateFilter});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // The table is bound READ_WRITE to receivingsummaryList, but every column is marked
        // non-editable, so header values change through the bound fields on the right. The column
        // order here (RR No, Reference, Supplier, Received Date, Status) fixes the indexes used
        // just below.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingNo}"));
        columnBinding.setColumnName("RR No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receiptNo}"));
        columnBinding.setColumnName("Reference");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${supplierCode}"));
        columnBinding.setColumnName("Supplier");
        columnBinding.setColumnClass(Supplier.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Received Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The count check guards against a table without columns. Index 3 is Received Date, drawn
        // by the inherited dateRenderer. Index 4 is Status, capped at 80 pixels and drawn by
        // statusRenderer.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(15);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(15);
            summaryTable.getColumnModel().getColumn(3).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(4).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
        }

        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane3.setName("jScrollPane3"); // NOI18N

        inventoryTable.setAutoCreateRowSorter(true);
        // Starts with an empty model, whose contents loadInventory replaces through loadResultSet.
        inventoryTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        inventoryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        inventoryTable.setName("inventoryTable"); // NOI18N
        inventoryTable.setRowHeight(20);
        jScrollPane3.setViewportView(inventoryTable);

        refreshButton.setText("Refresh");
        refreshButton.setName("refreshButton"); // NOI18N
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(refreshButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE)
                            .addComponent(jScrollPane1))
                        .addContainerGap()))
            )
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(refreshButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jSplitPane1.setLeftComponent(jPanel3);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new Dimension(723, 500));

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Supplier:");
        jLabel2.setName("jLabel2"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N
        // These fields bind to ${selectedElement...} of summaryTable, so they show and write back
        // to the header selected in the left table. With no selection the source is unreadable,
        // and the field gets the configured fallback: null here, and an empty string for the text
        // fields.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });

        receivingNoField.setEnabled(false);
        receivingNoField.setName("receivingNoField"); // NOI18N
        // The voucher number field is disabled because customSave generates the number for a new
        // header.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receivingNo}"), receivingNoField, BeanProperty.create("text"), "receivingNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        documentDateField.setDateFormatString(dateFormat);
        documentDateField.setName("documentDateField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentDate}"), documentDateField, BeanProperty.create("date"), "documentDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
        // Approval date and approver are disabled fields, filled by approveButtonActionPerformed
        // and by performEdit on an approved header.
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Voucher No.:");
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        receivingTable.setAutoCreateRowSorter(true);
        receivingTable.setName("receivingTable"); // NOI18N
        receivingTable.setRowHeight(20);
        // With single-interval selection, the rows the delete and label handlers read through
        // getSelectedRows form one contiguous block of view rows. The handlers convert these to
        // model indexes before use.
        receivingTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        // Column indexes for this table are 0 Code, 1 Specs, 2 Description, 3 Received, 4 Issued,
        // 5 Unit, 6 Price and 7 Amount. The line handlers move cell focus to index 2, and
        // updateButtonState toggles columns by these header names through enableColumn.
        // Description is the one column here not marked non-editable.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingList, receivingTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Specs");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivedQuantity}"));
        columnBinding.setColumnName("Received");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${issuedQuantity}"));
        columnBinding.setColumnName("Issued");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.buyUnit.unitOfMeasureCode}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingTable);
        if (receivingTable.getColumnModel().getColumnCount() > 0) {
            // Received quantities edit with the whole-number pattern #,##0 and prices with
            // #,##0.00; Price and Amount share amountRenderer.
            receivingTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0"));
            receivingTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            receivingTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

        deleteDetailButton.setText("Delete");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setText("Received Date:");
        jLabel11.setName("jLabel11"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        supplierCodeField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierCodeField.setName("supplierCodeField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.supplierCode}"), supplierCodeField, BeanProperty.create("entity"), "supplierCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel12.setText("RR Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        receivedDateField.setDateFormatString(dateFormat);
        receivedDateField.setName("receivedDateField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.actualReceivedDate}"), receivedDateField, BeanProperty.create("date"), "receivedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        receiptNoField.setName("receiptNoField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receiptNo}"), receiptNoField, BeanProperty.create("text"), "receiptNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Reference:");
        jLabel6.setName("jLabel6"); // NOI18N

        numberOfItemsField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0"))));
        numberOfItemsField.setName("numberOfItemsField"); // NOI18N
        // With DecimalFormat "#,##0", a count of 1200 shows as 1,200. The binding is READ, so the
        // field mirrors numberOfItems; it refreshes when the line handlers fire a "numberOfItems"
        // property change.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.numberOfItems}"), numberOfItemsField, BeanProperty.create("value"), "numberOfItemsFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("Total Amount:");
        jLabel8.setName("jLabel8"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        totalAmountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalAmountField.setName("totalAmountField"); // NOI18N
        // With "#,##0.00", a total of 15250.5 shows as 15,250.50. The binding is READ_WRITE to
        // originalAmount, so a value typed here goes back to the header.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.originalAmount}"), totalAmountField, BeanProperty.create("value"), "totalAmountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Approved By:");
        jLabel7.setName("jLabel7"); // NOI18N

        labelsButton.setText("Labels");
        labelsButton.setName("labelsButton"); // NOI18N
        labelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                labelsButtonActionPerformed(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        addPOButton.setText("Add PO");
        addPOButton.setName("addPOButton"); // NOI18N
        addPOButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addPOButtonActionPerformed(evt);
            }
        });

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        remarksField.setName("remarksField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Remarks:");
        jLabel3.setName("jLabel3"); // NOI18N

        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.siteCode}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel4.setText("Site:");
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel10.setText("No. of Items:");
        jLabel10.setName("jLabel10"); // NOI18N

        jScrollPane4.setName("jScrollPane4"); // NOI18N

        receivingreturndetailTable.setAutoCreateRowSorter(true);
        receivingreturndetailTable.setName("receivingreturndetailTable"); // NOI18N
        receivingreturndetailTable.setRowHeight(20);

        // Column indexes are 0 RR #, 1 Doc #, 2 Date, 3 Item, 4 Returned, 5 Unit and 6 Amount.
        // Most values are reached through the source receiving line (receivingID). Amount is
        // computed by the EL expression as that line's price times the returned quantity, so price
        // 25.00 and quantity 4 give 100.00; it is not a stored field.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingreturndetailList, receivingreturndetailTable, "receivingreturndetailTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingID.receivingNo}"));
        columnBinding.setColumnName("RR #");
        columnBinding.setColumnClass(Receivingsummary.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingID.receivingNo.receiptNo}"));
        columnBinding.setColumnName("Doc #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingNo.documentDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingID.itemCode.itemSpecs}"));
        columnBinding.setColumnName("Item");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Returned");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingID.itemCode.buyUnit.unitOfMeasureCode}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingID.price * quantity}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane4.setViewportView(receivingreturndetailTable);
        if (receivingreturndetailTable.getColumnModel().getColumnCount() > 0) {
            receivingreturndetailTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            receivingreturndetailTable.getColumnModel().getColumn(3).setPreferredWidth(200);
            receivingreturndetailTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,###.##"));
            receivingreturndetailTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            receivingreturndetailTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        }

        addReceivingButton.setText("Add Receiving");
        addReceivingButton.setName("addReceivingButton"); // NOI18N
        addReceivingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addReceivingButtonActionPerformed(evt);
            }
        });

        deleteReturnButton.setText("Delete");
        deleteReturnButton.setName("deleteReturnButton"); // NOI18N
        deleteReturnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteReturnButtonActionPerformed(evt);
            }
        });

        createItemButton.setText("Create Item");
        createItemButton.setName("createItemButton"); // NOI18N
        createItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createItemButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(labelsButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(copyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 103, Short.MAX_VALUE)
                        .addComponent(approveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton))
                    .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator1)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7)
                            .addComponent(jLabel13)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(receivingNoField)
                            .addComponent(supplierCodeField, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
                            .addComponent(receiptNoField, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
                            .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
                            .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
                            .addComponent(remarksField))
                        .addGap(45, 45, 45)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel5, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel8, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel11, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel12, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel4, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel10, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(totalAmountField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                            .addComponent(receivedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                            .addComponent(documentDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                            .addComponent(numberOfItemsField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(approvedDateField, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)))
                    )
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(createItemButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addItemButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addPOButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton))
                    .addComponent(jScrollPane4, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(addReceivingButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteReturnButton)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(receivingNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4)))
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel12, GroupLayout.Alignment.TRAILING))))
                .addGap(6, 6, 6)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(receiptNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6)
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                    .addComponent(receivedDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(numberOfItemsField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel10))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                            .addComponent(totalAmountField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3)))
                    .addComponent(jLabel7))
                .addGap(28, 28, 28)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton)
                        .addComponent(saveButton)
                        .addComponent(cancelButton)
                        .addComponent(editButton)
                        .addComponent(approveButton)
                        .addComponent(printButton)
                        .addComponent(deleteButton))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(labelsButton)
                        .addComponent(copyButton)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addItemButton)
                    .addComponent(addPOButton)
                    .addComponent(createItemButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteReturnButton)
                    .addComponent(addReceivingButton))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {documentDateField, jLabel12, jLabel2, supplierCodeField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedDateField, jLabel5});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedByField, jLabel7});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel13, preparedByField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel1, receivingNoField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, receiptNoField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel3, remarksField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel4, siteCodeField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel11, receivedDateField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel8, totalAmountField});

        jSplitPane1.setRightComponent(jPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1182, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );


        // Binds the field bindings gathered in the group; the three table bindings were bound
        // where they were created.
        bindingGroup.bind();

        pack();
    }

    /**
     * Reruns the native query, so withdrawals that a save has linked to a receiving drop out of
     * the grid.
     */
    private void refreshButtonActionPerformed(ActionEvent evt) {

        loadInventory();
    }

    /**
     * Creates a new item in a dialog and adds it as a detail line. The dialog is shown again while
     * the item reports a save error other than msgNoError() and the user confirms; a cancel there
     * adds nothing.
     */
    private void createItemButtonActionPerformed(ActionEvent evt) {
        // The header is fetched first so the new line can be attached to it once the modal item
        // dialog returns.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        final ItemPanel itemPanel = new ItemPanel();
        BaseDialog dialog = new BaseDialog(null, true);
        Item item = new Item();
        itemPanel.setEntity(item);
        dialog.add(itemPanel);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);

        // The loop ends once getSaveError equals msgNoError. Each OK shows the same dialog again
        // for the same item object.
        while (!item.getSaveError().equals(item.msgNoError())) {
            if (JOptionPane.showConfirmDialog(null, item.getSaveError(), "Confirmation", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                dialog.setVisible(true);
            } else {

                return;
            }

        }

        // The item code comes from generateSeries with the series code of the item's group, and
        // the item is persisted before the line refers to it.
        item.setItemCode(generateSeries(item.getItemGroupCode().getSeriesCode().getSeriesCode()));
        entityManager.persist(item);

        Receiving receiving = new Receiving();
        receiving.setReceivingNo(receivingsummary);
        // The count is read before the add so the property change carries the old and the new
        // count, which refreshes numberOfItemsField through its READ binding.
        int oldNumberOfItems = receivingsummary.getNumberOfItems();
        receivingsummary.getReceivingList().add(receiving);
        receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
        receiving.setItemCode(item);
        // Price starts as the item's selling price and amount as its cost. The query below then
        // replaces the price with that of the receiving line with the highest receivingID for this
        // item, if one exists.
        receiving.setPrice(item.getSellingPrice());
        receiving.setAmount(item.getCost());

        Query query = entityManager.createQuery("SELECT r FROM Receiving r WHERE r.itemCode = :item ORDER BY r.receivingID DESC");
        query.setParameter("item", item);
        List<Receiving> list = query.getResultList();
        if (!list.isEmpty()) {
            receiving.setPrice(list.get(0).getPrice());
        }
        // Adding to receivingList shows the line; selecting the last row and column 2
        // (Description) puts the cell focus on it.
        receivingList.add(receiving);
        selectRow(receivingTable, receivingList.size() - 1);
        receivingTable.requestFocusInWindow();
        receivingTable.setColumnSelectionInterval(2, 2);
    }

    /**
     * Selected view rows are converted to model indexes and collected first, so removals in the
     * second loop cannot shift rows still to be read.
     */
    private void deleteReturnButtonActionPerformed(ActionEvent evt) {
        List<Receivingreturndetail> list = new ArrayList<>();
        for (int i = 0; i < receivingreturndetailTable.getSelectedRows().length; i++) {
            list.add(receivingreturndetailList.get(receivingreturndetailTable.convertRowIndexToModel(receivingreturndetailTable.getSelectedRows()[i])));
        }
        for (int i = 0; i < list.size(); i++) {
            Receivingreturndetail receivingreturndetail = list.get(i);
            // Each detail gets quantity 0 and is dropped from the source receiving's return list,
            // the header's return list and the table list. It is then removed from the entity
            // manager, and selection moves to the last remaining row.
            receivingreturndetail.setQuantity(0.0);
            receivingreturndetail.getReceivingID().getReceivingreturndetailList().remove(receivingreturndetail);
            receivingreturndetail.getReceivingNo().getReceivingreturndetailList().remove(receivingreturndetail);
            receivingreturndetailList.remove(receivingreturndetail);
            entityManager.remove(receivingreturndetail);
            selectRow(receivingreturndetailTable, receivingreturndetailList.size() - 1);
            receivingreturndetailTable.requestFocusInWindow();
            receivingreturndetailTable.setColumnSelectionInterval(3, 3);
        }
    }

    private void addReceivingButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // Site is checked before supplier here, the reverse order of addPOButtonActionPerformed.
        // Both must be set because the lookup is opened with the site code and filtered by
        // supplier code.
        if (receivingsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected");
        } else if (receivingsummary.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No Supplier selected");
        } else {
            String filter = "";
            // Return lines that already have an ID exclude their source receiving from the lookup,
            // while lines added in this session without an ID do not. For example, saved returns
            // against receivings 15 and 22 for supplier S1 give "AND ReceivingID <> 15 AND
            // ReceivingID <> 22 AND SupplierCode = 'S1' ".
            for (Receivingreturndetail returndetail : receivingreturndetailList) {
                if (returndetail.getReceivingReturnDetailID() != null) {
                    filter += "AND ReceivingID <> " + returndetail.getReceivingID().getReceivingID().toString() + " ";
                }
            }
            String supplierCode = receivingsummary.getSupplierCode().getSupplierCode();
            // escape quotes so the code stays inside the SQL literal
            filter += "AND SupplierCode = '" + supplierCode.replace("'", "''") + "' ";

            ReceivingDialogForReturn receivingDialog = new ReceivingDialogForReturn(null, receivingsummary.getSiteCode().getSiteCode(), null, filter, getBaseEntityManager());
            // The dialog's right edge lines up with the button's right edge, and its bottom sits 5
            // pixels above the button. A button at x 800 and 120 wide, with a 600-wide dialog,
            // gives x 320.
            Point p = addReceivingButton.getLocationOnScreen();
            p.move(p.x - receivingDialog.getWidth() + addReceivingButton.getWidth(), p.y - receivingDialog.getHeight() - 5);
            receivingDialog.setLocation(p);
            receivingDialog.loadData();
            receivingDialog.setVisible(true);
            // Each picked receiving becomes a return line linked to it and to this header. The
            // line is added to the header's list and the table list and persisted at once, and
            // focus moves to column 4, Returned.
            for (int k = 0; k < receivingDialog.getPrimaryKeyList().size(); k++) {
                Receiving receiving = entityManager.find(Receiving.class, receivingDialog.getPrimaryKeyList().get(k));
                Receivingreturndetail detail = new Receivingreturndetail();
                detail.setReceivingID(receiving);
                detail.setReceivingNo(receivingsummary);
                receivingsummary.getReceivingreturndetailList().add(detail);
                receivingreturndetailList.add(detail);
                entityManager.persist(detail);
                selectRow(receivingreturndetailTable, receivingreturndetailList.size() - 1);
                receivingreturndetailTable.requestFocusInWindow();
                receivingreturndetailTable.setColumnSelectionInterval(4, 4);

            }

        }
    }

    /**
     * The source header is captured before super.performAdd(null) runs. Calling the superclass
     * method directly skips this class's performAdd override, so the copy's type code comes from
     * the source header instead of formFunction.
     */
    private void copyButtonActionPerformed(ActionEvent evt) {
        Receivingsummary source = (Receivingsummary) fetchEntityFromList();
        Receivingsummary destination = (Receivingsummary) super.performAdd(null);

        destination.setSiteCode(source.getSiteCode());
        destination.setSupplierCode(source.getSupplierCode());
        destination.setTypeCode(source.getTypeCode());
        destination.setTermCode(source.getTermCode());

        // Each source line becomes a new line on the new header, with item, received quantity,
        // price, batch, percentage1 and customer copied. The purchasing link, issued quantity and
        // percentages 2 to 5 are not copied, and the new lines go into both the header's list and
        // receivingList.
        for (Receiving sourceDetail : source.getReceivingList()) {
            Receiving destinationDetail = new Receiving();
            destinationDetail.setReceivingNo(destination);
            destinationDetail.setItemCode(sourceDetail.getItemCode());
            destinationDetail.setReceivedQuantity(sourceDetail.getReceivedQuantity());
            destinationDetail.setPrice(sourceDetail.getPrice());
            destinationDetail.setBatchNo(sourceDetail.getBatchNo());
            destinationDetail.setPercentage1(sourceDetail.getPercentage1());
            destinationDetail.setCustomerCode(sourceDetail.getCustomerCode());

            destination.getReceivingList().add(destinationDetail);
            receivingList.add(destinationDetail);
        }

        receivedDateField.requestFocusInWindow();
    }

    /**
     * Supplier and site must both be set because PurchasingDialog is opened with those two codes.
     */
    private void addPOButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (receivingsummary.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No supplier selected.");
        } else if (receivingsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else {
            String site = receivingsummary.getSiteCode().getSiteCode();
            String supplier = receivingsummary.getSupplierCode().getSupplierCode();
            PurchasingDialog purchasingDialog = new PurchasingDialog(null, supplier, site, getBaseEntityManager());
            Point p = addPOButton.getLocationOnScreen();
            p.move(p.x - purchasingDialog.getWidth() + addPOButton.getWidth(), p.y - purchasingDialog.getHeight() - 5);
            purchasingDialog.setLocation(p);
            purchasingDialog.loadData();
            purchasingDialog.setVisible(true);
            // The dialog can return several primary keys, and each one becomes one new line.
            for (int k = 0; k < purchasingDialog.getPrimaryKeyList().size(); k++) {
                // Each chosen purchase line is loaded with PESSIMISTIC_READ, a JPA shared lock
                // that lasts as long as the transaction it is taken in.
                Purchasing purchasing = entityManager.find(Purchasing.class, purchasingDialog.getPrimaryKeyList().get(k), LockModeType.PESSIMISTIC_READ);

                // The new line copies item, customer, price and the five percentages from the
                // purchase line; its received quantity is not set here. It is registered on the
                // header, on the purchase line's receiving list and in receivingList.
                // deleteDetailButton and performDelete undo the purchase-side link and call
                // recomputeReceivedQuantity.
                Receiving receiving = new Receiving();
                receiving.setReceivingNo(receivingsummary);
                int oldNumberOfItems = receivingsummary.getNumberOfItems();
                receivingsummary.getReceivingList().add(receiving);
                receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
                receiving.setItemCode(purchasing.getItemCode());
                receiving.setPurchasingID(purchasing);
                receiving.setCustomerCode(purchasing.getCustomerCode());
                receiving.setPrice(purchasing.getPrice());
                receiving.setPercentage1(purchasing.getPercentage1());
                receiving.setPercentage2(purchasing.getPercentage2());
                receiving.setPercentage3(purchasing.getPercentage3());
                receiving.setPercentage4(purchasing.getPercentage4());
                receiving.setPercentage5(purchasing.getPercentage5());
                purchasing.getReceivingList().add(receiving);
                receivingList.add(receiving);
                selectRow(receivingTable, receivingList.size() - 1);
                receivingTable.requestFocusInWindow();
                receivingTable.setColumnSelectionInterval(2, 2);
            }
        }
    }

    private void labelsButtonActionPerformed(ActionEvent evt) {
        // IDs are read through model indexes of the selected rows, so a sorted table still labels
        // the right lines; an exception from ReportLoader is shown as a message.
        List<Long> receiving = new ArrayList<>();
        for (int i = 0; i < receivingTable.getSelectedRows().length; i++) {
            receiving.add(receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRows()[i])).getReceivingID());
        }
        try {
            ReportLoader.showLabel(receiving, entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    private void printButtonActionPerformed(ActionEvent evt) {

        try {
            // The report is chosen by the selected header's receiving number, and a failure is
            // shown in a message dialog.
            ReportLoader.showReceivingReport(((Receivingsummary) fetchEntityFromList()).getReceivingNo(), entityManager);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    /**
     * Runs only when performEdit(entityManager, summaryTable, receivingsummaryList) returns true.
     * A header in status 'N' becomes 'A', with the current user as approver and the current time
     * as date, and the transaction is committed. Any other status is refused and the transaction
     * is rolled back. rowSelectionChanged then reloads the lines and button states.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            if (receivingsummary.getStatus() == 'N') {
                receivingsummary.setStatus('A');
                // merge returns a managed instance of the logged-in user for this entity manager,
                // and that instance is stored as approver.
                receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                receivingsummary.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, receivingsummary.getReceivingNo() + " has been approved.");
            } else {

                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }

    /**
     * Selected rows are collected as entities first, then deleted one by one after a check on the
     * table's current row count. Because the check runs inside the loop, selecting all 3 of 3 rows
     * deletes two and shows the message for the third.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        List<Receiving> list = new ArrayList<>();
        for (int i = 0; i < receivingTable.getSelectedRows().length; i++) {
            list.add(receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRows()[i])));
        }
        for (int i = 0; i < list.size(); i++) {
            if (receivingTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            } else {
                Receiving receiving = list.get(i);
                // Before removal the line's received quantity is set to 0. The line is taken off
                // its purchase line, whose received quantity is recomputed, and linked withdrawals
                // get receivingID null, which matches the pending-withdrawal query again.
                receiving.setReceivedQuantity(0.0);
                if (receiving.getPurchasingID() != null) {
                    receiving.getPurchasingID().getReceivingList().remove(receiving);
                    receiving.getPurchasingID().recomputeReceivedQuantity();
                }

                if (receiving.getWithdrawalList() != null) {
                    for (int j = 0; j < receiving.getWithdrawalList().size(); j++) {
                        receiving.getWithdrawalList().get(j).setReceivingID(null);
                    }
                }
                // The line leaves the table list, the entity manager and the header's list, and a
                // numberOfItems change with old and new counts keeps the count field current.
                receivingList.remove(receiving);
                entityManager.remove(receiving);
                Receivingsummary receivingSummary = (Receivingsummary) fetchEntityFromList();
                int oldNumberOfItems = receivingSummary.getNumberOfItems();
                receivingSummary.getReceivingList().remove(receiving);
                receivingSummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingSummary.getNumberOfItems());
                selectRow(receivingTable, receivingList.size() - 1);
                receivingTable.requestFocusInWindow();
                receivingTable.setColumnSelectionInterval(2, 2);
            }
        }
    }

    private void addItemButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        String filter = null;
        // In Voucher mode the item lookup gets the extra condition Inventory IN (0, 1); in
        // Receiving mode the filter stays null.
        if (formFunction == FormFunction.Voucher) {
            filter = " AND Inventory IN (0, 1) ";
        }
        // ItemDialog receives the optional filter and the base entity manager, and is placed by
        // the same rule as the other lookups: right-aligned with the button, 5 pixels above it.
        ItemDialog itemDialog = new ItemDialog(null, filter, getBaseEntityManager());
        Point p = addItemButton.getLocationOnScreen();
        p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // A null primary key means nothing was picked, and no line is added.
        if (itemDialog.getPrimaryKey() != null) {
            // refresh reloads the item from the database and overwrites unsaved in-memory changes
            // to it.
            Item item = entityManager.find(Item.class, itemDialog.getPrimaryKey());
            entityManager.refresh(item);
            Receiving receiving = new Receiving();
            receiving.setReceivingNo(receivingsummary);
            int oldNumberOfItems = receivingsummary.getNumberOfItems();
            receivingsummary.getReceivingList().add(receiving);
            receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
            receiving.setItemCode(item);

            // The price comes from the receiving line with the highest receivingID for this item;
            // with no earlier line the price is left unset.
            Query query = entityManager.createQuery("SELECT r FROM Receiving r WHERE r.itemCode = :item ORDER BY r.receivingID DESC");
            query.setParameter("item", item);
            List<Receiving> list = query.getResultList();
            if (!list.isEmpty()) {
                receiving.setPrice(list.get(0).getPrice());
            }
            receivingList.add(receiving);

            selectRow(receivingTable, receivingList.size() - 1);
            receivingTable.requestFocusInWindow();
            receivingTable.setColumnSelectionInterval(2, 2);
        }
    }

    private void filterButtonActionPerformed(ActionEvent evt) {

    }

    /**
     * No condition blocks deletion here; performDelete checks for a selection and asks for
     * confirmation itself.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Returns true in every case, so it does not block a save. Its effect is to set each line's
     * item cost to the line's price; customSave sets the item's selling price from the same price.
     */
    @Override
    protected boolean canSave() {
        for (Receiving receiving : receivingList) {
            receiving.getItemCode().setCost(receiving.getPrice());
        }
        return true;
    }

    /**
     * A new TableRowSorter drops any sort before the line list is rebuilt. Both line lists are
     * cleared and, with a header selected, refilled from that header; Receiving lines are sorted
     * by their natural order, and lines with a memo number are removed. super.rowSelectionChanged
     * runs whether or not a header is selected.
     */
    @Override
    protected void rowSelectionChanged() {
        receivingTable.setRowSorter(new TableRowSorter(receivingTable.getModel()));
        receivingList.clear();
        receivingreturndetailList.clear();
        receivingTable.getTableHeader().resizeAndRepaint();
        if (summaryTable.getSelectedRow() != -1) {
            receivingList.addAll(((Receivingsummary) fetchEntityFromList()).getReceivingList());
            receivingreturndetailList.addAll(((Receivingsummary) fetchEntityFromList()).getReceivingreturndetailList());
            Collections.sort(receivingList);
            for (int i = 0; i
                    < receivingList.size(); i++) {
                if (receivingList.get(i).getMemoNo() != null) {
                    receivingList.remove(i);
                    i--;
                }
            }
            if (!receivingList.isEmpty()) {
                receivingTable.setRowSelectionInterval(0, 0);
                receivingTable.scrollRectToVisible(receivingTable.getCellRect(0, 0, true));
            }
            if (!receivingreturndetailList.isEmpty()) {
                receivingreturndetailTable.setRowSelectionInterval(0, 0);
                receivingreturndetailTable.scrollRectToVisible(receivingreturndetailTable.getCellRect(0, 0, true));
            }
            updateButtonState();
        }
        super.rowSelectionChanged();
    }

    /**
     * Starts by disabling the five action buttons and enabling the listed columns, then narrows
     * that. With a header selected in NORMAL state, the columns are locked and buttons are enabled
     * by status and by rights named baseTitle plus a suffix. In other states only Price is enabled
     * explicitly and the buttons stay disabled.
     */
    private void updateButtonState() {
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        editButton.setEnabled(false);
        labelsButton.setEnabled(false);
        copyButton.setEnabled(false);

        enableColumn(receivingTable, "Previous", true);
        enableColumn(receivingTable, "Current", true);
        enableColumn(receivingTable, "Received", true);
        enableColumn(receivingTable, "Serial", true);
        enableColumn(receivingTable, "%1", true);
        enableColumn(receivingTable, "%2", true);
        enableColumn(receivingTable, "%3", true);
        enableColumn(receivingTable, "%4", true);
        enableColumn(receivingTable, "%5", true);
        enableColumn(receivingreturndetailTable, "Returned", true);
        // Columns get an equal share of the current total width by integer division, so 830 pixels
        // over 8 columns gives 103 each; the 500-pixel maximum caps later resizing.
        int columnWidth = (int) Math.floor(receivingTable.getColumnModel().getTotalColumnWidth() / receivingTable.getColumnCount());
        for (int i = 0; i < receivingTable.getColumnCount(); i++) {
            receivingTable.getColumnModel().getColumn(i).setMaxWidth(500);
            receivingTable.getColumnModel().getColumn(i).setWidth(columnWidth);
            receivingTable.getColumnModel().getColumn(i).setResizable(true);
        }
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary r = (Receivingsummary) fetchEntityFromList();
            enableColumn(receivingTable, "Price", true);
            if (formState == BaseForm.FormState.NORMAL) {
                enableColumn(receivingTable, "Received", false);
                enableColumn(receivingTable, "Price", false);
                enableColumn(receivingTable, "Serial", false);
                enableColumn(receivingTable, "%1", false);
                enableColumn(receivingTable, "%2", false);
                enableColumn(receivingTable, "%3", false);
                enableColumn(receivingTable, "%4", false);
                enableColumn(receivingTable, "%5", false);
                enableColumn(receivingreturndetailTable, "Returned", false);
                // Approve needs status 'N' and the Approve right. Edit needs the Edit right for a
                // status other than 'A' and the Edit Approved right for 'A'. Print and Labels
                // share the Print right, and Copy uses the Add right.
                if (r.getStatus() == 'N') {
                    if (LoginInfo.hasRights(baseTitle + " - Approve")) {
                        approveButton.setEnabled(true);
                    }
                }
                if (LoginInfo.hasRights(baseTitle + " - Print")) {
                    printButton.setEnabled(true);
                    labelsButton.setEnabled(true);
                }
                if (r.getStatus() != 'A') {
                    if (LoginInfo.hasRights(baseTitle + " - Edit")) {
                        editButton.setEnabled(true);
                    }
                }
                if (r.getStatus() == 'A') {
                    if (LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                        editButton.setEnabled(true);
                    }
                }
                if (LoginInfo.hasRights(baseTitle + " - Add")) {
                    copyButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Builds a JPQL query from the filter widgets; named parameters are kept in a map and
        // bound after the query is created. Headers are reached through their receiving lines, so
        // a header with no lines is not listed, and DISTINCT removes duplicates when one header
        // has several lines.
        receivingsummaryList.clear();
        HashMap param = new HashMap<>();
        StringBuilder queryStr = new StringBuilder();
        queryStr.append(" SELECT DISTINCT receivingsummary ");
        queryStr.append("   FROM Receiving receiving ");
        queryStr.append("   JOIN receiving.receivingNo receivingsummary ");
        queryStr.append("  WHERE 1 = 1 ");
        if (supplierCodeFilter.getEntity() != null) {
            queryStr.append("AND receivingsummary.supplierCode = :supplier ");
            param.put("supplier", supplierCodeFilter.getEntity());
        }
        if (itemFilter.getEntity() != null) {
            queryStr.append("AND receiving.itemCode = :item ");
            param.put("item", itemFilter.getEntity());
        }
        // The search text is wrapped in wildcards and matched against the voucher number, the
        // reference and the lines' batch numbers, so typing 045 matches any of them containing
        // 045.
        if (!documentNoFilter.getText().isEmpty()) {
            queryStr.append("AND (receivingsummary.receivingNo LIKE :filter OR receivingsummary.receiptNo LIKE :filter OR receiving.batchNo LIKE :filter) ");
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        // Both date bounds are inclusive, and either can be left empty.
        if (fromDateFilter.getDate() != null) {
            queryStr.append("AND receivingsummary.actualReceivedDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            queryStr.append("AND receivingsummary.actualReceivedDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // The type literal follows formFunction, matching the codes performAdd assigns to new
        // headers.
        if (formFunction == FormFunction.Receiving) {
            queryStr.append("AND receivingsummary.typeCode.typeCode = 'RR' ");
        } else {
            queryStr.append("AND receivingsummary.typeCode.typeCode = 'Voucher' ");
        }
        // Status text maps New to 'N' and Approved to 'A'; any other value except All maps to 'C'.
        if (!statusFilter.getSelectedItem().toString().equals("All")) {
            queryStr.append("AND receivingsummary.status = :status ");
            if (statusFilter.getSelectedItem().toString().equals("New")) {
                param.put("status", 'N');
            } else if (statusFilter.getSelectedItem().toString().equals("Approved")) {
                param.put("status", 'A');
            } else {
                param.put("status", 'C');
            }
        }
        queryStr.append("ORDER BY receivingsummary.receivingNo DESC ");

        receivingsummaryQuery = entityManager.createQuery(queryStr.toString());
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            receivingsummaryQuery.setParameter(key, param.get(key));
        }
        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());

        updateButtonState();
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // The base class creates the new header. This override assigns the transaction type found
        // by its id, "Voucher" or "RR", and recomputes the buttons. copyButtonActionPerformed
        // calls the superclass version directly and so skips this assignment.
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        if (formFunction == FormFunction.Voucher) {
            receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "Voucher"));
        } else {
            receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "RR"));
        }
        updateButtonState();
        return receivingsummary;
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        // The selected line row is saved before super.performEdit and selected again afterwards.
        // If the header is already approved, editing it stamps the approval date with the current
        // time and the approver with the current user.
        int row = receivingTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(receivingTable, row);
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (receivingsummary.getStatus() == 'A') {
            receivingsummary.setApprovedDate(new Date());
            receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        // Deletion marks the header rather than removing it. After a Yes, lines are detached from
        // withdrawals and purchase lines, return lines recompute on their sources, and the header
        // is set to status 'C' and committed. A No rolls back the entity manager's transaction.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else {
            if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
                Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
                if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                    for (Receiving receiving : receivingList) {
                        // Each line is merged so the changes below apply to managed instances.
                        // Linked withdrawals lose their receiving link, issued quantity becomes 0
                        // when any were linked, and the purchase line's received quantity is
                        // recomputed without this line.
                        receiving = entityManager.merge(receiving);
                        if (receiving.getWithdrawalList() != null) {
                            if (!receiving.getWithdrawalList().isEmpty()) {
                                for (int i = 0; i < receiving.getWithdrawalList().size(); i++) {
                                    Withdrawal withdrawal = entityManager.merge(receiving.getWithdrawalList().get(i));
                                    withdrawal.setReceivingID(null);
                                }
                                receiving.setIssuedQuantity(0.0);
                            }
                        }

                        if (receiving.getPurchasingID() != null) {
                            receiving.getPurchasingID().getReceivingList().remove(receiving);
                            receiving.getPurchasingID().recomputeReceivedQuantity();
                        }
                    }

                    // For each return line, the source receiving's returned quantity is
                    // recomputed; update() on the header runs before the status change and the
                    // commit.
                    for (int i = 0; i < receivingreturndetailList.size(); i++) {
                        Receivingreturndetail receivingreturndetail = entityManager.merge(receivingreturndetailList.get(i));
                        if (receivingreturndetail.getReceivingID() != null) {
                            receivingreturndetail.getReceivingID().recomputeReturnQuantity();
                        }
                    }
                    receivingsummary.update();
                    receivingsummary.setStatus('C');
                    entityManager.getTransaction().commit();
                    JOptionPane.showMessageDialog(this, "Record deleted.");
                } else {
                    entityManager.getTransaction().rollback();
                }
            }
            updateButtonState();
        }
    }

    @Override
    protected void customSave() {
        // Only a new header gets a voucher number, generated from its type's series code and its
        // actual received date; an edited header keeps its number.
        if (formState == BaseForm.FormState.ADD) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getActualReceivedDate()));
        }
        // Each line's price becomes its item's selling price, alongside the cost that canSave sets
        // from the same price.
        for (Receiving receiving : receivingList) {
            receiving.getItemCode().setSellingPrice(receiving.getPrice());
        }
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // updateButtonState runs after each state change so that columns and buttons follow the
        // new state.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void afterSave() {
        // Headers with status 'C' are skipped. For each line, open withdrawals for the same item
        // with no receiving yet are read, oldest withdrawalID first, and linked inside a
        // transaction that is begun and committed per line.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (receivingsummary.getStatus() != 'C') {
            //check for previously issued items awaiting purchase
            for (Receiving receiving : receivingList) {
                Query query = entityManager.createQuery("SELECT w FROM Withdrawal w WHERE w.receivingID IS NULL AND w.itemCode = :item AND w.withdrawalNo.status <> 'C' ORDER BY w.withdrawalID");
                query.setParameter("item", receiving.getItemCode());
                List<Withdrawal> withdrawalList = query.getResultList();
                entityManager.getTransaction().begin();
                //assign the available quantity to the pending withdrawals in order
                for (Withdrawal withdrawal : withdrawalList) {
                    // Conversion turns the line's available quantity into the withdrawal's units.
                    // If it covers the whole released quantity, the withdrawal is linked as is:
                    // available 5 with conversion 2 covers 10, so a withdrawal of 8 is linked
                    // whole. When available is 0 or less, the withdrawal is left alone.
                    if (receiving.getAvailable() * withdrawal.getConversion().floatValue() >= withdrawal.getReleasedQuantity()) {
                        withdrawal.setReceivingID(receiving);
                        receiving.getWithdrawalList().add(withdrawal);
                        // recomputeIssuedQuantity runs after each link, before getAvailable is
                        // read again for the next withdrawal in the loop.
                        receiving.recomputeIssuedQuantity();

                    } else if (receiving.getAvailable() > 0.0) {
                        // A partly covered withdrawal is split, and remaining is computed before
                        // the released quantity is overwritten. For example, available 3 with
                        // conversion 2 covers 6 of 10, leaving 4. The original keeps 6 and is
                        // linked to the line, while a copy with the same header, item, price,
                        // conversion, unit and seq takes the 4 and has no receiving link.
                        double remaining = withdrawal.getReleasedQuantity() - (receiving.getAvailable() * withdrawal.getConversion().floatValue());
                        withdrawal.setReceivingID(receiving);
                        receiving.getWithdrawalList().add(withdrawal);
                        withdrawal.setReleasedQuantity(receiving.getAvailable() * withdrawal.getConversion().floatValue());
                        receiving.recomputeIssuedQuantity();

                        //create new withdrawal for the remaining quantity
                        Withdrawal copy = new Withdrawal();
                        copy.setWithdrawalNo(withdrawal.getWithdrawalNo());
                        copy.setItemCode(withdrawal.getItemCode());
                        copy.setReleasedQuantity(remaining);
                        copy.setPrice(withdrawal.getPrice());
                        copy.setConversion(withdrawal.getConversion());
                        copy.setUnitOfMeasureCode(withdrawal.getUnitOfMeasureCode());
                        copy.setSeq(withdrawal.getSeq());
                        // The copy is added to the withdrawal header's list, and reassignPayments
                        // is called on that header after the split.
                        withdrawal.getWithdrawalNo().getWithdrawalList().add(copy);
                        withdrawal.getWithdrawalNo().reassignPayments();
                        entityManager.persist(withdrawal);
                    }
                }

                entityManager.getTransaction().commit();
            }
        }
    }
}
