package form.master;

import common.LoginInfo;

import entity.User;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** User accounts: code, name, password and access group; the user signs in with them. */
public class UserMaster extends MasterForm {

    public UserMaster() {
        super(User.class);
        addKeyField("User Code", "userCode", new JTextField(20));
        addField("Name", "userName", new JTextField(20));
        addField("Password", "password", new JPasswordField(20));
        addField("Access Group", "groupCode", comboOf("SELECT g FROM Usergroup g ORDER BY g.groupDesc"));
        finish();
    }

    /** A password typed in the form is stored as its hash. */
    @Override
    protected void customSave() {
        User user = (User) fetchEntityFromList();
        if (!LoginInfo.isHashed(user.getPassword())) {
            user.setPassword(LoginInfo.hashPassword(user.getPassword()));
        }
    }
}
