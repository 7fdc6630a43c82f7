package converter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.jdesktop.beansbinding.Converter;

/**
 * A beansbinding converter between a one-letter code and its display name, which also gives the
 * combo box model of the names it knows, in the order they were added. A blank code converts to
 * null.
 */
public abstract class BaseConverter extends Converter<Object, Object> {

    private final BidiMap names = new DualHashBidiMap();
    private final List<String> order = new ArrayList<>();

    protected void add(char code, String name) {
        names.put(code, name);
        order.add(name);
    }

    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().trim().isEmpty()) {
            return null;
        }
        return names.get(arg.toString().charAt(0));
    }

    public Object convertReverse(Object arg) {
        return arg == null ? null : names.getKey(arg.toString());
    }

    /** A new model each time: a form may add entries of its own to it. */
    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel<>(order.toArray());
    }
}
