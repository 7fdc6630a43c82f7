package form.master;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Before;

import support.Dialogs;
import support.TestSupport;

/**
 * What the master tests share: a reset database with the admin logged in, the master built as
 * MainMDI builds it, and its buttons and fields found by their text and label.
 */
abstract class MasterTest {

    EntityManager em;

    @Before
    public void setUp() throws Exception {
        em = TestSupport.resetAndLogin();
    }

    static <T extends MasterForm> T open(Class<T> type, String title) throws Exception {
        Object[] form = new Object[1];
        TestSupport.onEdt(() -> {
            MasterForm master = type.getDeclaredConstructor().newInstance();
            master.setVisible(true);
            master.setBaseTitle(title);
            form[0] = master;
        });
        return type.cast(form[0]);
    }

    static AbstractButton button(Container form, String text) {
        for (Component c : Dialogs.all(form)) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void click(Container form, String text) throws Exception {
        TestSupport.onEdt(() -> button(form, text).doClick());
    }

    /** The field that follows the label "<label>:". */
    static <T> T field(Container form, String label) {
        List<Component> all = Dialogs.all(form);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof JLabel && (label + ":").equals(((JLabel) all.get(i)).getText())) {
                return (T) all.get(i + 1);
            }
        }
        throw new AssertionError("no field " + label);
    }
}
