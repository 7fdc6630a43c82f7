package lookup;

import java.awt.Frame;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.table.DefaultTableModel;

/**
 * The movements of an item at a site between two dates (null for an open end), by date:
 * approved receipts and adjustments with their signed quantity, sales order lines of orders not
 * cancelled and returns to suppliers taken out, and the running balance, which counts the
 * movements before the first date too. On one day what comes in is listed before what goes out.
 */
public class StockCardDialog extends BaseDialog {

    private final Date from;

    public StockCardDialog(Frame parent, String siteCode, String itemCode, Date from, Date to, EntityManager entityManager) {
        super(parent, "Stock Card - " + itemCode, entityManager,
                movements("   SELECT receivingsummary.ActualReceivedDate 'Date' "
                        + "         ,receivingsummary.ReceivingNo 'Document' "
                        + "         ,receivingsummary.TypeCode 'Type' "
                        + "         ,receiving.ReceivedQuantity 'Quantity' "
                        + "     FROM receiving "
                        + "     JOIN receivingsummary "
                        + "       ON receivingsummary.ReceivingNo = receiving.ReceivingNo "
                        + "    WHERE receivingsummary.Status = 'A' ", "receivingsummary", "receiving.ItemCode", "ActualReceivedDate")
                + " UNION ALL "
                + movements("   SELECT withdrawalsummary.DeliveryDate "
                        + "         ,withdrawalsummary.WithdrawalNo "
                        + "         ,'Sales' "
                        + "         ,-withdrawal.ReleasedQuantity / withdrawal.Conversion "
                        + "     FROM withdrawal "
                        + "     JOIN withdrawalsummary "
                        + "       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo "
                        + "    WHERE withdrawalsummary.Status <> 'C' ", "withdrawalsummary", "withdrawal.ItemCode", "DeliveryDate")
                + " UNION ALL "
                + movements("   SELECT receivingsummary.ActualReceivedDate "
                        + "         ,receivingsummary.ReceivingNo "
                        + "         ,'Return' "
                        + "         ,-receivingreturndetail.Quantity "
                        + "     FROM receivingreturndetail "
                        + "     JOIN receivingsummary "
                        + "       ON receivingsummary.ReceivingNo = receivingreturndetail.ReceivingNo "
                        + "     JOIN receiving "
                        + "       ON receiving.ReceivingID = receivingreturndetail.ReceivingID "
                        + "    WHERE receivingsummary.Status = 'A' ", "receivingsummary", "receiving.ItemCode", "ActualReceivedDate")
                + " ORDER BY 1, 4 < 0, 2 ",
                params(siteCode, itemCode, to));
        this.from = from;
    }

    /** Narrows one part of the query to the site, the item and the last date. */
    private static String movements(String sql, String summary, String itemColumn, String dateColumn) {
        String date = summary + "." + dateColumn;
        return sql + " AND " + summary + ".SiteCode = ? AND " + itemColumn + " = ? AND (? IS NULL OR " + date + " <= ?) ";
    }

    /** The parameters of movements(...), once for each of the three parts. */
    private static Object[] params(String siteCode, String itemCode, Date to) {
        Object toDate = to == null ? null : new java.sql.Date(to.getTime());
        Object[] part = {siteCode, itemCode, toDate, toDate};
        Object[] params = new Object[part.length * 3];
        for (int i = 0; i < params.length; i++) {
            params[i] = part[i % part.length];
        }
        return params;
    }

    /**
     * Loads the movements up to the last date, adds the running balance after each, then drops
     * the rows before the first date.
     */
    @Override
    public void loadData() {
        super.loadData();
        DefaultTableModel model = (DefaultTableModel) resultTable.getModel();
        Object[] balance = new Object[model.getRowCount()];
        double total = 0;
        for (int i = 0; i < balance.length; i++) {
            total += ((Number) model.getValueAt(i, 3)).doubleValue();
            balance[i] = total;
        }
        model.addColumn("Balance", balance);
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            Date date = (Date) model.getValueAt(i, 0);
            if (from != null && (date == null || date.before(from))) {
                model.removeRow(i);
            }
        }
    }
}
