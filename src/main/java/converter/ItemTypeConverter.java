package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * The type of an item or a customer: 'G' General (new items), 'W' Wholesale (customers of this
 * type get WR orders). A blank ' ' means no type and is not listed. The model lists the names.
 */
public class ItemTypeConverter extends BaseConverter {

    private static final Character[] CODES = {'G', 'W'};

    BidiMap map = new DualHashBidiMap();

    public ItemTypeConverter() {
        map.put('G', "General");
        map.put('W', "Wholesale");
    }

    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().trim().isEmpty()) {
            return null;
        }
        Object lret = map.get(arg.toString().charAt(0));
        return lret == null ? null : lret.toString();
    }

    public Object convertReverse(Object arg) {
        if (arg == null) {
            return null;
        }
        Object lret = map.getKey(arg.toString());
        return lret == null ? null : lret.toString().charAt(0);
    }

    @Override
    public ComboBoxModel getModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel<>();
        for (Character code : CODES) {
            model.addElement(map.get(code));
        }
        return model;
    }
}
