/*
 * Builds a BaseDialog whose query takes the supplier and the site as its two parameters, in that
 * order. BaseDialog runs it on loadData, and the first column, the line's ID, is the key
 * getPrimaryKey returns.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

/** Lists a supplier's purchase order lines at a site that are not fully received yet. */
public class PurchasingDialog extends BaseDialog {

    public PurchasingDialog(Frame parent, String supplierCode, String siteCode, EntityManager entityManager) {
        // Balance is ordered minus received, so 10 ordered and 4 received shows 6; lines with
        // nothing left are dropped, and rows sort by PO number, then ID.
        super(parent, "Purchase Orders", entityManager,
                "   SELECT purchasing.PurchasingID 'ID' "
                + "         ,purchasing.PurchasingNo 'PO #' "
                + "         ,purchasing.DocumentDate 'Date' "
                + "         ,item.ItemCode 'Code' "
                + "         ,item.ItemDesc 'Description' "
                + "         ,item.ItemSpecs 'Specs' "
                + "         ,purchasing.Quantity - purchasing.ReceivedQuantity 'Balance' "
                + "         ,purchasing.Price 'Price' "
                + "     FROM purchasing "
                + "     JOIN item "
                + "       ON item.ItemCode = purchasing.ItemCode "
                + "    WHERE purchasing.SupplierCode = ? "
                + "      AND purchasing.SiteCode = ? "
                + "      AND purchasing.Quantity > purchasing.ReceivedQuantity "
                + " ORDER BY 2, 1 ", supplierCode, siteCode);
    }
}
