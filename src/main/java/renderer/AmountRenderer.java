/*
 * Table cell renderer that right-aligns cells and formats Number values as "#,##0.00", for example
 * 1234.5 as 1,234.50, passing other values through unchanged.
 */
package renderer;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

/** Shows numbers as "#,##0.00", right aligned. */
public class AmountRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat format = new DecimalFormat("#,##0.00");

    public AmountRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        super.setValue(value instanceof Number ? format.format(value) : value);
    }
}
