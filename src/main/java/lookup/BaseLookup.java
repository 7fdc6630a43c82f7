/*
 * Shows an entity of the lookup type as a code field, a read-only name field and a "..." button.
 * Enter or leaving the code field runs findCode, which looks the code up by primary key, and "..."
 * opens a single-pick BaseDialog whose picked key is looked up the same way. Both paths end in
 * setEntity, which refills both fields and fires "entity". setLookupType must be called before
 * either path runs, as both read lookupType. The entity manager is the enclosing BaseForm's, else
 * one the panel creates once and keeps.
 */
package lookup;

import entity.BaseEntity;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * A field that picks an entity of its lookup type: type its code and press Enter (or leave the
 * field), or choose it from the list that "..." opens. The entity is the bound property "entity".
 */
public class BaseLookup extends JPanel {

    public enum LookupType {

        /**
         * The columns string is the list's SELECT list: its first column must be the primary key,
         * since BaseDialog takes column 0 as the key, and the list sorts by the second.
         */
        Supplier(entity.Supplier.class, "SupplierCode 'Code', SupplierName 'Name'"),
        Item(entity.Item.class, "ItemCode 'Code', ItemDesc 'Description', ItemSpecs 'Specs'"),
        User(entity.User.class, "UserCode 'Code', UserName 'Name'"),
        Site(entity.Site.class, "SiteCode 'Code', SiteName 'Name'"),
        Customer(entity.Customer.class, "CustomerCode 'Code', CustomerName 'Name'");

        /**
         * Used both for find and as the table name, its simple name lowercased: Supplier gives
         * supplier.
         */
        private final Class entityClass;
        private final String columns;

        LookupType(Class entityClass, String columns) {
            this.entityClass = entityClass;
            this.columns = columns;
        }
    }

    private LookupType lookupType;
    private String filter;
    /**
     * Any non-null value must be a BaseEntity, as setEntity and findCode cast it.
     */
    private Object entity;
    private EntityManager entityManager;
    private final JTextField codeField = new JTextField(8);
    private final JTextField nameField = new JTextField();
    private final JButton listButton = new JButton("...");

    public BaseLookup() {
        setLayout(new BorderLayout());
        nameField.setEditable(false);
        codeField.addActionListener(e -> findCode());
        codeField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                findCode();
            }
        });
        listButton.addActionListener(e -> showList());
        add(codeField, BorderLayout.WEST);
        add(nameField, BorderLayout.CENTER);
        add(listButton, BorderLayout.EAST);
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    /** An SQL fragment appended to the list's WHERE clause, e.g. " AND Status = 'A' "; null for none. */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        Object oldEntity = this.entity;
        this.entity = entity;
        // findCode compares the typed code with this same key text to skip an unchanged lookup.
        codeField.setText(entity == null ? "" : ((BaseEntity) entity).getPrimarykey().toString());
        nameField.setText(entity == null ? "" : entity.toString());
        firePropertyChange("entity", oldEntity, entity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        codeField.setEnabled(enabled);
        nameField.setEnabled(enabled);
        listButton.setEnabled(enabled);
    }

    /** The enclosing form's entity manager; one of its own when there is no form. */
    private EntityManager getEntityManager() {
        BaseForm form = (BaseForm) SwingUtilities.getAncestorOfClass(BaseForm.class, this);
        if (form != null && form.getBaseEntityManager() != null) {
            return form.getBaseEntityManager();
        }
        // Created once and reused by later calls when the panel has no form.
        if (entityManager == null) {
            entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        }
        return entityManager;
    }

    /** Finds the typed code; an unknown code puts the current entity back. */
    private void findCode() {
        String code = codeField.getText().trim();
        if (code.isEmpty()) {
            setEntity(null);
        } else if (entity == null || !code.equals(((BaseEntity) entity).getPrimarykey().toString())) {
            Object found = getEntityManager().find(lookupType.entityClass, code);
            // An unknown code, for example "X9" while "S001" is set, writes "S001" back; with no
            // current entity the field is cleared.
            setEntity(found == null ? entity : found);
        }
    }

    private void showList() {
        // The SQL reads, for Supplier, "SELECT SupplierCode 'Code', SupplierName 'Name' FROM
        // supplier WHERE 1 = 1 ORDER BY 2"; WHERE 1 = 1 lets the filter start with AND.
        BaseDialog dialog = new BaseDialog(null, lookupType.name(), getEntityManager(),
                "SELECT " + lookupType.columns + " FROM " + lookupType.entityClass.getSimpleName().toLowerCase()
                + " WHERE 1 = 1 " + (filter == null ? "" : filter) + " ORDER BY 2");
        dialog.resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dialog.setLocationRelativeTo(this);
        // Loaded before showing, because the modal setVisible blocks until OK or Cancel hides the
        // dialog.
        dialog.loadData();
        dialog.setVisible(true);
        // Cancel leaves a null key, so the current entity stays.
        if (dialog.getPrimaryKey() != null) {
            setEntity(getEntityManager().find(lookupType.entityClass, dialog.getPrimaryKey()));
        }
    }
}
