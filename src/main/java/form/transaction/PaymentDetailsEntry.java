/*
 * Shows payments recorded against orders in a table and lets the user record, edit or clear one
 * payment at a time. The constructor passes the table, its observable list, the entity manager and
 * the buttons to the base class, then loads rows through reloadButtonActionPerformed. That method
 * picks one of three JPQL queries by FormFunction and refills the same list the table is bound to.
 * The selected row is bound read-write to PaymentDetailsPanel. Saving goes through three
 * overridden hooks: canSave checks the payment and asks for confirmation, customSave assigns the
 * order's lines to receiving lots, and afterSave prints and reloads. All queries, refreshes and
 * the delete commit share one EntityManager.
 */
package form.transaction;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import converter.PaymentTypeConverter;

import entity.Customer;
import entity.Paymentdetails;
import entity.Receiving;
import entity.User;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.PaymentDetailsPanel;

/**
 * Payment entry window for one of three views chosen at construction, which cannot change
 * afterwards because formFunction is final.
 */
@SuppressWarnings("serial")
public class PaymentDetailsEntry extends BaseTransaction {

    /**
     * Decides which query reload runs, and whether performEdit turns away rows that already have
     * an amount (NORMAL only).
     */
    private final FormFunction formFunction;
    private JButton cancelButton;
    private AutoCompletionComboBox customerCodeField;
    /**
     * Loaded once in initComponents and sorted by customer name; reload does not refresh it, so
     * customers added later appear only in a new window.
     */
    private List<Customer> customerList;
    private Query customerQuery;
    private JDateChooser dateFilter;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Created from the "PU" persistence unit; the rows in paymentdetailsList are managed by it, so
     * refresh, edits and the commit in performDelete all act on those same instances.
     */
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private PaymentDetailsPanel paymentDetailsPanel;
    /**
     * Observable list bound to the table and handed to the base class; reload clears and refills
     * this same instance rather than replacing it, so both keep seeing current rows.
     */
    private List<Paymentdetails> paymentdetailsList;
    /**
     * Replaced by a new query on each reload; the first query only serves to create an empty list.
     */
    private Query paymentdetailsQuery;
    private JTable paymentdetailsTable;
    private JButton printDRButton;
    private JButton printDailySales;
    private JButton reloadButton;
    private JButton saveButton;
    private BindingGroup bindingGroup;

    /**
     * NORMAL lists non-charge payments whose order still has an unpaid line or that are dated the
     * filter date; CHARGE lists charge payments ('H') delivered on or before the filter date; ALL
     * lists every payment dated the filter date.
     */
    public static enum FormFunction {

        NORMAL,
        CHARGE,
        ALL;
    }

    /**
     * initComponents must run first, because the setters below receive the components and entity
     * manager it creates, and the date filter has to be set before the closing reload binds it as
     * :date.
     */
    public PaymentDetailsEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        initComponents();

        // Clearing the time fields turns, for example, today at 14:35:12.250 into today at
        // 00:00:00.000, so the exact test p.paymentDate = :date compares against the start of the
        // day rather than the current moment.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        dateFilter.setDate(cal.getTime());

        setBaseTable(paymentdetailsTable);
        setBaseList(paymentdetailsList);
        setBaseClass(Paymentdetails.class);
        setBaseEntityManager(entityManager);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        addBaseEditableOnAdd(paymentDetailsPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(paymentDetailsPanel.getBaseEditableAlways());

        // Users outside the ADMIN group cannot see the date picker, so their lists and daily
        // report always use today.
        if (!LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
            dateFilter.setVisible(false);
        }
        // Clears any selection the combo binding made, so the first reload is not limited to one
        // customer.
        customerCodeField.setSelectedItem(null);

        // The handler ignores its event argument, so null is enough for the first load.
        reloadButtonActionPerformed(null);
    }

    /**
     * At design time (Beans.isDesignTime) no persistence work is done and both lists are empty, so
     * the form can be laid out without a database.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, which yields an empty but observable list for the
        // table to bind to; real rows only come from reload.
        paymentdetailsQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentdetails p WHERE 0 = 1");
        paymentdetailsList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(paymentdetailsQuery.getResultList());
        customerQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT c FROM Customer c ORDER BY c.customerName");
        customerList = Beans.isDesignTime() ? Collections.emptyList() : customerQuery.getResultList();
        saveButton = new JButton();
        jScrollPane1 = new JScrollPane();
        paymentdetailsTable = new JTable();
        editButton = new JButton();
        cancelButton = new JButton();
        paymentDetailsPanel = new PaymentDetailsPanel();
        printDRButton = new JButton();
        printDailySales = new JButton();
        reloadButton = new JButton();
        deleteButton = new JButton();
        dateFilter = new JDateChooser();
        jLabel1 = new JLabel();
        customerCodeField = new AutoCompletionComboBox();

        setResizable(true);
        setPreferredSize(new Dimension(1200, 600));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        paymentdetailsTable.setName("paymentdetailsTable"); // NOI18N

        // The READ strategy makes the table show the list without writing back to it; the eleven
        // columns below are in fixed order, which the renderer indexes further down depend on.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, paymentdetailsList, paymentdetailsTable, "paymentdetailsTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo.deliveryDate}"));
        columnBinding.setColumnName("Order Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo}"));
        columnBinding.setColumnName("Order No");
        columnBinding.setColumnClass(Withdrawalsummary.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo.customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo.preparedBy}"));
        columnBinding.setColumnName("User");
        columnBinding.setColumnClass(User.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentDate}"));
        columnBinding.setColumnName("Payment Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentType}"));
        columnBinding.setColumnName("Payment Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkNo}"));
        columnBinding.setColumnName("Check/Card No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${depositDate}"));
        columnBinding.setColumnName("Deposit Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        // Amount shows the order's total, while Paid shows this payment's own amount; canSave
        // compares the two.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo.totalAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Paid");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(paymentdetailsTable);
        // Renderers are set by position: 0 Order Date, 4 Payment Date, 5 Payment Type, 7 Deposit
        // Date, 8 Amount and 9 Paid. Adding or reordering a column binding above shifts which
        // column each one formats.
        if (paymentdetailsTable.getColumnModel().getColumnCount() > 0) {
            paymentdetailsTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
            paymentdetailsTable.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);
            paymentdetailsTable.getColumnModel().getColumn(5).setCellRenderer(paymentTypeRenderer);
            paymentdetailsTable.getColumnModel().getColumn(7).setCellRenderer(dateRenderer);
            paymentdetailsTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
            paymentdetailsTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);
        }

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        paymentDetailsPanel.setName("paymentDetailsPanel"); // NOI18N

        // Keeps the panel's entity equal to the selected row in both directions; with no
        // selection, or one that cannot be read, the panel gets null.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentdetailsTable, ELProperty.create("${selectedElement}"), paymentDetailsPanel, BeanProperty.create("entity"), "paymentDetailsPanelEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        printDRButton.setText("Print DR");
        printDRButton.setName("printDRButton"); // NOI18N
        printDRButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printDRButtonActionPerformed(evt);
            }
        });

        printDailySales.setText("Print Daily Sales");
        printDailySales.setName("printDailySales"); // NOI18N
        printDailySales.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printDailySalesActionPerformed(evt);
            }
        });

        reloadButton.setMnemonic('r');
        reloadButton.setText("Reload");
        reloadButton.setName("reloadButton"); // NOI18N
        reloadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reloadButtonActionPerformed(evt);
            }
        });

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        dateFilter.setDateFormatString(dateFormat);
        dateFilter.setName("dateFilter"); // NOI18N

        jLabel1.setText("Date:");
        jLabel1.setName("jLabel1"); // NOI18N

        customerCodeField.setName("customerCodeField"); // NOI18N

        // The selected Customer object is later passed directly as the :customer query parameter,
        // so it must be an entity managed by the same entity manager.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, customerList, customerCodeField, "customerCodeFieldElements");
        jComboBoxBinding.setSourceNullValue(null);
        jComboBoxBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jComboBoxBinding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jScrollPane1)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(printDRButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(printDailySales)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(editButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(deleteButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(saveButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(cancelButton))
                        .addComponent(paymentDetailsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 1176, Short.MAX_VALUE)
                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                            .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel1)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(dateFilter, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(reloadButton)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(reloadButton)
                            .addComponent(jLabel1)
                            .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(dateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(paymentDetailsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(saveButton)
                        .addComponent(editButton)
                        .addComponent(cancelButton)
                        .addComponent(printDRButton)
                        .addComponent(printDailySales)
                        .addComponent(deleteButton))
                    .addContainerGap())
        );

        // Activates the panel and combo bindings; the table binding was bound earlier so its
        // columns existed when the renderers were set.
        bindingGroup.bind();

        pack();
    }

    /**
     * Uses the filter date, which for non-admin users is always today because they cannot change
     * it.
     */
    private void printDailySalesActionPerformed(ActionEvent evt) {
        ReportLoader.showDailyCollection(dateFilter.getDate(), entityManager);
    }

    /**
     * Prints by the order number of the selected payment's order, so a row must be selected.
     */
    private void printDRButtonActionPerformed(ActionEvent evt) {
        Paymentdetails pd = (Paymentdetails) fetchEntityFromList();

        ReportLoader.printPullOut(pd.getWithdrawalNo().getWithdrawalNo(), entityManager);
    }

    /**
     * Clears the list in place, builds one JPQL string for the form function, optionally limits it
     * to the chosen customer, binds the date, refills the list and refreshes each row's order.
     */
    private void reloadButtonActionPerformed(ActionEvent evt) {
        paymentdetailsList.clear();
        String query = null;

        if (formFunction == FormFunction.ALL) {
            // JOIN FETCH loads each order's lines together with the payment; DISTINCT removes the
            // repeated payment rows the join yields, one per line. All three queries leave out
            // orders with status 'C'.
            query = "SELECT DISTINCT p FROM Paymentdetails p JOIN FETCH p.withdrawalNo.withdrawalList withdrawal "
                    + "WHERE p.paymentDate = :date "
                    + "AND p.withdrawalNo.status <> 'C' ";

        } else if (formFunction == FormFunction.CHARGE) {
            // Uses deliveryDate <= :date so older charges stay listed; for a filter date of the
            // 10th, charges delivered from any earlier day through the 10th appear.
            query = "SELECT DISTINCT p FROM Paymentdetails p JOIN FETCH p.withdrawalNo.withdrawalList withdrawal "
                    + "WHERE p.withdrawalNo.status <> 'C' "
                    + "AND p.paymentType = 'H' "
                    + "AND p.withdrawalNo.deliveryDate <= :date ";

        } else {
            // A row qualifies if any line of its order has amount and paidAmount at least 0.01
            // apart, or if it was paid on the filter date; for example 100.00 against 99.995
            // differs by 0.005 and counts as settled. Charge payments are excluded.
            query = "SELECT DISTINCT p FROM Paymentdetails p JOIN FETCH p.withdrawalNo.withdrawalList withdrawal "
                    + "WHERE (ABS(withdrawal.amount - withdrawal.paidAmount) >= 0.01 OR p.paymentDate = :date) "
                    + "AND p.withdrawalNo.status <> 'C' "
                    + "AND p.paymentType <> 'H' ";
        }

        // The customer parameter is only set when the clause is added, because JPA rejects a
        // parameter name the query does not contain.
        if (customerCodeField.getSelectedItem() != null) {
            query = query + " AND p.withdrawalNo.customerCode = :customer";
            paymentdetailsQuery = entityManager.createQuery(query);

            paymentdetailsQuery.setParameter("customer", customerCodeField.getSelectedItem());

        } else {
            paymentdetailsQuery = entityManager.createQuery(query);
        }

        // Every one of the three query texts contains :date, so it is bound in all cases.
        paymentdetailsQuery.setParameter("date", dateFilter.getDate());

        paymentdetailsList.addAll(paymentdetailsQuery.getResultList());

        // Reloads each order from the database, discarding changes held only in memory, so totals
        // and statuses shown match the stored values.
        for (Paymentdetails paymentdetails : paymentdetailsList) {
            entityManager.refresh(paymentdetails.getWithdrawalNo());
        }
    }

    /**
     * Deletion is never blocked here; performDelete clears the payment rather than removing its
     * row.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Returns false to stop the save. For non-charge payments the paid amount must be at least the
     * order total, so a total of 500 with 450 paid is refused while 500 or 600 passes.
     */
    @Override
    protected boolean canSave() {
        Paymentdetails paymentdetails = (Paymentdetails) fetchEntityFromList();

        if (paymentdetails.getPaymentType() != 'H'
                && paymentdetails.getWithdrawalNo().getTotalAmount() > paymentdetails.getAmount()) {
            JOptionPane.showMessageDialog(this, paymentdetails.msgValueCannotBeLessThan("Paid", "Amount"));
            return false;
        }

        // Non-charge payments also need a document number on the order; a null or empty value
        // stops the save.
        if (paymentdetails.getPaymentType() != 'H' && (paymentdetails.getWithdrawalNo().getDocumentNo() == null || paymentdetails.getWithdrawalNo().getDocumentNo().isEmpty())) {
            JOptionPane.showMessageDialog(this, paymentdetails.msgValueRequired("Document #"));
            return false;
        }

        // A charge records no money, so its amount is set to 0 before the confirmation message
        // shows it.
        if (paymentdetails.getPaymentType() == 'H') {
            paymentdetails.setAmount(0d);
        }

        // Shown in a JTextArea so the \r\n line breaks and tabs appear; checks ('C') add number
        // and date, cards ('R') add number and description.
        StringBuilder sb = new StringBuilder();
        sb.append("Are you sure you want to save this payment?");
        sb.append("\r\n");
        sb.append("Customer:\t").append(paymentdetails.getWithdrawalNo().getCustomerCode().getCustomerName());
        sb.append("\r\n");
        sb.append("Amount:\t").append(paymentdetails.getAmount());
        sb.append("\r\n");
        sb.append("Payment Type:\t").append(new PaymentTypeConverter().convertForward(paymentdetails.getPaymentType()));

        if (paymentdetails.getPaymentType() == 'C') {
            sb.append("\r\n");
            sb.append("Check #:\t").append(paymentdetails.getCheckNo());
            sb.append("\r\n");
            sb.append("Check Date:\t").append(new SimpleDateFormat("MM/dd/yyyy").format(paymentdetails.getDepositDate()));
        }

        if (paymentdetails.getPaymentType() == 'R') {
            sb.append("\r\n");
            sb.append("Card #:\t").append(paymentdetails.getCheckNo());
            sb.append("\r\n");
            sb.append("Description:\t").append(paymentdetails.getPaymentDesc());
        }

        sb.append("\r\n");
        sb.append("Document #:\t").append(paymentdetails.getWithdrawalNo().getDocumentNo());
        sb.append("\r\n");

        // Any answer other than OK, including closing the dialog, stops the save.
        if (JOptionPane.showConfirmDialog(this, new JTextArea(sb.toString()), "Confirmation", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return false;
        }

        // A charge also needs the isAdmin check to succeed after the user has confirmed.
        if (paymentdetails.getPaymentType() == 'H') {
            return isAdmin("Confirmation for Charge Transaction");
        }

        return true;
    }

    @Override
    protected void customSave() {
        Withdrawalsummary withdrawalsummary = ((Paymentdetails) fetchEntityFromList()).getWithdrawalNo();
        List<Withdrawal> withdrawalList = withdrawalsummary.getWithdrawalList();

        // Assign unallocated withdrawal lines to receiving lots, splitting a line when a lot runs short
        for (int i = 0; i < withdrawalList.size(); i++) {
            Withdrawal withdrawal = withdrawalList.get(i);

            // Only lines with no lot yet, whose item group has an inventory value above zero, are
            // allocated; other lines are left as they are.
            if (withdrawal.getReceivingID() == null && withdrawal.getItemCode().getItemGroupCode().getInventory() > 0) {
                Query query = entityManager.createQuery("SELECT r FROM Receiving r WHERE r.itemCode = :item AND r.receivedQuantity - r.issuedQuantity > 0 AND r.receivingNo.siteCode = :site ORDER BY r.receivingID");
                query.setParameter("item", withdrawal.getItemCode());
                query.setParameter("site", withdrawalsummary.getSiteCode());
                List<Receiving> receivingList = query.getResultList();
                // Converts the released quantity into lot units by dividing by the line's
                // conversion; released 24 with conversion 12 gives 2.
                Double quantity = withdrawal.getReleasedQuantity() / withdrawal.getConversion().floatValue();
                double available = 0;

                // Adds up what all matching lots still have; if that is zero, the line keeps no
                // lot.
                for (Receiving receiving : receivingList) {
                    available += receiving.getAvailable();
                }

                if (quantity != null && available > 0) {
                    Withdrawal temp = withdrawal;

                    // Stops taking new lots once quantity reaches zero, so later lots in the list
                    // are left alone.
                    for (Receiving receiving : receivingList) {
                        if (quantity > 0) {
                            temp.setReceivingID(receiving);
                            receiving.getWithdrawalList().add(temp);

                            // When this lot covers the rest, the current line stays whole on it
                            // and allocation ends.
                            if (receiving.getAvailable() >= quantity) {
                                quantity = 0d;
                            } else {
                                quantity = quantity - receiving.getAvailable();
                                // Otherwise the current line keeps only what this lot supplies,
                                // converted back to line units; a lot with 10 available and
                                // conversion 12 leaves the line at 120.
                                temp.setReleasedQuantity(receiving.getAvailable() * withdrawal.getConversion().floatValue());
                                // The new line holds the remainder and becomes temp, so the next
                                // lot is given to it; it copies the price, the five percentages,
                                // the conversion and the unit of the original line.
                                temp = new Withdrawal();
                                temp.setReleasedQuantity(quantity * withdrawal.getConversion().floatValue());
                                withdrawalsummary.getWithdrawalList().add(temp);
                                temp.setWithdrawalNo(withdrawalsummary);
                                temp.setItemCode(withdrawal.getItemCode());
                                temp.setPrice(withdrawal.getPrice());
                                temp.setPercentage1(withdrawal.getPercentage1());
                                temp.setPercentage2(withdrawal.getPercentage2());
                                temp.setPercentage3(withdrawal.getPercentage3());
                                temp.setPercentage4(withdrawal.getPercentage4());
                                temp.setPercentage5(withdrawal.getPercentage5());
                                temp.setConversion(withdrawal.getConversion());
                                temp.setUnitOfMeasureCode(withdrawal.getUnitOfMeasureCode());
                                // The split line was added at the end of the order's lines, the
                                // list that the outer loop walks, so that loop visits it later. It
                                // is skipped there if the inner loop has already given it a lot.
                            }

                            // Runs after the line's released quantity has been set for this lot.
                            receiving.recomputeIssuedQuantity();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void afterSave() {
        if (formState == BaseForm.FormState.NORMAL) {
            printDRButtonActionPerformed(null);
            reloadButtonActionPerformed(null);
        }
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        super.performEdit(evt);
        Paymentdetails pd = (Paymentdetails) fetchEntityFromList();
        pd.setPaymentType(' ');

        if (pd.getWithdrawalNo().getStatus() == 'C') {
            JOptionPane.showMessageDialog(this, "This order has been cancelled.");
            performCancel(null);
        } else if (pd.getAmount() > 0 && formFunction == FormFunction.NORMAL) {
            JOptionPane.showMessageDialog(this, "Already paid.");
            performCancel(null);
        } else {
            pd.setPaymentDate(new Date());
        }

    }

    @Override
    protected void performDelete(ActionEvent evt) {
        performEdit(entityManager, baseTable, baseList);
        Paymentdetails pd = (Paymentdetails) fetchEntityFromList();

        pd.setAmount(0d);
        pd.setApprovedBy(null);
        pd.setApprovedDate(null);
        pd.setBankCode(null);
        pd.setCheckNo(null);
        pd.setDepositDate(null);
        pd.setPaid(false);
        // The document number is cleared on the order itself, so a later non-charge save of this
        // payment needs a new one.
        pd.getWithdrawalNo().setDocumentNo(null);
        pd.setPaymentDate(null);
        pd.setPaymentDesc(null);
        pd.setPaymentType(' ');
        // With paid false, status 'N' and amount 0, the row appears again in the NORMAL view as
        // long as its order still has an unpaid line.
        pd.setStatus('N');

        entityManager.getTransaction().commit();
        JOptionPane.showMessageDialog(this, "Payment Deleted.");
    }

}
