package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists the lines of a customer's sales orders at a site that are not cancelled, only the lines
 * not yet fully paid when isPayment; the filter is an SQL fragment appended to the WHERE clause
 * as given.
 */
public class WithdrawalDialog extends BaseDialog {

    public WithdrawalDialog(Frame parent, String customerCode, boolean isPayment, String siteCode, String filter, EntityManager entityManager) {
        super(parent, "Sales Order Items", entityManager,
                "   SELECT withdrawal.WithdrawalID 'ID' "
                + "         ,withdrawalsummary.WithdrawalNo 'OS #' "
                + "         ,withdrawalsummary.DeliveryDate 'Date' "
                + "         ,item.ItemCode 'Code' "
                + "         ,item.ItemDesc 'Description' "
                + "         ,item.ItemSpecs 'Specs' "
                + "         ,withdrawal.ReleasedQuantity 'Quantity' "
                + "         ,withdrawal.Price 'Price' "
                + "     FROM withdrawal "
                + "     JOIN withdrawalsummary "
                + "       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo "
                + "     JOIN item "
                + "       ON item.ItemCode = withdrawal.ItemCode "
                + "    WHERE withdrawalsummary.Status <> 'C' "
                + "      AND withdrawalsummary.CustomerCode = ? "
                + "      AND withdrawalsummary.SiteCode = ? "
                + (isPayment ? " AND withdrawal.PaidAmount < withdrawal.Amount " : "")
                + (filter == null ? "" : filter)
                + " ORDER BY 2, 1 ", customerCode, siteCode);
    }
}
