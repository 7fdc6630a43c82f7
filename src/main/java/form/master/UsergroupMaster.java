package form.master;

import entity.Access;
import entity.Usergroup;
import entity.Usergroupaccess;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Access groups: code, description and the rights the group holds. Ticking or unticking a right
 * in Add or Edit grants it ('A') or revokes it ('I') in the group's access rows, saved with the
 * group; a user has the rights of the group at the next login.
 */
public class UsergroupMaster extends MasterForm {

    private final List<Access> accessList;
    private final DefaultTableModel accessModel = new DefaultTableModel(new Object[]{"Access", "Granted"}, 0) {
        @Override
        public Class getColumnClass(int column) {
            return column == 1 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);
            grant(accessList.get(row), (Boolean) value);
        }
    };

    public UsergroupMaster() {
        super(Usergroup.class);
        accessList = baseEntityManager.createQuery("SELECT a FROM Access a ORDER BY a.accessName").getResultList();
        addKeyField("Code", "groupCode", new JTextField(20));
        addField("Description", "groupDesc", new JTextField(20));
        JTable accessTable = new JTable(accessModel);
        addBaseEditableAlways(accessTable);
        editorPanel.add(new JScrollPane(accessTable));
        finish();
    }

    /** Ticks the rights that the selected group holds. */
    @Override
    protected void rowSelectionChanged() {
        Usergroup group = (Usergroup) fetchEntityFromList();
        accessModel.setRowCount(0);
        for (Access access : accessList) {
            Usergroupaccess right = group == null ? null : find(group, access);
            accessModel.addRow(new Object[]{access.getAccessName(), right != null && right.getStatus() == 'A'});
        }
    }

    private void grant(Access access, boolean granted) {
        Usergroup group = (Usergroup) fetchEntityFromList();
        Usergroupaccess right = find(group, access);
        if (right == null) {
            right = new Usergroupaccess();
            right.setAccessName(access);
            right.setGroupCode(group);
            group.getUsergroupaccessList().add(right);
        } else {
            right.update();
        }
        right.setStatus(granted ? 'A' : 'I');
    }

    private Usergroupaccess find(Usergroup group, Access access) {
        for (Usergroupaccess right : group.getUsergroupaccessList()) {
            if (right.getAccessName().equals(access)) {
                return right;
            }
        }
        return null;
    }
}
