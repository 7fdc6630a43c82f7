/*
 * Edits a table cell as a number in a formatted text field that parses with the given pattern.
 * getTableCellEditorComponent loads the cell's value into the field, stopCellEditing commits the
 * typed text before closing, and getCellEditorValue converts the committed Number through toValue,
 * which subclasses can override for another type.
 */
package editor;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

/** Edits a number cell with the given DecimalFormat pattern; the value is a Double, or null when empty. */
public class DoubleEditor extends DefaultCellEditor {

    private final JFormattedTextField field;

    public DoubleEditor(String pattern) {
        super(new JFormattedTextField(new NumberFormatter(new DecimalFormat(pattern))));
        field = (JFormattedTextField) getComponent();
        field.setHorizontalAlignment(JTextField.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Setting the value after the super call shows it in the field's pattern rather than as
        // plain text.
        field.setValue(value);
        return field;
    }

    /** Stays in the cell while its text is not a number. */
    @Override
    public boolean stopCellEditing() {
        if (!field.getText().trim().isEmpty()) {
            try {
                // commitEdit parses the typed text into the field's value; without it getValue
                // would still hold the value from before editing. Example: "1,234.5" becomes
                // 1234.5.
                field.commitEdit();
            } catch (ParseException ex) {
                Toolkit.getDefaultToolkit().beep();
                // Returning false keeps the editor open.
                return false;
            }
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        // Empty text skips parsing above, so the cell becomes null.
        return field.getText().trim().isEmpty() || field.getValue() == null ? null : toValue((Number) field.getValue());
    }

    protected Object toValue(Number number) {
        return number.doubleValue();
    }
}
