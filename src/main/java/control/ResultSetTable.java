package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A table that shows the rows of a result set. Its cells are not editable, and each column takes
 * the class of its values, so numbers sort as numbers.
 */
public class ResultSetTable extends JTable {

    /** Replaces the model with the rows of the result set, headed by its column labels. */
    public void loadResultSet(ResultSet resultSet) {
        try {
            ResultSetMetaData metaData = resultSet.getMetaData();
            Vector<String> columns = new Vector<>();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                columns.add(metaData.getColumnLabel(i));
            }
            Vector<Vector<Object>> rows = new Vector<>();
            while (resultSet.next()) {
                Vector<Object> row = new Vector<>();
                for (int i = 1; i <= columns.size(); i++) {
                    row.add(resultSet.getObject(i));
                }
                rows.add(row);
            }
            setModel(new ResultSetModel(rows, columns));
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** A new model of the rows now visible, in view order, with the same columns. */
    public DefaultTableModel getFilteredModel() {
        Vector<Vector<Object>> rows = new Vector<>();
        for (int i = 0; i < getRowCount(); i++) {
            Vector<Object> row = new Vector<>();
            for (int j = 0; j < getModel().getColumnCount(); j++) {
                row.add(getModel().getValueAt(convertRowIndexToModel(i), j));
            }
            rows.add(row);
        }
        Vector<String> columns = new Vector<>();
        for (int j = 0; j < getModel().getColumnCount(); j++) {
            columns.add(getModel().getColumnName(j));
        }
        return new ResultSetModel(rows, columns);
    }

    private static class ResultSetModel extends DefaultTableModel {

        ResultSetModel(Vector rows, Vector columns) {
            super(rows, columns);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        /** The class of the column's first value that is not null. */
        @Override
        public Class<?> getColumnClass(int column) {
            for (int row = 0; row < getRowCount(); row++) {
                if (getValueAt(row, column) != null) {
                    return getValueAt(row, column).getClass();
                }
            }
            return Object.class;
        }
    }
}
