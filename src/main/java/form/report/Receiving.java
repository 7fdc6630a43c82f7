/*
 * Builds an item receiving report on the inherited report frame, with one row per line of each
 * receipt not cancelled. The constructor wires item and supplier lookups into the frame.
 * performFilter binds each optional filter twice so that an empty one matches everything, then
 * loads the rows into the result table. Rows sort by actual received date, then by receipt number.
 */
package form.report;

import control.ResultSetTable;

import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import lookup.BaseLookup;

/** Item Receiving History: the lines of the receipts not cancelled, by item, supplier and dates. */
public class Receiving extends BaseReport {

    private EntityManager entityManager;
    private BaseLookup itemField;
    private ResultSetTable resultTable;
    private BaseLookup supplierField;

    public Receiving() {
        initComponents();
    }

    private void initComponents() {

        // Left null when running inside a GUI designer.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        itemField = new BaseLookup();
        supplierField = new BaseLookup();
        resultTable = new ResultSetTable();

        itemField.setLookupType(BaseLookup.LookupType.Item);
        itemField.setName("itemField"); // NOI18N

        supplierField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierField.setName("supplierField"); // NOI18N

        // These two lookups, and the inherited From and To date fields, are the report's filters.
        initReport(entityManager, resultTable, "Item:", itemField, "Supplier:", supplierField);
    }

    /**
     * Unset lookups and dates come back as null and so disable their conditions in the query.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        Object item = key(itemField);
        Object supplier = key(supplierField);
        Object from = date(fromDateField);
        Object to = date(toDateField);
        // The arguments pair with the placeholders: item twice, supplier twice, from twice, to
        // twice. For example, choosing only a supplier leaves item, from and to null, so only the
        // supplier condition filters.
        loadRows(resultTable, "   SELECT receivingsummary.ActualReceivedDate 'Date' "
                + "         ,receivingsummary.ReceivingNo 'RR No.' "
                + "         ,supplier.SupplierName 'Supplier' "
                + "         ,item.ItemCode 'Code' "
                + "         ,item.ItemSpecs 'Specs' "
                + "         ,receiving.ReceivedQuantity 'Quantity' "
                + "         ,receiving.Price 'Price' "
                + "         ,receiving.Amount 'Amount' "
                + "     FROM receiving "
                + "     JOIN receivingsummary "
                + "       ON receivingsummary.ReceivingNo = receiving.ReceivingNo "
                + "     JOIN supplier "
                + "       ON supplier.SupplierCode = receivingsummary.SupplierCode "
                + "     JOIN item "
                + "       ON item.ItemCode = receiving.ItemCode "
                + "    WHERE receivingsummary.Status <> 'C' "
                + "      AND (? IS NULL OR receiving.ItemCode = ?) "
                + "      AND (? IS NULL OR receivingsummary.SupplierCode = ?) "
                + "      AND (? IS NULL OR receivingsummary.ActualReceivedDate >= ?) "
                + "      AND (? IS NULL OR receivingsummary.ActualReceivedDate <= ?) "
                + " ORDER BY 1, 2 ",
                item, item, supplier, supplier, from, from, to, to);
    }
}
