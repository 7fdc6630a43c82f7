/*
 * Translates between one-character payment codes and display names through a two-way map, and
 * supplies the names as a combo box model. convertForward maps a code to its name and
 * convertReverse maps a name back to its code, and both give null for empty or unknown input.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class PaymentTypeConverter extends BaseConverter {

    BidiMap map = new DualHashBidiMap();

    public PaymentTypeConverter() {
        map.put('M', "Cash");
        map.put('C', "Check");
        map.put('H', "Charge");
        map.put('R', "Card");
    }

    /**
     * The String argument is ignored, and this map gets only three entries, so 'R' and "Card"
     * convert to null here.
     */
    public PaymentTypeConverter(String s) {
        map.put('M', "Cash");
        map.put('C', "Check");
        map.put('H', "Charge");
    }

    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().trim().isEmpty()) {
            return null;
        }
        // Only the first character is looked up, so "M" and "Mx" both give "Cash"; the char is
        // boxed to Character, which matches the keys put in the constructors.
        Object name = map.get(arg.toString().charAt(0));
        if (name == null) {
            return null;
        } else {
            return name.toString();
        }
    }

    public Object convertReverse(Object arg) {
        if (arg == null) {
            return null;
        }
        Object code = map.getKey(arg.toString());
        if (code == null) {
            return null;
        } else {
            return code.toString().charAt(0);
        }
    }

    @Override
    public ComboBoxModel getModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel<>();
        // The model lists the names, which convertReverse takes, in hash order rather than the
        // order they were put.
        Object values[] = map.values().toArray();
        for (int x = 0; x < values.length; x++) {
            model.addElement(values[x].toString());
        }
        return model;
    }

}
