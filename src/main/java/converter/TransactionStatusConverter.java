package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * The status of a transaction header: 'N' New, 'A' Approved, 'C' Cancelled. The model lists the
 * names in that order.
 */
public class TransactionStatusConverter extends BaseConverter {

    private static final Character[] CODES = {'N', 'A', 'C'};

    BidiMap map = new DualHashBidiMap();

    public TransactionStatusConverter() {
        map.put('N', "New");
        map.put('A', "Approved");
        map.put('C', "Cancelled");
    }

    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().isEmpty()) {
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
