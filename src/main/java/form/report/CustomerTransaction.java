/*
 * Builds a customer ledger report on the inherited report frame. The constructor wires a customer
 * lookup and a result table into that frame through initReport. performFilter reads the chosen
 * customer and the To date through the inherited key and date helpers. It loads a SQL union of
 * per-order debits and per-payment credits into the table, then has addBalance append a running
 * balance computed from those two columns. The entity manager is created only at run time, so the
 * form can still open in a GUI designer.
 */
package form.report;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import lookup.BaseLookup;

/** Customer Ledger: one customer's orders and payments by date, with the running balance. */
public class CustomerTransaction extends BaseReport {

    private BaseLookup customerField;
    private EntityManager entityManager;
    private ResultSetTable resultTable;

    public CustomerTransaction() {
        initComponents();
    }

    private void initComponents() {

        // At design time no persistence unit is opened and the field stays null; every query needs
        // a run-time instance.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        customerField = new BaseLookup();
        resultTable = new ResultSetTable();

        customerField.setLookupType(BaseLookup.LookupType.Customer);
        customerField.setName("customerField"); // NOI18N

        // initReport takes the label and lookup pairs to show as filters, together with the entity
        // manager and table it loads into.
        initReport(entityManager, resultTable, "Customer:", customerField);
    }

    /**
     * The orders not cancelled (their total is the debit) and the payments made (the credit) up to
     * the To date, by date; an order comes before its payments of the same day.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // key and date read the lookup and the To date chooser; each value is bound as a SQL
        // parameter below.
        Object customer = key(customerField);
        Object to = date(toDateField);
        // Parameters bind in placeholder order, customer, to, to, and again for the payment
        // branch. Each (? IS NULL OR ... <= ?) takes the date twice, so an empty To date drops the
        // bound. Each order's lines are summed into one row, and payments of zero or less are left
        // out.
        loadRows(resultTable, "   SELECT withdrawalsummary.DeliveryDate 'Date' "
                + "         ,withdrawalsummary.WithdrawalNo 'Document' "
                + "         ,NULL 'Payment' "
                + "         ,SUM(withdrawal.Amount) 'Debit' "
                + "         ,NULL 'Credit' "
                + "     FROM withdrawalsummary "
                + "     JOIN withdrawal "
                + "       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo "
                + "    WHERE withdrawalsummary.Status <> 'C' "
                + "      AND withdrawalsummary.CustomerCode = ? "
                + "      AND (? IS NULL OR withdrawalsummary.DeliveryDate <= ?) "
                + " GROUP BY withdrawalsummary.WithdrawalNo "
                + "UNION ALL "
                + "   SELECT paymentdetails.PaymentDate "
                + "         ,paymentdetails.WithdrawalNo "
                + "         ,paymentdetails.PaymentType "
                + "         ,NULL "
                + "         ,paymentdetails.Amount "
                + "     FROM paymentdetails "
                + "     JOIN withdrawalsummary "
                + "       ON withdrawalsummary.WithdrawalNo = paymentdetails.WithdrawalNo "
                + "    WHERE paymentdetails.Amount > 0 "
                + "      AND withdrawalsummary.CustomerCode = ? "
                + "      AND (? IS NULL OR paymentdetails.PaymentDate <= ?) "
                + " ORDER BY 1, 2, 3 ",
                customer, to, to, customer, to, to);
        // Columns are zero-based: 3 is Debit and 4 is Credit, the aliases of the first SELECT,
        // which name the columns of the whole union.
        addBalance(resultTable, 3, 4);
        // Column 2 holds the raw PaymentType code, NULL on order rows, and is shown through the
        // shared paymentTypeRenderer.
        resultTable.getColumnModel().getColumn(2).setCellRenderer(paymentTypeRenderer);
    }
}
