/*
 * Builds an item sales report of order lines on the inherited report frame, filtered by optional
 * item, customer and date range. The constructor registers two lookups with initReport.
 * performFilter turns each unset filter into a SQL NULL that disables its condition, then loads
 * one row per order line into the result table. Lines of orders with status 'C' are always
 * excluded.
 */
package form.report;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import lookup.BaseLookup;

/** Item Sales History: the lines of the orders not cancelled, by item, customer and dates. */
public class Deliveries extends BaseReport {

    private BaseLookup customerField;
    private EntityManager entityManager;
    private BaseLookup itemField;
    private ResultSetTable resultTable;

    public Deliveries() {
        initComponents();
    }

    private void initComponents() {

        // Null at design time, so the form opens in a GUI designer without a database.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        itemField = new BaseLookup();
        customerField = new BaseLookup();
        resultTable = new ResultSetTable();

        itemField.setLookupType(BaseLookup.LookupType.Item);
        itemField.setName("itemField"); // NOI18N

        customerField.setLookupType(BaseLookup.LookupType.Customer);
        customerField.setName("customerField"); // NOI18N

        // The label and field pairs are shown in order as filters above the shared date range.
        initReport(entityManager, resultTable, "Item:", itemField, "Customer:", customerField);
    }

    /**
     * A null key or date means no filter on that value. With nothing chosen, every line of every
     * order not cancelled is listed.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        Object item = key(itemField);
        Object customer = key(customerField);
        Object from = date(fromDateField);
        Object to = date(toDateField);
        // Each optional filter uses two placeholders, one for the IS NULL test and one for the
        // comparison, so the arguments come in pairs in that order. Rows sort by delivery date,
        // then by order number, which keeps an order's lines together.
        loadRows(resultTable, "   SELECT withdrawalsummary.DeliveryDate 'Date' "
                + "         ,withdrawalsummary.WithdrawalNo 'Order No.' "
                + "         ,customer.CustomerName 'Customer' "
                + "         ,item.ItemCode 'Code' "
                + "         ,item.ItemSpecs 'Specs' "
                + "         ,withdrawal.ReleasedQuantity 'Quantity' "
                + "         ,withdrawal.Price 'Price' "
                + "         ,withdrawal.Amount 'Amount' "
                + "     FROM withdrawal "
                + "     JOIN withdrawalsummary "
                + "       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo "
                + "     JOIN customer "
                + "       ON customer.CustomerCode = withdrawalsummary.CustomerCode "
                + "     JOIN item "
                + "       ON item.ItemCode = withdrawal.ItemCode "
                + "    WHERE withdrawalsummary.Status <> 'C' "
                + "      AND (? IS NULL OR withdrawal.ItemCode = ?) "
                + "      AND (? IS NULL OR withdrawalsummary.CustomerCode = ?) "
                + "      AND (? IS NULL OR withdrawalsummary.DeliveryDate >= ?) "
                + "      AND (? IS NULL OR withdrawalsummary.DeliveryDate <= ?) "
                + " ORDER BY 1, 2 ",
                item, item, customer, customer, from, from, to, to);
    }
}
