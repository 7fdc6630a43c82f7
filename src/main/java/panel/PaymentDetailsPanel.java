/*
 * Builds a form that shows and edits one Paymentdetails object through Beans Binding. Each input
 * component is bound READ_WRITE to a property path under this panel's entity property. A call to
 * setEntity fires a change that makes every field reload from the new object, and edits in the
 * fields are written back into it. The bank choices come from a JPA query run once when the panel
 * is built; at design time no database is touched and the list is empty. The two getBaseEditable
 * methods hand a caller the components it may enable.
 */
package panel;

import com.toedter.calendar.JDateChooser;

import converter.PaymentTypeConverter;

import entity.Bank;
import entity.Paymentdetails;

import java.awt.Component;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Edits one payment: the form binds its selected row to the bound property "entity", and every
 * field is bound to ${entity.x} of this panel.
 */
@SuppressWarnings("serial")
public class PaymentDetailsPanel extends JPanel {

    /**
     * Source of every binding in this panel; while it is null each field shows its unreadable
     * value, null for the combo boxes, amount and date and "" for the text fields.
     */
    private Paymentdetails entity;
    private JFormattedTextField amountField;
    private JComboBox bankCodeField;
    /**
     * Filled once in initComponents; banks stored after the panel is built do not appear until a
     * new panel is made.
     */
    private List<Bank> bankList;
    private Query bankQuery;
    private JTextField checkNoField;
    private JDateChooser depositDateField;
    private JTextField documentNoField;
    /**
     * Each panel opens its own EntityManager from a new factory for the persistence unit "PU"; it
     * stays null at design time.
     */
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JTextField paymentDescField;
    private JComboBox paymentTypeField;
    private BindingGroup bindingGroup;

    public PaymentDetailsPanel() {
        initComponents();
    }

    public Paymentdetails getEntity() {
        return entity;
    }

    /**
     * The old value is read before the assignment so the event carries both values.
     * PropertyChangeSupport fires nothing when old and new are equal and non-null, so passing the
     * same object again does not make the bindings reload.
     */
    public void setEntity(Paymentdetails entity) {
        Paymentdetails oldEntity = this.entity;
        this.entity = entity;
        firePropertyChange("entity", oldEntity, entity);
    }

    /** The payment of an existing order has nothing that is editable only when added. */
    public Component[] getBaseEditableOnAdd() {
        return new Component[]{};
    }

    /**
     * Lists all seven input components and no labels; the order here is the caller's order, not
     * the layout order.
     */
    public Component[] getBaseEditableAlways() {
        return new Component[]{paymentTypeField, amountField, checkNoField, depositDateField, bankCodeField, paymentDescField, documentNoField};
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Beans.isDesignTime() guards all three lines, because a GUI builder instantiating the
        // panel must not open a database connection.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Ordered by bankName, so the bank combo box lists banks alphabetically by name.
        bankQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bank b ORDER BY b.bankName");
        bankList = Beans.isDesignTime() ? Collections.emptyList() : bankQuery.getResultList();
        jLabel1 = new JLabel();
        paymentTypeField = new JComboBox();
        jLabel2 = new JLabel();
        amountField = new JFormattedTextField();
        jLabel3 = new JLabel();
        checkNoField = new JTextField();
        jLabel4 = new JLabel();
        depositDateField = new JDateChooser();
        jLabel5 = new JLabel();
        bankCodeField = new JComboBox();
        jLabel6 = new JLabel();
        paymentDescField = new JTextField();
        jLabel7 = new JLabel();
        documentNoField = new JTextField();

        jLabel1.setText("Payment Type:");
        jLabel1.setName("jLabel1"); // NOI18N

        // The combo box model and the binding converter are both taken from PaymentTypeConverter,
        // so the listed items match what the converter turns into and back from the stored
        // paymentType.
        paymentTypeField.setModel(new PaymentTypeConverter().getModel());
        paymentTypeField.setName("paymentTypeField"); // NOI18N
        // The combo box lists the names; the converter turns the chosen name into the code.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.paymentType}"), paymentTypeField, BeanProperty.create("selectedItem"), "paymentTypeFieldSelectedItem");
        // A null paymentType or a null entity leaves the combo box with no selection instead of
        // raising an error.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new PaymentTypeConverter());
        bindingGroup.addBinding(binding);

        jLabel2.setText("Amount:");
        jLabel2.setName("jLabel2"); // NOI18N

        // The value class Double makes the committed value a Double, for example typing "1,234.5"
        // commits 1234.5 and redisplays it as "1,234.50". Text that does not parse is not
        // committed, so the bound amount keeps its last value.
        NumberFormatter amountFormatter = new NumberFormatter(new DecimalFormat("#,##0.00"));
        amountFormatter.setValueClass(Double.class);
        amountField.setFormatterFactory(new DefaultFormatterFactory(amountFormatter));
        amountField.setHorizontalAlignment(JTextField.RIGHT);
        amountField.setName("amountField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.amount}"), amountField, BeanProperty.create("value"), "amountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Check/Card No:");
        jLabel3.setName("jLabel3"); // NOI18N

        checkNoField.setName("checkNoField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.checkNo}"), checkNoField, BeanProperty.create("text"), "checkNoFieldText");
        // Text fields get "" rather than null so a missing check number clears the field instead
        // of leaving the previous payment's text.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel4.setText("Deposit Date:");
        jLabel4.setName("jLabel4"); // NOI18N

        // Month first, for example 03/07/2024 is March 7.
        depositDateField.setDateFormatString("MM/dd/yyyy");
        depositDateField.setName("depositDateField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.depositDate}"), depositDateField, BeanProperty.create("date"), "depositDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel5.setText("Bank:");
        jLabel5.setName("jLabel5"); // NOI18N

        bankCodeField.setName("bankCodeField"); // NOI18N
        // The element binding is added before the selectedItem binding, so the list is filled when
        // the entity's bank is selected. A non-editable JComboBox ignores a selected item that is
        // not among its elements. The selected item is a Bank object taken from bankList.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, bankList, bankCodeField, "bankCodeFieldElements");
        bindingGroup.addBinding(jComboBoxBinding);
        // The selected Bank is written straight into entity.bankCode, so bankCode holds a Bank
        // object, not a code string.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.bankCode}"), bankCodeField, BeanProperty.create("selectedItem"), "bankCodeFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel6.setText("Description:");
        jLabel6.setName("jLabel6"); // NOI18N

        paymentDescField.setName("paymentDescField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.paymentDesc}"), paymentDescField, BeanProperty.create("text"), "paymentDescFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel7.setText("Document No:");
        jLabel7.setName("jLabel7"); // NOI18N

        documentNoField.setName("documentNoField"); // NOI18N
        // A two-step path: when withdrawalNo is null the path is unreadable and the field shows
        // "". Edits are written to the linked withdrawal's documentNo, not to a column of the
        // payment.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.withdrawalNo.documentNo}"), documentNoField, BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Two rows of label and field pairs: payment type, amount, check number and deposit date
        // on the first row, and bank, description and document number on the second. Each label
        // column is trailing-aligned so labels sit right against their fields. Fields start at 150
        // pixels and may grow without limit.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paymentTypeField, 0, 150, Short.MAX_VALUE)
                    .addComponent(bankCodeField, 0, 150, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(amountField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(paymentDescField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(checkNoField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(documentNoField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(depositDateField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
        );
        // Each row is centre-aligned, and the fields are held at their preferred height so extra
        // vertical space is not given to them.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(paymentTypeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(checkNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(depositDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel5)
                    .addComponent(bankCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(paymentDescField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(documentNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Binds every binding added above at once. At construction entity is still null, so all
        // fields start at their unreadable values until setEntity is called.
        bindingGroup.bind();
    }
}
