/*
 * Drives MainMDI on the event thread with dialog answers prepared beforehand through
 * support.Dialogs, then checks the messages shown, the database rows and the state of private
 * fields. Each test resets the database and logs in through TestSupport first. tearDown disposes
 * the window built by start or by the test itself.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static support.Dialogs.answer;
import static support.Dialogs.click;
import static support.Dialogs.type;
import static support.TestSupport.exec;
import static support.TestSupport.onEdt;
import static support.TestSupport.query;

import com.toedter.calendar.JDateChooser;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.Dialogs;
import support.TestSupport;

/** Start, login, logout, change password, Daily Profit and About, through MainMDI as a user runs them. */
public class MainMDITest {

    private MainMDI mdi;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAndLogin();
    }

    @After
    public void tearDown() throws Exception {
        onEdt(() -> mdi.dispose());
    }

    /**
     * Reads a private MainMDI field by reflection, so the tests break if a field is renamed.
     */
    private Object get(String name) throws Exception {
        Field f = MainMDI.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(mdi);
    }

    /**
     * The login answer is prepared before the constructor runs, because the constructor is where
     * login takes place.
     */
    private void start(String password) throws Exception {
        answer(type("admin", password));
        onEdt(() -> mdi = new MainMDI());
    }

    private void menu(String name) throws Exception {
        onEdt(() -> ((JMenuItem) get(name)).doClick());
    }

    @Test
    public void startUpdatesVersionAndLoginRetriesUntilRight() throws Exception {
        // Setting an older version makes startup run its update.
        exec("UPDATE system SET Version = '1.00'");
        // Three login attempts: an unknown user gives "Invalid User.", a wrong password gives
        // "Invalid Password.", and the third succeeds. A click(null) precedes each credential
        // entry.
        answer(click(null), type("nobody", "x"), click(null), type("admin", "wrong"), click(null), type("admin", "admin123"));
        onEdt(() -> mdi = new MainMDI());
        assertTrue(Dialogs.messages.contains("Successfully updated to version 1.21"));
        assertEquals("1.21", query("SELECT Version FROM system"));
        // The update is expected to grant this access row to the ADMIN group.
        assertEquals("A", query("SELECT Status FROM usergroupaccess WHERE AccessName = 'Supplier Transactions - View' AND GroupCode = 'ADMIN'"));
        assertTrue(Dialogs.messages.contains("Invalid User."));
        assertTrue(Dialogs.messages.contains("Invalid Password."));
        assertEquals("admin - Administrator", ((JLabel) get("userLabel")).getText());
        assertTrue(((JMenuItem) get("brandMenuItem")).isEnabled());
    }

    @Test
    public void logoutClosesFormsAndNextLoginFollowsRights() throws Exception {
        start("admin123");
        menu("siteMenuItem");
        assertEquals(1, ((JDesktopPane) get("desktopPane")).getAllFrames().length);
        // The right is removed while logged in; the test checks it takes effect only at the next
        // login.
        exec("UPDATE usergroupaccess SET Status = 'I' WHERE AccessName = 'Brand - View'");
        // Prepared before logout because logout asks for a new login at once.
        answer(type("admin", "admin123"));
        menu("logoutMenuItem");
        assertEquals(0, ((JDesktopPane) get("desktopPane")).getAllFrames().length);
        assertEquals(0, ((JPanel) get("radioPanel")).getComponentCount());
        assertFalse(((JMenuItem) get("brandMenuItem")).isEnabled());
        assertTrue(((JMenuItem) get("itemMenuItem")).isEnabled());
    }

    @Test
    public void changePasswordChecksOldLengthAndMatch() throws Exception {
        start("admin123");
        // Four type-and-click pairs, one for each menu click: wrong old password, "abc" shorter
        // than 6 characters, "abcdefg" against "abcdefh", then success.
        answer(type("wrong", "abcdefg", "abcdefg"), click(null), type("admin123", "abc", "abc"), click(null),
                type("admin123", "abcdefg", "abcdefh"), click(null), type("admin123", "newpass1", "newpass1"), click(null));
        for (int i = 0; i < 4; i++) {
            menu("changePasswordMenuItem");
        }
        assertTrue(Dialogs.messages.contains("Invalid Password."));
        assertTrue(Dialogs.messages.contains("New Password must be at least 6 characters."));
        assertTrue(Dialogs.messages.contains("Passwords did not match."));
        assertEquals("Password successfully changed.", Dialogs.last());
        // After logout, the old password is refused and the new one accepted.
        answer(type("admin", "admin123"), click(null), type("admin", "newpass1"));
        menu("logoutMenuItem");
        // Two refusals in total: one from the wrong old password in the first change attempt, one
        // from the old password at login.
        assertEquals(2, Dialogs.messages.stream().filter("Invalid Password."::equals).count());
        // The column must not hold the new password as plain text.
        assertNotEquals("newpass1", query("SELECT Password FROM user WHERE UserCode = 'admin'"));
    }

    @Test
    public void dailyProfitShowsTheReportOnOkOnly() throws Exception {
        start("admin123");
        // Viewers already open from other tests are counted so only the new one is measured.
        long viewers = Arrays.stream(Frame.getFrames()).filter(f -> f instanceof JasperViewer && f.isVisible()).count();
        for (String button : new String[]{"Cancel", "OK"}) {
            answer(dialog -> {
                // The date choosers are filled before the button is pressed, so Cancel and OK
                // differ only in the button.
                Dialogs.all(dialog).stream().filter(c -> c instanceof JDateChooser).forEach(c -> ((JDateChooser) c).setDate(new Date()));
                click(button).accept(dialog);
            });
            menu("dailyProfitMenuItem");
        }
        // Cancel opens nothing and OK opens exactly one more visible viewer.
        assertEquals(viewers + 1, Arrays.stream(Frame.getFrames()).filter(f -> f instanceof JasperViewer && f.isVisible()).count());
    }

    @Test
    public void aboutShowsTheProgramAndItsMaker() throws Exception {
        start("admin123");
        menu("aboutMenuItem");
        assertTrue(Dialogs.last().contains("Version 1.21"));
        assertTrue(Dialogs.last().contains("Demo Software Co"));
    }
}
