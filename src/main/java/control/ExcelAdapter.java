/*
 * Adds spreadsheet-style copy and paste to a JTable through the system clipboard, with
 * tab-separated cells and newline-separated rows. The constructor binds Ctrl+C and Ctrl+V to this
 * listener with the commands Copy and Paste, and actionPerformed branches on the command. Copy
 * builds text from the selection; paste splits clipboard text into a grid and hands each cell to
 * paste at its offset from the selected cell.
 */
package control;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copies the selected cells of a table to the clipboard with Ctrl+C, and pastes clipboard text
 * into the table from the selected cell with Ctrl+V, in the tab-separated form spreadsheets use.
 */
public class ExcelAdapter implements ActionListener {

    private final JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        // Both bindings work only while the table has focus.
        table.registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(this, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (e.getActionCommand().equals("Copy")) {
            StringBuilder sb = new StringBuilder();
            int[] columns = table.getSelectedColumns();
            // Every selected row is paired with every selected column, and each row ends with a
            // newline: two rows by two columns give "a\tb\nc\td\n". Null values copy as empty
            // text.
            for (int row : table.getSelectedRows()) {
                for (int k = 0; k < columns.length; k++) {
                    Object value = table.getValueAt(row, columns[k]);
                    sb.append(k > 0 ? "\t" : "").append(value == null ? "" : value.toString());
                }
                sb.append("\n");
            }
            clipboard.setContents(new StringSelection(sb.toString()), null);
        } else if (table.getSelectedRow() != -1) {
            try {
                // split drops trailing empty strings, so a final newline adds no empty row.
                String[] lines = ((String) clipboard.getData(DataFlavor.stringFlavor)).split("\r?\n");
                for (int i = 0; i < lines.length; i++) {
                    // The -1 limit keeps empty trailing cells, so "5\t" clears the next cell too.
                    String[] cells = lines[i].split("\t", -1);
                    for (int j = 0; j < cells.length; j++) {
                        paste(cells[j].trim(), table.getSelectedRow() + i, table.getSelectedColumn() + j);
                    }
                }
            } catch (UnsupportedFlavorException | IOException ex) {
                // Clipboard content that is not text only beeps.
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Sets one cell, converting the text to the column's class. Cells outside the table, not
     * editable or given text that is not a number are left alone.
     */
    private void paste(String text, int row, int column) {
        // Cells past the last row or column are dropped; the table never grows.
        if (row >= table.getRowCount() || column >= table.getColumnCount() || !table.isCellEditable(row, column)) {
            return;
        }
        Class<?> columnClass = table.getColumnClass(column);
        Object value = text;
        try {
            // Empty text clears a number cell to null. Commas are removed first, so "1,234.5"
            // becomes 1234.5. Other column classes get the text itself.
            if (text.isEmpty() && Number.class.isAssignableFrom(columnClass)) {
                value = null;
            } else if (columnClass == Double.class) {
                value = Double.valueOf(text.replace(",", ""));
            } else if (columnClass == Integer.class) {
                value = Integer.valueOf(text.replace(",", ""));
            }
        } catch (NumberFormatException ex) {
            // Text that is not a number leaves the cell unchanged, and the other pasted cells
            // still go in.
            return;
        }
        table.setValueAt(value, row, column);
    }
}
