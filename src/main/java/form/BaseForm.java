/*
 * Supplies the frame each data-entry form extends: a subclass registers its table, backing list,
 * entity class, entity manager, binding group, buttons and editable components, and the frame
 * wires the buttons to add, edit, save, cancel, delete and filter on that list and entity manager.
 * A form state of NORMAL, ADD or EDIT drives which controls are enabled, with add, edit and delete
 * also depending on the user's rights under the form's title. Add and edit begin a transaction
 * that only save or cancel end, and save calls the validation and hooks subclasses override in a
 * fixed order. It also offers shared cell renderers, row selection, column editing, an admin
 * password check and series numbering.
 */
package form;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import converter.PaymentTypeConverter;
import converter.TransactionStatusConverter;

import entity.BaseEntity;
import entity.Series;
import entity.User;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import lookup.BaseDialog;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;

/**
 * The frame every form of the program is built on: it holds the form's table, list, entity class
 * and entity manager, and runs add, edit, save, cancel, delete and load through them, calling the
 * hooks that the forms override. ADD and EDIT keep a transaction open until save or cancel.
 */
public abstract class BaseForm extends JInternalFrame {

    /**
     * NORMAL browses the table; ADD and EDIT each mean a transaction is open on the selected row's
     * entity.
     */
    public static enum FormState {

        NORMAL, ADD, EDIT
    }
    /**
     * Besides the title, this is the prefix of the rights names checked in setFormState.
     */
    protected String baseTitle;
    protected FormState formState = FormState.NORMAL;
    protected JTable baseTable;
    /**
     * Rows of baseTable by model index; add, cancel, delete and filter change this list directly,
     * so it must be the same list the table is bound to.
     */
    protected List baseList;
    protected Class baseClass;
    protected EntityManager baseEntityManager;
    protected BindingGroup baseBindingGroup;
    protected TableRowSorter baseSorter;
    /**
     * The date renderer reads this field each time it draws, so a subclass that changes it changes
     * how dates show.
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected TableCellRenderer dateRenderer = renderer(v -> new SimpleDateFormat(dateFormat).format(v), SwingConstants.LEFT);
    protected TableCellRenderer statusRenderer = renderer(v -> new TransactionStatusConverter().convertForward(v), SwingConstants.CENTER);
    protected TableCellRenderer paymentTypeRenderer = renderer(v -> new PaymentTypeConverter().convertForward(v), SwingConstants.LEFT);
    protected TableCellRenderer quantityRenderer = renderer(v -> new DecimalFormat("#,##0").format(v), SwingConstants.RIGHT);
    protected TableCellRenderer amountRenderer = new AmountRenderer();
    /**
     * Any of these may stay null; enable skips a null component.
     */
    private JButton addButton, editButton, saveButton, cancelButton, deleteButton, filterButton;
    /**
     * Components enabled only while adding (such as key fields) versus enabled in both ADD and
     * EDIT; all are disabled in NORMAL.
     */
    private final List<Component> editableOnAdd = new ArrayList<>();
    private final List<Component> editableAlways = new ArrayList<>();

    public BaseForm() {
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        setResizable(true);
    }

    /**
     * Wraps a formatting function in a table renderer with the given alignment; a null cell
     * bypasses the function and is shown blank.
     */
    private static TableCellRenderer renderer(final Function<Object, Object> text, int alignment) {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                super.setValue(value == null ? null : text.apply(value));
            }
        };
        renderer.setHorizontalAlignment(alignment);
        return renderer;
    }

    public String getBaseTitle() {
        return baseTitle;
    }

    /**
     * Setting the title runs formLoad, which applies the NORMAL state and its rights checks, so
     * buttons and components registered after this call keep their own state until the next
     * setFormState.
     */
    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle;
        setTitle(baseTitle);
        formLoad();
    }

    protected void formLoad() {
        setFormState(FormState.NORMAL);
    }

    protected void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
        baseTable.getSelectionModel().addListSelectionListener(e -> {
            // Ignores events while the selection is still moving, so rowSelectionChanged runs once
            // per settled selection.
            if (!e.getValueIsAdjusting()) {
                rowSelectionChanged();
            }
        });
    }

    protected void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    protected void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    protected void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    protected void setBaseBindingGroup(BindingGroup baseBindingGroup) {
        this.baseBindingGroup = baseBindingGroup;
    }

    protected void setBaseAddButton(JButton button) {
        addButton = button;
        button.addActionListener(this::performAdd);
    }

    protected void setBaseEditButton(JButton button) {
        editButton = button;
        button.addActionListener(this::performEdit);
    }

    protected void setBaseSaveButton(JButton button) {
        saveButton = button;
        button.addActionListener(this::performSave);
    }

    protected void setBaseCancelButton(JButton button) {
        cancelButton = button;
        button.addActionListener(this::performCancel);
    }

    protected void setBaseDeleteButton(JButton button) {
        deleteButton = button;
        button.addActionListener(this::performDelete);
    }

    protected void setBaseFilterButton(JButton button) {
        filterButton = button;
        button.addActionListener(this::performFilter);
    }

    protected void addBaseEditableOnAdd(Component... components) {
        editableOnAdd.addAll(Arrays.asList(components));
    }

    protected void addBaseEditableAlways(Component... components) {
        editableAlways.addAll(Arrays.asList(components));
    }

    /**
     * In NORMAL the add, edit and delete buttons follow the user's rights on this form's title;
     * in ADD and EDIT only save, cancel and the editable components are enabled.
     */
    protected void setFormState(FormState formState) {
        this.formState = formState;
        boolean normal = formState == FormState.NORMAL;
        // A form titled "Sales" enables its add button only while NORMAL and when the user has the
        // right "Sales - Add"; edit and delete follow the same pattern.
        enable(addButton, normal && LoginInfo.hasRights(baseTitle + " - Add"));
        enable(editButton, normal && LoginInfo.hasRights(baseTitle + " - Edit"));
        enable(deleteButton, normal && LoginInfo.hasRights(baseTitle + " - Delete"));
        enable(saveButton, !normal);
        enable(cancelButton, !normal);
        enable(filterButton, normal);
        // The table is disabled during ADD and EDIT, so the selected row, which
        // fetchEntityFromList reads at save and cancel, cannot move to another entity.
        enable(baseTable, normal);
        for (Component component : editableOnAdd) {
            component.setEnabled(formState == FormState.ADD);
        }
        for (Component component : editableAlways) {
            component.setEnabled(!normal);
        }
    }

    private static void enable(Component component, boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
        }
    }

    protected Object performAdd(ActionEvent evt) {
        try {
            // Needs a no-argument constructor on baseClass; the transaction begins before the
            // merges below and stays open until save or cancel.
            Object entity = baseClass.getDeclaredConstructor().newInstance();
            baseEntityManager.getTransaction().begin();
            // What the constructor took from the login (user, site) belongs to another entity
            // manager: the new entity takes this one's instances of it.
            for (Field field : baseClass.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(entity) instanceof BaseEntity) {
                    field.set(entity, baseEntityManager.merge(field.get(entity)));
                }
            }
            setFormState(FormState.ADD);
            // The new entity goes at the end of the list and its row is selected, so bound detail
            // fields show it; it is returned so a subclass can fill in more values.
            baseList.add(entity);
            selectRow(baseTable, baseList.size() - 1);
            return entity;
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a missing or inaccessible constructor, is turned
            // into an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    protected void performEdit(ActionEvent evt) {
        // The state changes to EDIT only when a row was selected and the transaction was begun.
        if (performEdit(baseEntityManager, baseTable, baseList)) {
            setFormState(FormState.EDIT);
        }
    }

    /**
     * Begins a transaction on the selected row's entity, read again from the database.
     */
    protected boolean performEdit(EntityManager entityManager, JTable table, List list) {
        if (table.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected.");
            return false;
        }
        // The transaction begun here is left open for performSave or performCancel to end.
        entityManager.getTransaction().begin();
        int row = table.convertRowIndexToModel(table.getSelectedRow());
        Object entity = entityManager.merge(list.get(row));
        // Refresh reloads the row from the database, replacing any values held in memory, so
        // editing starts from what is stored.
        entityManager.refresh(entity);
        if (entity != list.get(row)) {
            list.set(row, entity);
            // Selected again so that the fields bound to the selected row take the new instance.
            table.clearSelection();
            selectRow(table, row);
        }
        return true;
    }

    protected void performSave(ActionEvent evt) {
        // Order of steps: the entity's own checks, then canSave, then customSave inside the open
        // transaction, then persist for a new entity or update for an edited one, then commit; a
        // failure at any check leaves the form in ADD or EDIT.
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        String error = entity.getSaveError();
        if (!error.equals(entity.msgNoError())) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        if (!canSave()) {
            return;
        }
        try {
            customSave();
            if (formState == FormState.ADD) {
                baseEntityManager.persist(entity);
            } else {
                entity.update();
            }
            baseEntityManager.getTransaction().commit();
        } catch (RuntimeException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            // A failed commit may end the transaction; a new one is begun so the form keeps the
            // open transaction that ADD and EDIT rely on.
            if (!baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().begin();
            }
            return;
        }
        setFormState(FormState.NORMAL);
        afterSave();
    }

    /**
     * Drops the changes: a new entity leaves the list, an edited one is read again.
     */
    protected void performCancel(ActionEvent evt) {
        // A failed save may already have ended the transaction, hence the check before rolling
        // back.
        if (baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().rollback();
        }
        Object entity = fetchEntityFromList();
        if (formState == FormState.ADD) {
            // By identity: equals compares codes, which a refused duplicate shares with a stored row.
            baseList.removeIf(e -> e == entity);
        } else if (entity != null) {
            int row = baseList.indexOf(entity);
            // The stored row is looked up by key and reloaded, then put back at the same index and
            // selected again so bound fields show the stored values.
            Object fresh = baseEntityManager.find(baseClass, ((BaseEntity) entity).getPrimarykey());
            baseEntityManager.refresh(fresh);
            baseList.set(row, fresh);
            baseTable.clearSelection();
            selectRow(baseTable, row);
        }
        setFormState(FormState.NORMAL);
        // Called explicitly so that subclasses update their dependent views even when the
        // selection itself did not change.
        rowSelectionChanged();
    }

    protected void performDelete(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        if (entity == null) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (canDelete() && JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            try {
                baseEntityManager.getTransaction().begin();
                // A rollback (cancel, refused save) leaves the listed entity detached.
                baseEntityManager.remove(baseEntityManager.merge(entity));
                baseEntityManager.getTransaction().commit();
                // The entity leaves the list only after the commit succeeds; on failure the
                // rollback keeps both database and list unchanged.
                baseList.remove(entity);
            } catch (RuntimeException e) {
                if (baseEntityManager.getTransaction().isActive()) {
                    baseEntityManager.getTransaction().rollback();
                }
                JOptionPane.showMessageDialog(this, "Record cannot be deleted: " + e.getMessage());
            }
        }
    }

    protected void performFilter(ActionEvent evt) {
        // Replaces the list's contents rather than the list, so the table binding keeps seeing the
        // same list; the query loads every row of the entity named by the class's simple name.
        baseList.clear();
        baseList.addAll(baseEntityManager.createQuery("SELECT e FROM " + baseClass.getSimpleName() + " e").getResultList());
    }

    protected void rowSelectionChanged() {
    }

    protected boolean canSave() {
        return true;
    }

    protected boolean canDelete() {
        return true;
    }

    protected void customSave() {
    }

    protected void afterSave() {
    }

    protected Object fetchEntityFromList() {
        int row = baseTable.getSelectedRow();
        // The selected view row is converted to a model row, so the right entity is returned while
        // the table is sorted.
        return row == -1 ? null : baseList.get(baseTable.convertRowIndexToModel(row));
    }

    /** Selects the given model row of the table and scrolls to it; a row out of range is ignored. */
    protected void selectRow(JTable table, int row) {
        // Takes a model index and converts it to the view index before selecting, since a sorter
        // can order the two differently.
        if (row >= 0 && row < table.getModel().getRowCount()) {
            int view = table.convertRowIndexToView(row);
            table.setRowSelectionInterval(view, view);
            table.scrollRectToVisible(table.getCellRect(view, 0, true));
        }
    }

    /** Makes the bound column of that name editable or read-only. */
    protected void enableColumn(JTable table, String columnName, boolean editable) {
        // Searches every table binding in baseBindingGroup that targets this table, so the binding
        // group must be set before this is called; columns are matched by their exact name.
        for (Binding binding : baseBindingGroup.getBindings()) {
            if (binding instanceof JTableBinding && binding.getTargetObject() == table) {
                for (Object column : ((JTableBinding) binding).getColumnBindings()) {
                    if (columnName.equals(((JTableBinding.ColumnBinding) column).getColumnName())) {
                        ((JTableBinding.ColumnBinding) column).setEditable(editable);
                    }
                }
            }
        }
    }

    /**
     * Asks for a user name and password under the message; true only for a user of group ADMIN
     * with that password.
     */
    protected boolean isAdmin(String message) {
        JTextField userField = new JTextField();
        JPasswordField passwordField = new JPasswordField();
        if (JOptionPane.showConfirmDialog(this, new Object[]{message, "Admin User Name:", userField, "Password:", passwordField},
                "Authorization", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return false;
        }
        // Cancelling the dialog, an unknown user name, a group other than ADMIN or a wrong
        // password each give false; the password check compares the stored value with the typed
        // one through LoginInfo.
        User user = baseEntityManager.find(User.class, userField.getText());
        return user != null && user.getGroupCode().getGroupCode().equals("ADMIN")
                && LoginInfo.checkPassword(user.getPassword(), new String(passwordField.getPassword()));
    }

    protected ResultSet getResultSet(String sql) {
        return BaseDialog.query(baseEntityManager, sql);
    }

    /** A date chooser keeps the date only, at midnight. */
    protected void setFieldProperties(Component component) {
        if (component instanceof JDateChooser) {
            // Each new date picked in the chooser is set again at midnight, so a time of day never
            // reaches the bound entity.
            component.addPropertyChangeListener("date", pce -> {
                if (pce.getNewValue() != null) {
                    ((JDateChooser) component).setDate(BaseEntity.midnight((java.util.Date) pce.getNewValue()));
                }
            });
        }
    }

    /** The next code of the series: its prefix, "-" and its next number. */
    protected String generateSeries(String seriesCode) {
        // A series with prefix "SO" whose last number is 41 gives "SO-00042" and stores 42 as its
        // last number.
        Series series = baseEntityManager.find(Series.class, seriesCode);
        return nextNumber(series, series.getPrefix() + "-");
    }

    /** Takes the series' next number under a lock, inside the open transaction. */
    protected String nextNumber(Series series, String prefix) {
        // Refresh with PESSIMISTIC_WRITE must run inside an active transaction; it rereads the
        // last number and locks the row until commit or rollback, so two forms cannot take the
        // same number.
        baseEntityManager.refresh(series, LockModeType.PESSIMISTIC_WRITE);
        series.setLastNumber(series.getLastNumber() + 1);
        // The number is padded with zeros to five digits; from 100000 on it simply grows longer.
        return prefix + String.format("%05d", series.getLastNumber());
    }
}
