package converter;

import javax.swing.ComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * A beansbinding converter between a one-letter code and its display name, which also gives the
 * combo box model of the names it knows.
 */
public abstract class BaseConverter extends Converter<Object, Object> {

    public abstract ComboBoxModel getModel();
}
