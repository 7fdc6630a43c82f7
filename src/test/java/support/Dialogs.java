package support;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the program's dialogs in tests, as a user would: each dialog that opens takes the next
 * queued answer, or, with none queued, its OK or Yes button. The text of every option-pane
 * message is recorded in {@link #messages}.
 */
public class Dialogs {

    public static final List<String> messages = new CopyOnWriteArrayList<>();
    private static final Deque<Consumer<JDialog>> answers = new ConcurrentLinkedDeque<>();

    static {
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
            if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog) {
                JDialog dialog = (JDialog) event.getSource();
                messages.add(text(dialog));
                Consumer<JDialog> answer = answers.poll();
                SwingUtilities.invokeLater(() -> (answer == null ? click(null) : answer).accept(dialog));
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    /** Forgets the recorded messages and the answers not yet used. */
    public static void reset() {
        messages.clear();
        answers.clear();
    }

    /** Queues answers for the next dialogs, in order. */
    @SafeVarargs
    public static void answer(Consumer<JDialog>... next) {
        for (Consumer<JDialog> a : next) {
            answers.add(a);
        }
    }

    /** Clicks the button with that text (null: "OK" or "Yes", else the first button). */
    public static Consumer<JDialog> click(String buttonText) {
        return dialog -> {
            List<AbstractButton> buttons = new ArrayList<>();
            for (Component c : all(dialog)) {
                if (c instanceof AbstractButton && c.isShowing()) {
                    buttons.add((AbstractButton) c);
                }
            }
            for (AbstractButton b : buttons) {
                if (buttonText == null ? "OK".equals(b.getText()) || "Yes".equals(b.getText()) : buttonText.equals(b.getText())) {
                    b.doClick();
                    return;
                }
            }
            if (buttonText == null && !buttons.isEmpty()) {
                buttons.get(0).doClick();
            } else {
                dialog.dispose();
            }
        };
    }

    /** Types the texts into the dialog's text fields in order, then clicks OK. */
    public static Consumer<JDialog> type(String... texts) {
        return dialog -> {
            int i = 0;
            for (Component c : all(dialog)) {
                if (c instanceof JTextComponent && ((JTextComponent) c).isEditable() && i < texts.length) {
                    ((JTextComponent) c).setText(texts[i++]);
                }
            }
            click(null).accept(dialog);
        };
    }

    /** The last recorded message, or null. */
    public static String last() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private static String text(JDialog dialog) {
        StringBuilder sb = new StringBuilder();
        for (Component c : all(dialog)) {
            if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String) {
                return (String) ((JOptionPane) c).getMessage();
            }
            if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                sb.append(((JLabel) c).getText()).append(' ');
            }
            if (c instanceof JTextComponent && !((JTextComponent) c).isEditable()) {
                sb.append(((JTextComponent) c).getText()).append(' ');
            }
        }
        return sb.toString().trim();
    }

    public static List<Component> all(Container container) {
        List<Component> list = new ArrayList<>();
        for (Component c : container.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                list.addAll(all((Container) c));
            }
        }
        return list;
    }
}
