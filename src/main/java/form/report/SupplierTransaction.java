/*
 * Builds a supplier ledger report on the inherited report frame. The constructor wires a supplier
 * lookup into the frame. performFilter loads one row per approved receipt of that supplier, up to
 * the To date. Correlated subqueries give each receipt's received and returned totals, and
 * addBalance then adds a running balance from those two columns.
 */
package form.report;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import lookup.BaseLookup;

/** Supplier Ledger: one supplier's approved receipts and returns by date, with the running balance. */
public class SupplierTransaction extends BaseReport {

    private EntityManager entityManager;
    private ResultSetTable resultTable;
    private BaseLookup supplierField;

    public SupplierTransaction() {
        initComponents();
    }

    private void initComponents() {

        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        supplierField = new BaseLookup();
        resultTable = new ResultSetTable();

        supplierField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierField.setName("supplierField"); // NOI18N

        initReport(entityManager, resultTable, "Supplier:", supplierField);
    }

    /**
     * The supplier's approved documents up to the To date, by date: the amount of the lines
     * received and of the lines returned (quantity × the receiving's price).
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // A null To date disables the date bound, so every approved receipt is listed.
        Object to = date(toDateField);
        // Each subquery runs once per receipt. A receipt with no return lines gets NULL in
        // Returned. Returns are valued at the matched receiving line's price, so 5 returned at
        // 20.00 gives 100.00. Only status 'A' receipts appear.
        loadRows(resultTable, "   SELECT receivingsummary.ActualReceivedDate 'Date' "
                + "         ,receivingsummary.ReceivingNo 'Document' "
                + "         ,(SELECT SUM(receiving.Amount) "
                + "             FROM receiving "
                + "            WHERE receiving.ReceivingNo = receivingsummary.ReceivingNo) 'Received' "
                + "         ,(SELECT SUM(receivingreturndetail.Quantity * receiving.Price) "
                + "             FROM receivingreturndetail "
                + "             JOIN receiving "
                + "               ON receiving.ReceivingID = receivingreturndetail.ReceivingID "
                + "            WHERE receivingreturndetail.ReceivingNo = receivingsummary.ReceivingNo) 'Returned' "
                + "     FROM receivingsummary "
                + "    WHERE receivingsummary.Status = 'A' "
                + "      AND receivingsummary.SupplierCode = ? "
                + "      AND (? IS NULL OR receivingsummary.ActualReceivedDate <= ?) "
                + " ORDER BY 1, 2 ",
                key(supplierField), to, to);
        // Zero-based columns 2 and 3 are Received and Returned, the two amounts the running
        // balance is built from.
        addBalance(resultTable, 2, 3);
    }
}
