package lookup;

import control.ResultSetTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

/**
 * A modal dialog. Built with (parent, modal) it is a plain container that Escape hides. Built
 * with a title and an SQL query it lists the query's rows with a search field: OK, Enter or a
 * double click picks the selected rows, Cancel or Escape picks none. The first column of a row is
 * its key.
 */
public class BaseDialog extends JDialog {

    protected ResultSetTable resultTable;
    private EntityManager entityManager;
    private String sql;
    private Object[] params;
    private JPanel filterPanel;
    private JTextField searchField;
    private final Map<JTextField, Integer> filterFields = new LinkedHashMap<>();
    private final List<Object> primaryKeyList = new ArrayList<>();

    public BaseDialog(Frame parent, boolean modal) {
        super(parent, modal);
        getRootPane().registerKeyboardAction(e -> cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /** A list of the rows of sql, run with params when loadData() is called. */
    protected BaseDialog(Frame parent, String title, EntityManager entityManager, String sql, Object... params) {
        this(parent, true);
        this.entityManager = entityManager;
        this.sql = sql;
        this.params = params;
        setTitle(title);

        filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        resultTable = new ResultSetTable();
        resultTable.setAutoCreateRowSorter(true);
        resultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    ok();
                }
            }
        });
        resultTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ok");
        resultTable.getActionMap().put("ok", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> ok());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> cancel());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        // Enter in a filter field presses OK.
        getRootPane().setDefaultButton(okButton);

        add(filterPanel, BorderLayout.NORTH);
        add(new JScrollPane(resultTable), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        searchField = addFilterField("Search:", -1);
        setSize(640, 400);
    }

    /**
     * Adds a text field that shows only the rows whose given column (any column when -1) contains
     * its text.
     */
    protected JTextField addFilterField(String label, int column) {
        JTextField field = new JTextField(15);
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
        filterPanel.add(new JLabel(label));
        filterPanel.add(field);
        filterFields.put(field, column);
        return field;
    }

    /** Starts the search field with the text (null for none). */
    protected void setSearchText(String text) {
        searchField.setText(text);
    }

    private void applyFilter() {
        List<RowFilter<Object, Object>> filters = new ArrayList<>();
        for (Map.Entry<JTextField, Integer> entry : filterFields.entrySet()) {
            String regex = "(?i)" + Pattern.quote(entry.getKey().getText());
            filters.add(entry.getValue() < 0 ? RowFilter.regexFilter(regex) : RowFilter.regexFilter(regex, entry.getValue()));
        }
        ((TableRowSorter) resultTable.getRowSorter()).setRowFilter(RowFilter.andFilter(filters));
    }

    /** Runs the query and fills the table. */
    public void loadData() {
        resultTable.loadResultSet(query(entityManager, sql, params));
        applyFilter();
    }

    /** The key of the first picked row; null when none was picked. */
    public Object getPrimaryKey() {
        return primaryKeyList.isEmpty() ? null : primaryKeyList.get(0);
    }

    /** The keys of the picked rows; empty when none was picked. */
    public List<Object> getPrimaryKeyList() {
        return primaryKeyList;
    }

    private void ok() {
        // With nothing selected, Enter in the search field picks the first row shown.
        if (resultTable.getSelectedRowCount() == 0 && resultTable.getRowCount() > 0) {
            resultTable.setRowSelectionInterval(0, 0);
        }
        primaryKeyList.clear();
        for (int row : resultTable.getSelectedRows()) {
            primaryKeyList.add(resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(row), 0));
        }
        setVisible(false);
    }

    private void cancel() {
        primaryKeyList.clear();
        setVisible(false);
    }

    /**
     * Runs sql with params (dates as SQL dates) through a JDBC connection of its own, built from
     * the entity manager's connection properties, and returns the rows read into a disconnected
     * result set.
     */
    public static ResultSet query(EntityManager entityManager, String sql, Object... params) {
        Map<String, Object> p = entityManager.getEntityManagerFactory().getProperties();
        try (Connection connection = DriverManager.getConnection((String) p.get("javax.persistence.jdbc.url"),
                (String) p.get("javax.persistence.jdbc.user"), (String) p.get("javax.persistence.jdbc.password"));
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i] instanceof Date ? new java.sql.Date(((Date) params[i]).getTime()) : params[i]);
            }
            CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
            rowSet.populate(statement.executeQuery());
            return rowSet;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
}
