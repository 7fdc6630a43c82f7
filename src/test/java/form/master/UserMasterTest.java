/*
 * Adds a user through the User Account master and checks the result from a new entity manager. The
 * stored password must differ from the plain text yet pass LoginInfo.checkPassword. Logging in as
 * that user must grant a right of the access group picked at index 0. MasterTest's setUp has
 * already reset the database and logged the admin in.
 */
package form.master;

import common.LoginInfo;

import entity.User;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import support.TestSupport;

/** User Account: a new user signs in with the password given, holding the group's rights. */
public class UserMasterTest extends MasterTest {

    @Test
    public void newUserCanLogIn() throws Exception {
        UserMaster form = open(UserMaster.class, "User Account");
        click(form, "Add");
        TestSupport.onEdt(() -> {
            ((JTextField) field(form, "User Code")).setText("clerk");
            ((JTextField) field(form, "Name")).setText("Clerk");
            ((JTextField) field(form, "Password")).setText("secret");
            ((JComboBox) field(form, "Access Group")).setSelectedIndex(0);
        });
        click(form, "Save");

        EntityManager login = TestSupport.newEntityManager();
        User user = login.find(User.class, "clerk");
        // refresh reloads the row from the database, so the checks see what Save wrote.
        login.refresh(user);
        assertTrue(!"secret".equals(user.getPassword()) && LoginInfo.checkPassword(user.getPassword(), "secret"));
        LoginInfo.setUser(user, login);
        assertTrue(LoginInfo.hasRights("Brand - View"));
    }
}
