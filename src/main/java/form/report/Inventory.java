/*
 * Shows an item stock report: one grouped SQL query is loaded into a sortable table, and the
 * Quantity column is summed into a read-only total. performFilter runs loadData, which builds the
 * query from the Specs and Code text and the minimum Quantity and records which column holds
 * quantities, and then refreshTotal, which reads that column. The entity manager made in
 * initComponents is handed to the base report and also to the stock card dialog. Print sends the
 * table's filtered model to a report named Inventory. View Stock Card opens a stock card dialog
 * for the selected row's item code over the two chosen dates.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

/**
 * Report window whose query, column indexes and totals are all built here; everything else comes
 * from BaseReport.
 */
public class Inventory extends BaseReport {
    
    /**
     * Stays at -1 until the first loadData, so refreshTotal depends on loadData having run first.
     */
    int totalColIndex = -1;
    private JButton copyButton;
    private JTextField descField;
    private JDateChooser endDateField;
    private EntityManager entityManager;
    private JButton filterButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private ButtonGroup meatOrSupplies;
    private JButton printButton;
    private JFormattedTextField quantityField;
    private ResultSetTable resultTable;
    private JTextField specsField;
    private JTextField codeField;
    private JDateChooser startDateField;
    private ButtonGroup summaryOrDetail;
    private JFormattedTextField totalField;
    private JButton viewStockCardButton;
    
    /**
     * initComponents must run before the base setters, because it creates the table, button,
     * fields and entity manager that they receive.
     */
    public Inventory() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);        
        setBaseFilterButton(filterButton);
        setBaseFilterField(specsField);
        setBaseFilterField(descField);
                                                      
        // The two date choosers are not used in the query; they only set the range passed to the
        // stock card dialog.
        setFieldProperties(startDateField);
        setFieldProperties(endDateField);
    }

    private void initComponents() {

        // In a GUI builder's design mode no persistence unit is opened and the field stays null;
        // at run time a new factory is built from the unit named PU on every construction.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        summaryOrDetail = new ButtonGroup();
        meatOrSupplies = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        printButton = new JButton();
        filterButton = new JButton();
        totalField = new JFormattedTextField();
        jLabel1 = new JLabel();
        viewStockCardButton = new JButton();
        specsField = new JTextField();
        jLabel5 = new JLabel();
        startDateField = new JDateChooser();
        endDateField = new JDateChooser();
        jLabel7 = new JLabel();
        quantityField = new JFormattedTextField();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        descField = new JTextField();
        jLabel8 = new JLabel();
        codeField = new JTextField();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        // The table starts with no rows or columns until the first loadData replaces its model.
        resultTable.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        totalField.setEditable(false);
        // The "#0" pattern shows the total with no grouping or decimals; DecimalFormat rounds
        // half-even, so a total of 12.5 appears as 12.
        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        totalField.setName("totalField"); // NOI18N

        jLabel1.setText("Total Quantity:");
        jLabel1.setName("jLabel1"); // NOI18N

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        specsField.setName("specsField"); // NOI18N

        jLabel5.setText("Specs:");
        jLabel5.setName("jLabel5"); // NOI18N

        startDateField.setDateFormatString(dateFormat);
        startDateField.setName("startDateField"); // NOI18N

        endDateField.setDateFormatString(dateFormat);
        endDateField.setName("endDateField"); // NOI18N

        jLabel7.setText("to");
        jLabel7.setName("jLabel7"); // NOI18N

        // Unlike the total, the minimum quantity accepts grouped input, such as 1,000, which the
        // formatter parses to the number 1000.
        quantityField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0"))));
        // setText alone does not commit a value, so getValue can still be null until the user
        // edits and commits the field; loadData checks for that.
        quantityField.setText("0");
        quantityField.setName("quantityField"); // NOI18N

        jLabel2.setText("Quantity:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Desc:");
        jLabel6.setName("jLabel6"); // NOI18N

        descField.setName("descField"); // NOI18N

        jLabel8.setText("Code:");
        jLabel8.setName("jLabel8"); // NOI18N

        codeField.setName("codeField"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(viewStockCardButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(startDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(endDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, 199, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addGap(1, 1, 1)
                                .addComponent(jLabel5)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(specsField, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jLabel8)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(codeField, GroupLayout.PREFERRED_SIZE, 258, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel2)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(quantityField, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(filterButton)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(copyButton)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(printButton))
                                    .addComponent(descField, GroupLayout.PREFERRED_SIZE, 258, GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );

        // Linking gives specsField and codeField one shared width, the larger of their preferred
        // sizes (258).
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{specsField, codeField});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(specsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(quantityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel8)
                    .addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterButton)
                    .addComponent(copyButton)
                    .addComponent(printButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 272, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)
                        .addComponent(viewStockCardButton))
                    .addComponent(startDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(endDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pack();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();                
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            // getFilteredModel supplies the rows the table currently shows. A JRException does not
            // propagate; its message is shown in a dialog instead.
            ReportLoader.loadReport("Inventory", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    private void viewStockCardButtonActionPerformed(ActionEvent evt) {
        // -1 means no row is selected, in which case the button does nothing.
        if (resultTable.getSelectedRow() != -1) {
            // Column 0 is the Code column of the query. The selected index is a view index, and
            // JTable.getValueAt also takes view indexes, so this reads the right row after
            // sorting.
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();
            // The chosen dates are passed as they stand, so either one may be null if no date was
            // picked.
            StockCardDialog dialog = new StockCardDialog(null, "01", itemCode, startDateField.getDate(), endDateField.getDate(), entityManager);
            Point p = viewStockCardButton.getLocationOnScreen();
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocationRelativeTo(null);
            // The dialog's data is loaded before it is shown.
            dialog.loadData();
            dialog.setVisible(true);
        }
    }
    
    /**
     * Adds up the quantity column row by row. Each cell must hold a Double or the cast throws.
     * With no rows the total is 0, and rows of 5.0 and 7.5 give 12.5.
     */
    private void refreshTotal() {
        double total = 0;
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                total += (Double)resultTable.getValueAt(i, totalColIndex);
            }
        }
        totalField.setValue(total);
    }
    
    /**
     * Order matters: loadData fills the table and sets totalColIndex, which refreshTotal then
     * reads.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        loadData();    
        refreshTotal();
    }
    
    /**
     * Rebuilds the whole query on each call and loads it into the table. The SELECT order fixes
     * the column indexes used below: 0 Code, 1 Description, 2 Specs, 3 Price, 4 Quantity, 5 Unit,
     * 6 Cost.
     */
    private void loadData() {
        StringBuilder sb = new StringBuilder();        
        sb.append("   SELECT item.ItemCode 'Code' ");
        sb.append("         ,ItemDesc 'Description' ");
        sb.append("         ,ItemSpecs 'Specs' ");
        sb.append("         ,item.SellingPrice 'Price' ");
        // On-hand stock is the sum of received minus issued minus returned over the item's receipt
        // rows, less the pending withdrawal quantity divided by Conversion. Example: receipts
        // giving 10 - 3 - 1 = 6, and a withdrawal of 24 with Conversion 12, which takes away 2,
        // leave a Quantity of 4. IFNULL turns a missing sum into 0.
        sb.append("         ,IFNULL(SUM(ReceivedQuantity - IssuedQuantity - ReturnQuantity), 0) - IFNULL((SELECT SUM(ReceivedQuantity / Conversion) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE withdrawal.ItemCode = item.ItemCode AND ReceivingID IS NULL AND Status <> 'C'), 0) 'Quantity' ");
        sb.append("         ,UnitOfMeasureDesc 'Unit' ");
        sb.append("         ,Amount 'Cost' ");
        sb.append("     FROM item ");
        sb.append("     JOIN itemgroup ");
        sb.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        sb.append("LEFT JOIN receiving ");        
        sb.append("       ON receiving.ItemCode = item.ItemCode ");        
        sb.append("LEFT JOIN receivingsummary ");
        sb.append("       ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");        
        sb.append("LEFT JOIN unitofmeasure ");
        sb.append("       ON unitofmeasure.UnitOfMeasureCode = item.BuyUnit ");        
        // Because this filter tests receivingsummary.Status, rows from the LEFT JOINs with no
        // matching receiving summary (Status null) drop out. An item is listed only if it has at
        // least one receipt with Status 'A'.
        sb.append("    WHERE Inventory = 2 ");
        sb.append("      AND receivingsummary.Status = 'A' ");
        
        // user text is escaped so it stays inside the SQL string literal
        if (!specsField.getText().isEmpty()) {
            sb.append("  AND ItemSpecs LIKE '%").append(specsField.getText().replace("\\", "\\\\").replace("'", "''")).append("%' ");
        }
        
        if (!codeField.getText().isEmpty()) {
            sb.append("  AND item.ItemCode LIKE '%").append(codeField.getText().replace("\\", "\\\\").replace("'", "''")).append("%' ");
        }
        
        // Rows are grouped per item, so the SUMs in the select list and the HAVING clause total
        // all of that item's receipt rows.
        sb.append("GROUP BY item.ItemCode ");        
        
        // The HAVING test uses only the receipt sum, without the withdrawal deduction in the
        // Quantity column. The Number value's toString gives plain digits, so 1,000 entered
        // becomes 1000 in the SQL.
        if (quantityField.getValue() != null) {
            sb.append("HAVING IFNULL(SUM(ReceivedQuantity - IssuedQuantity - ReturnQuantity), 0) >= ").append(quantityField.getValue().toString()).append(" ");
        }
        
        // Sorts by the first selected column, the item code.
        sb.append("ORDER BY 1 ");
        resultTable.loadResultSet(getResultSet(sb.toString()));
        // Renderers are applied by index after each load because loadResultSet builds new columns.
        // Price and Cost get the amount renderer and Quantity gets the quantity renderer.
        // Reordering the SELECT means updating these indexes and totalColIndex.
        resultTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        // Points refreshTotal at the Quantity column.
        totalColIndex = 4;                
        // Clears the inherited sorter reference after each new result set.
        baseSorter = null;
    }

    @Override
    protected void formLoad() {
        super.formLoad();
    }
}
