/*
 * Unticks one right of the first access group in the Access Group master and saves. It then logs
 * the admin in again through a new entity manager: that right must be gone while another right
 * stays. The rights grid is found as a JTable other than the form's own list table.
 */
package form.master;

import common.LoginInfo;

import entity.User;

import java.awt.Component;

import javax.persistence.EntityManager;
import javax.swing.JTable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import support.Dialogs;
import support.TestSupport;

/** Access Group: a right unticked and saved is gone at the group's next login. */
public class UsergroupMasterTest extends MasterTest {

    @Test
    public void revokedRightIsGoneAtNextLogin() throws Exception {
        UsergroupMaster form = open(UsergroupMaster.class, "Access Group");
        JTable rights = null;
        // If several JTables qualify, the last one found in the walk is kept; rights stays null if
        // none is found.
        for (Component c : Dialogs.all(form)) {
            if (c instanceof JTable && c != form.table) {
                rights = (JTable) c;
            }
        }
        // Copied to an effectively final local so the EDT lambda below can use it.
        JTable accessTable = rights;
        TestSupport.onEdt(() -> form.table.setRowSelectionInterval(0, 0));
        click(form, "Edit");
        TestSupport.onEdt(() -> {
            for (int row = 0; row < accessTable.getRowCount(); row++) {
                // Column 0 holds the right's name and column 1 its tick box, so setting false
                // there unticks it.
                if (accessTable.getValueAt(row, 0).equals("Brand - View")) {
                    accessTable.setValueAt(false, row, 1);
                }
            }
        });
        click(form, "Save");

        EntityManager login = TestSupport.newEntityManager();
        LoginInfo.setUser(login.find(User.class, "admin"), login);
        assertFalse(LoginInfo.hasRights("Brand - View"));
        assertTrue(LoginInfo.hasRights("Item - View"));
    }
}
