package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the lines of approved receipts at a site that still have stock to return; the filter is
 * an SQL fragment appended to the WHERE clause as given.
 */
public class ReceivingDialogForReturn extends BaseDialog {

    /** search is the text the search field starts with (may be null). */
    public ReceivingDialogForReturn(Frame parent, String siteCode, String search, String filter, EntityManager entityManager) {
        super(parent, "Received Items", entityManager,
                "   SELECT receiving.ReceivingID 'ID' "
                + "         ,receivingsummary.ReceivingNo 'RR #' "
                + "         ,receivingsummary.ActualReceivedDate 'Date' "
                + "         ,item.ItemCode 'Code' "
                + "         ,item.ItemDesc 'Description' "
                + "         ,item.ItemSpecs 'Specs' "
                + "         ,receiving.ReceivedQuantity - receiving.IssuedQuantity - receiving.ReturnQuantity 'Available' "
                + "         ,receiving.Price 'Price' "
                + "     FROM receiving "
                + "     JOIN receivingsummary "
                + "       ON receivingsummary.ReceivingNo = receiving.ReceivingNo "
                + "     JOIN item "
                + "       ON item.ItemCode = receiving.ItemCode "
                + "    WHERE receivingsummary.Status = 'A' "
                + "      AND receivingsummary.SiteCode = ? "
                + "      AND receiving.ReceivedQuantity - receiving.IssuedQuantity - receiving.ReturnQuantity > 0 "
                + (filter == null ? "" : filter)
                + " ORDER BY 2, 1 ", siteCode);
        setSearchText(search);
    }
}
