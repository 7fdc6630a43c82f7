package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.BaseEntity;

import form.BaseForm;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import lookup.BaseDialog;
import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

/**
 * The base of the report forms: filter fields that narrow the loaded rows as the user types, and
 * copying the rows shown to the clipboard; for the reports laid out by initReport also the date
 * range, Load, Print, loading rows through parameters and a running balance.
 */
public abstract class BaseReport extends BaseForm {

    private final List<JTextField> filterFields = new ArrayList<>();
    protected JDateChooser fromDateField;
    protected JDateChooser toDateField;

    /**
     * Lays out a report around its table: the filters in a row (a String is a label), followed by
     * the From and To dates; below them a Filter field that filters the loaded rows, and Load
     * (performFilter), Copy and Print (the rows shown, under the form's title).
     */
    protected void initReport(EntityManager entityManager, ResultSetTable table, Object... filters) {
        setBaseEntityManager(entityManager);
        setBaseTable(table);
        table.setAutoCreateRowSorter(true);
        table.setDefaultRenderer(Date.class, dateRenderer);
        table.setDefaultRenderer(Double.class, amountRenderer);
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        JTextField filterField = new JTextField();
        setBaseFilterField(filterField);
        JButton loadButton = new JButton("Load");
        loadButton.setMnemonic('L');
        setBaseFilterButton(loadButton);
        JButton copyButton = new JButton("Copy");
        copyButton.addActionListener(evt -> copyToClipboard());
        JButton printButton = new JButton("Print");
        printButton.addActionListener(evt -> {
            try {
                ReportLoader.loadReport(baseTitle, table.getFilteredModel());
            } catch (JRException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        });
        JLabel filterLabel = new JLabel("Filter:");
        JScrollPane scrollPane = new JScrollPane(table);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup filterRow = layout.createSequentialGroup();
        GroupLayout.ParallelGroup filterColumn = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
        List<Object> row = new ArrayList<>(Arrays.asList(filters));
        row.addAll(Arrays.asList("From:", fromDateField, "To:", toDateField));
        for (Object filter : row) {
            Component component = filter instanceof String ? new JLabel((String) filter) : (Component) filter;
            if (component instanceof JDateChooser) {
                ((JDateChooser) component).setDateFormatString(dateFormat);
                setFieldProperties(component);
            }
            int width = component instanceof JLabel ? GroupLayout.DEFAULT_SIZE : component instanceof JDateChooser ? 130 : 300;
            filterRow.addComponent(component, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE);
            filterColumn.addComponent(component, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        }
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(filterRow)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterLabel)
                        .addComponent(filterField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                        .addComponent(loadButton)
                        .addComponent(copyButton)
                        .addComponent(printButton))
                .addComponent(scrollPane));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(filterColumn)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterLabel)
                        .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(loadButton)
                        .addComponent(copyButton)
                        .addComponent(printButton))
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
        pack();
    }

    /** Loads the rows of sql, run with params, into the table, filtered by the filter fields. */
    protected void loadRows(ResultSetTable table, String sql, Object... params) {
        table.loadResultSet(BaseDialog.query(baseEntityManager, sql, params));
    }

    /** Rows loaded any way come with a new row sorter: it takes the filter fields as they stand. */
    @Override
    protected void setBaseTable(JTable table) {
        super.setBaseTable(table);
        table.addPropertyChangeListener("rowSorter", e -> {
            if (e.getNewValue() != baseSorter) {
                baseSorter = (TableRowSorter) e.getNewValue();
                applyFilter();
            }
        });
    }

    /**
     * Adds a Balance column: the running sum of column plus less column minus (an empty cell is
     * 0) in the order loaded; then drops the rows dated (column 0) before the From date, so the
     * balance carries what came before them.
     */
    protected void addBalance(ResultSetTable table, int plus, int minus) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        Object[] balance = new Object[model.getRowCount()];
        double total = 0;
        for (int i = 0; i < balance.length; i++) {
            total += amount(model.getValueAt(i, plus)) - amount(model.getValueAt(i, minus));
            balance[i] = total;
        }
        model.addColumn("Balance", balance);
        Date from = fromDateField.getDate();
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            Date date = (Date) model.getValueAt(i, 0);
            if (from != null && (date == null || date.before(from))) {
                model.removeRow(i);
            }
        }
    }

    private static double amount(Object value) {
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    /** The key of the lookup's entity, or null when it has none. */
    protected static Object key(BaseLookup lookup) {
        return lookup.getEntity() == null ? null : ((BaseEntity) lookup.getEntity()).getPrimarykey();
    }

    /** The chooser's date as an SQL date, or null when it has none. */
    protected static Object date(JDateChooser chooser) {
        return chooser.getDate() == null ? null : new java.sql.Date(chooser.getDate().getTime());
    }

    protected void setBaseFilterField(JTextField field) {
        filterFields.add(field);
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        });
    }

    /** Keeps the rows in which every filled filter field's text stands in some column. */
    private void applyFilter() {
        if (baseSorter == null) {
            baseSorter = new TableRowSorter(baseTable.getModel());
            baseTable.setRowSorter(baseSorter);
        }
        List<RowFilter<Object, Object>> filters = new ArrayList<>();
        for (JTextField field : filterFields) {
            if (!field.getText().isEmpty()) {
                filters.add(RowFilter.regexFilter("(?i)" + Pattern.quote(field.getText())));
            }
        }
        baseSorter.setRowFilter(RowFilter.andFilter(filters));
    }

    /** Puts the column names and the rows shown on the clipboard, tab separated. */
    protected void copyToClipboard() {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < baseTable.getColumnCount(); c++) {
            sb.append(c == 0 ? "" : "\t").append(baseTable.getColumnName(c));
        }
        for (int r = 0; r < baseTable.getRowCount(); r++) {
            sb.append("\n");
            for (int c = 0; c < baseTable.getColumnCount(); c++) {
                Object value = baseTable.getValueAt(r, c);
                sb.append(c == 0 ? "" : "\t").append(value == null ? "" : value);
            }
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
    }
}
