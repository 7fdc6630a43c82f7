/*
 * Builds, fills and opens JasperReports documents from SQL results. Each public show or print
 * method calls a package-level fill method, which runs its SQL through query into a
 * DefaultTableModel and builds a title string from the report's header facts. That method hands
 * both to fill, which creates the report design at run time from the model's columns, compiles it
 * and fills it with the model's rows. view then opens the result in a viewer window.
 * showDailySummary, showDailyCollection, printPullOut and printOrderSlip catch JRException and
 * show its message in a dialog, while the other public methods pass it to the caller; no state is
 * kept between calls.
 */
package common;

import converter.PaymentTypeConverter;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import lookup.BaseDialog;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.WhenNoDataTypeEnum;
import net.sf.jasperreports.engine.type.CalculationEnum;
import net.sf.jasperreports.engine.type.HorizontalTextAlignEnum;
import net.sf.jasperreports.engine.type.TextAdjustEnum;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Every report runs its SQL into a table model and is printed through one generic layout built
 * from the model's columns: a title (with the report's header facts), a column header, one detail
 * line per row and, for the named columns, their totals.
 */
public class ReportLoader {

    /**
     * Printable width in points shared by all reports; the page is this plus the 20-point left and
     * right margins set in fill, so 595 in all.
     */
    private static final int WIDTH = 555;
    /**
     * These names must equal the column aliases in BUCKET_SQL, because fill picks the columns to
     * total by name. Each CASE gives Balance in one bucket and null in the others, so a balance
     * lands in exactly one column and the rest print blank. An Age of 0 or below, including a date
     * after the as-of date, counts as Current.
     */
    private static final String[] BUCKETS = {"Current", "1-30", "31-60", "61-90", "Over 90"};
    // The age in days of column Age put into the five buckets, in the order of BUCKETS.
    private static final String BUCKET_SQL
            = "  ,CASE WHEN Age <= 0 THEN Balance END 'Current' "
            + "  ,CASE WHEN Age BETWEEN 1 AND 30 THEN Balance END '1-30' "
            + "  ,CASE WHEN Age BETWEEN 31 AND 60 THEN Balance END '31-60' "
            + "  ,CASE WHEN Age BETWEEN 61 AND 90 THEN Balance END '61-90' "
            + "  ,CASE WHEN Age > 90 THEN Balance END 'Over 90' ";

    /** Receivable aging as of the date (null = today) of one customer (null = all). */
    public static void showAgingWithDetails(Date asOf, String customerCode, EntityManager em) throws JRException {
        // Any JRException from the query, compile or fill reaches the caller.
        view(fillAgingWithDetails(asOf, customerCode, em));
    }

    /**
     * The inner query works per open order: Age is the days from the delivery date to the as-of
     * date, and Balance is the order's line amounts minus its payments. Cancelled orders are left
     * out, and the outer filter drops balances under 0.01. Example: delivered 45 days before the
     * as-of date with 1,000.00 of lines and 400.00 paid gives Age 45 and 600.00 in 31-60.
     */
    static JasperPrint fillAgingWithDetails(Date asOf, String customerCode, EntityManager em) throws JRException {
        // The same date feeds both DATEDIFF and the title, so the aging and its heading agree.
        Date date = asOf == null ? new Date() : asOf;
        // The three values bind in order to the three placeholders; the customer code is bound
        // twice, so a null code makes "? IS NULL" true and every customer is listed.
        TableModel model = query(em, "SELECT CustomerName 'Customer', WithdrawalNo 'Order No.', DeliveryDate 'Delivery Date' "
                + BUCKET_SQL
                + "  FROM (SELECT customer.CustomerName, ws.WithdrawalNo, ws.DeliveryDate, DATEDIFF(?, ws.DeliveryDate) Age "
                + "              ,IFNULL((SELECT SUM(Amount) FROM withdrawal WHERE withdrawal.WithdrawalNo = ws.WithdrawalNo), 0) "
                + "             - IFNULL((SELECT SUM(Amount) FROM paymentdetails WHERE paymentdetails.WithdrawalNo = ws.WithdrawalNo), 0) Balance "
                + "          FROM withdrawalsummary ws "
                + "          JOIN customer ON customer.CustomerCode = ws.CustomerCode "
                + "         WHERE ws.Status <> 'C' AND (? IS NULL OR ws.CustomerCode = ?)) o "
                + " WHERE Balance >= 0.01 "
                + " ORDER BY CustomerName, DeliveryDate, WithdrawalNo", date, customerCode, customerCode);
        // The customer line is added only when the report is for one customer; the five bucket
        // columns get totals.
        return fill("Receivable Aging as of " + format(date) + (customerCode == null ? "" : "\nCustomer: " + customerCode),
                model, BUCKETS);
    }

    /** Payable aging of the approved receipts as of the date (null = today). */
    public static void showAgingWithDetailPayables(Date asOf, EntityManager em) throws JRException {
        view(fillAgingWithDetailPayables(asOf, em));
    }

    /**
     * Only approved receipts of type RR are aged. Balance is the receipt's line amounts minus
     * returned quantity times the receiving price of each returned line. There is no balance
     * filter here, so receipts with a zero balance still get a row.
     */
    static JasperPrint fillAgingWithDetailPayables(Date asOf, EntityManager em) throws JRException {
        Date date = asOf == null ? new Date() : asOf;
        TableModel model = query(em, "SELECT SupplierName 'Supplier', ReceivingNo 'RR No.', ReceiptNo 'Receipt No.', ActualReceivedDate 'Received' "
                + BUCKET_SQL
                + "  FROM (SELECT supplier.SupplierName, rs.ReceivingNo, rs.ReceiptNo, rs.ActualReceivedDate, DATEDIFF(?, rs.ActualReceivedDate) Age "
                + "              ,IFNULL((SELECT SUM(Amount) FROM receiving WHERE receiving.ReceivingNo = rs.ReceivingNo), 0) "
                + "             - IFNULL((SELECT SUM(rd.Quantity * receiving.Price) FROM receivingreturndetail rd "
                + "                         JOIN receiving ON receiving.ReceivingID = rd.ReceivingID "
                + "                        WHERE receiving.ReceivingNo = rs.ReceivingNo), 0) Balance "
                + "          FROM receivingsummary rs "
                + "          JOIN supplier ON supplier.SupplierCode = rs.SupplierCode "
                + "         WHERE rs.Status = 'A' AND rs.TypeCode = 'RR') o "
                + " ORDER BY SupplierName, ActualReceivedDate, ReceivingNo", date);
        // The payable report totals the same five buckets.
        return fill("Payable Aging as of " + format(date), model, BUCKETS);
    }

    /** Sales, cost and profit per day from start to end (null = start). */
    public static void showDailySummary(Date start, Date end, EntityManager em) {
        try {
            view(fillDailySummary(start, end, em));
        } catch (JRException e) {
            // The error message is shown instead of a report; nothing is thrown to the caller.
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * A null end makes a one-day report. BETWEEN includes both dates. Only days with orders
     * appear, one row per delivery date. Cost converts each released quantity to the receiving
     * unit before pricing: 24 released with a conversion of 12 at a price of 50 gives 100. Lines
     * without a receiving line add nothing to Cost through the LEFT JOIN, and IFNULL turns a day
     * with no cost at all into 0.
     */
    static JasperPrint fillDailySummary(Date start, Date end, EntityManager em) throws JRException {
        Date last = end == null ? start : end;
        TableModel model = query(em, "SELECT ws.DeliveryDate 'Date', SUM(w.Amount) 'Sales' "
                + "      ,IFNULL(SUM(w.ReleasedQuantity / w.Conversion * r.Price), 0) 'Cost' "
                + "      ,SUM(w.Amount) - IFNULL(SUM(w.ReleasedQuantity / w.Conversion * r.Price), 0) 'Profit' "
                + "  FROM withdrawalsummary ws "
                + "  JOIN withdrawal w ON w.WithdrawalNo = ws.WithdrawalNo "
                + "  LEFT JOIN receiving r ON r.ReceivingID = w.ReceivingID "
                + " WHERE ws.Status <> 'C' AND ws.DeliveryDate BETWEEN ? AND ? "
                + " GROUP BY ws.DeliveryDate ORDER BY ws.DeliveryDate", start, last);
        // Sales, Cost and Profit are totalled in the summary band.
        return fill("Daily Summary " + format(start) + " - " + format(last), model, "Sales", "Cost", "Profit");
    }

    /** The payments of the date by payment type, with the total of each type in the title. */
    public static void showDailyCollection(Date date, EntityManager em) {
        try {
            view(fillDailyCollection(date, em));
        } catch (JRException e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * Payments on the date for orders that are not cancelled, sorted by type so each type's rows
     * stay together.
     */
    static JasperPrint fillDailyCollection(Date date, EntityManager em) throws JRException {
        DefaultTableModel model = query(em, "SELECT pd.PaymentType 'Type', pd.WithdrawalNo 'Order No.', customer.CustomerName 'Customer' "
                + "      ,pd.CheckNo 'Check/Card No.', pd.Amount 'Amount' "
                + "  FROM paymentdetails pd "
                + "  JOIN withdrawalsummary ws ON ws.WithdrawalNo = pd.WithdrawalNo "
                + "  JOIN customer ON customer.CustomerCode = ws.CustomerCode "
                + " WHERE pd.PaymentDate = ? AND ws.Status <> 'C' "
                + " ORDER BY pd.PaymentType, pd.WithdrawalNo", date);
        // Maps the stored payment type code in column 0 to its display name.
        PaymentTypeConverter converter = new PaymentTypeConverter();
        // Insertion order keeps the title's type lines in the order the sorted rows first show
        // each type.
        Map<Object, Double> totals = new LinkedHashMap<>();
        StringBuilder title = new StringBuilder("Daily Collection " + format(date));
        for (int i = 0; i < model.getRowCount(); i++) {
            // The name replaces the code in the model itself, so the printed Type column and the
            // total keys both use names.
            model.setValueAt(converter.convertForward(model.getValueAt(i, 0)), i, 0);
            // Column 4 is Amount, read as Double. Example: two rows of one type with 100 and 250.5
            // sum to 350.5, printed below as 350.50.
            totals.merge(model.getValueAt(i, 0), (Double) model.getValueAt(i, 4), Double::sum);
        }
        for (Map.Entry<Object, Double> total : totals.entrySet()) {
            // One title line per payment type with its total; fill stretches the title field to
            // fit the extra lines.
            title.append("\n").append(total.getKey()).append(": ").append(new DecimalFormat("#,##0.00").format(total.getValue()));
        }
        return fill(title.toString(), model, "Amount");
    }

    /** The delivery receipt printed after a payment. */
    public static void printPullOut(String withdrawalNo, EntityManager em) {
        try {
            // A delivery receipt and an order slip share one layout and differ only by the title
            // word.
            view(fillOrder("Delivery Receipt", withdrawalNo, em));
        } catch (JRException e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /** The sales order slip. */
    public static void printOrderSlip(String withdrawalNo, EntityManager em) {
        try {
            view(fillOrder("Sales Order", withdrawalNo, em));
        } catch (JRException e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * The order must exist: the header query is read at row 0 without a check, so an unknown
     * number throws instead of printing. Lines print in Seq order, then by ID when Seq ties.
     */
    static JasperPrint fillOrder(String title, String withdrawalNo, EntityManager em) throws JRException {
        TableModel head = query(em, "SELECT ws.WithdrawalNo, ws.DeliveryDate, customer.CustomerName, site.SiteName, ws.DocumentNo "
                + "  FROM withdrawalsummary ws "
                + "  JOIN customer ON customer.CustomerCode = ws.CustomerCode "
                + "  LEFT JOIN site ON site.SiteCode = ws.SiteCode "
                + " WHERE ws.WithdrawalNo = ?", withdrawalNo);
        TableModel lines = query(em, "SELECT item.ItemCode 'Item Code', item.ItemSpecs 'Specs', w.ReleasedQuantity 'Quantity' "
                + "      ,w.UnitOfMeasureCode 'Unit', w.Price 'Price', w.Amount 'Amount' "
                + "  FROM withdrawal w "
                + "  JOIN item ON item.ItemCode = w.ItemCode "
                + " WHERE w.WithdrawalNo = ? "
                + " ORDER BY w.Seq, w.WithdrawalID", withdrawalNo);
        // A null document number prints as blank; the Amount column is totalled.
        return fill(title + " No. " + head.getValueAt(0, 0) + "   Date: " + format((Date) head.getValueAt(0, 1))
                + "\nCustomer: " + head.getValueAt(0, 2) + "   Site: " + head.getValueAt(0, 3)
                + "\nDocument No.: " + (head.getValueAt(0, 4) == null ? "" : head.getValueAt(0, 4)), lines, "Amount");
    }

    /** The receiving report (RR) with its lines and total. */
    public static void showReceivingReport(String receivingNo, EntityManager em) throws JRException {
        view(fillReceivingReport(receivingNo, em));
    }

    /**
     * Reads row 0 of the header like fillOrder, so the receiving number must exist; the supplier
     * is a LEFT JOIN, so a receipt without a supplier still prints.
     */
    static JasperPrint fillReceivingReport(String receivingNo, EntityManager em) throws JRException {
        TableModel head = query(em, "SELECT rs.ReceivingNo, rs.ActualReceivedDate, supplier.SupplierName, rs.ReceiptNo "
                + "  FROM receivingsummary rs "
                + "  LEFT JOIN supplier ON supplier.SupplierCode = rs.SupplierCode "
                + " WHERE rs.ReceivingNo = ?", receivingNo);
        TableModel lines = query(em, "SELECT item.ItemCode 'Code', item.ItemSpecs 'Specs', item.ItemDesc 'Description' "
                + "      ,r.ReceivedQuantity 'Quantity', item.BuyUnit 'Unit', r.Price 'Price', r.Amount 'Amount' "
                + "  FROM receiving r "
                + "  JOIN item ON item.ItemCode = r.ItemCode "
                + " WHERE r.ReceivingNo = ? "
                + " ORDER BY r.ReceivingID", receivingNo);
        // A null receipt number prints as blank; Amount is totalled.
        return fill("Receiving Report No. " + head.getValueAt(0, 0) + "   Date: " + format((Date) head.getValueAt(0, 1))
                + "\nSupplier: " + head.getValueAt(0, 2)
                + "\nReceipt No.: " + (head.getValueAt(0, 3) == null ? "" : head.getValueAt(0, 3)), lines, "Amount");
    }

    /** One label per given receiving line. */
    public static void showLabel(List<Long> receivingIDs, EntityManager em) throws JRException {
        view(fillLabel(receivingIDs, em));
    }

    /**
     * One placeholder per ID: three IDs give "IN (?,?,?)", bound from the array in list order. IN
     * ignores repeats, so a repeated ID still gives one label. No column is totalled, so the
     * report has no summary band.
     */
    static JasperPrint fillLabel(List<Long> receivingIDs, EntityManager em) throws JRException {
        TableModel model = query(em, "SELECT item.ItemCode 'Code', item.ItemSpecs 'Specs', item.ItemDesc 'Description' "
                + "  FROM receiving r "
                + "  JOIN item ON item.ItemCode = r.ItemCode "
                + " WHERE r.ReceivingID IN (" + String.join(",", Collections.nCopies(receivingIDs.size(), "?")) + ") "
                + " ORDER BY r.ReceivingID", receivingIDs.toArray());
        return fill("Labels", model);
    }

    /** The rows of the given model under the report's name. */
    public static void loadReport(String name, TableModel model) throws JRException {
        // Prints any model the caller built, with no totals.
        view(fill(name, model));
    }

    private static void view(JasperPrint print) {
        // With false, closing the viewer window does not exit the application.
        JasperViewer.viewReport(print, false);
    }

    private static String format(Date date) {
        // A new SimpleDateFormat per call, since its instances are not safe to share between
        // threads.
        return new SimpleDateFormat("MM/dd/yyyy").format(date);
    }

    /**
     * Runs the SQL with the given values as parameters (lookup.BaseDialog.query). Columns are the
     * result's labels, each typed by its SQL type.
     */
    static DefaultTableModel query(EntityManager em, String sql, Object... values) throws JRException {
        try {
            // JDBC columns are 1-based, hence every i + 1 below against 0-based model indexes.
            ResultSet rs = BaseDialog.query(em, sql, values);
            ResultSetMetaData md = rs.getMetaData();
            // Holds the Java class of each column, read from the driver's metadata.
            Class<?>[] classes = new Class<?>[md.getColumnCount()];
            // The model reads classes only when asked, so it sees the entries the loop below fills
            // in after the model is created.
            DefaultTableModel model = new DefaultTableModel() {
                @Override
                public Class<?> getColumnClass(int column) {
                    return classes[column];
                }
            };
            for (int i = 0; i < classes.length; i++) {
                // Class.forName can fail for a class name the driver reports but the runtime
                // cannot load; that ends up in the JRException below.
                classes[i] = Class.forName(md.getColumnClassName(i + 1));
                model.addColumn(md.getColumnLabel(i + 1));
            }
            while (rs.next()) {
                Object[] row = new Object[classes.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                model.addRow(row);
            }
            return model;
        } catch (SQLException | ClassNotFoundException e) {
            // SQL and class errors come out as JRException, so callers handle a single exception
            // type.
            throw new JRException(e);
        }
    }

    /**
     * The generic layout: the title, then one column per model column (typed by the column's
     * class, or by its first value when the class is Object; numbers right aligned with a
     * pattern), then the totals of the named columns.
     */
    static JasperPrint fill(String title, TableModel model, String... totals) throws JRException {
        // Builds the whole layout in code, so any model, whatever its columns, can be printed.
        JasperDesign design = new JasperDesign();
        design.setName("report");
        // A report without rows still shows its title and column headers.
        design.setWhenNoDataType(WhenNoDataTypeEnum.ALL_SECTIONS_NO_DETAIL);
        // Page width is the column width plus the two margins set below.
        design.setPageWidth(WIDTH + 40);
        design.setColumnWidth(WIDTH);
        design.setLeftMargin(20);
        design.setRightMargin(20);
        JRDesignParameter parameter = new JRDesignParameter();
        parameter.setName("TITLE");
        parameter.setValueClass(String.class);
        design.addParameter(parameter);
        JRDesignBand titleBand = new JRDesignBand();
        titleBand.setHeight(24);
        // The title is passed as the TITLE parameter rather than fixed text, so the same compiled
        // design shape fits any title; it is bold at 11 points.
        titleBand.addElement(text("$P{TITLE}", 0, WIDTH, 20, 11f, true, String.class));
        design.setTitle(titleBand);
        JRDesignBand header = new JRDesignBand();
        JRDesignBand detail = new JRDesignBand();
        JRDesignBand summary = new JRDesignBand();
        header.setHeight(16);
        detail.setHeight(14);
        summary.setHeight(16);
        // Columns share the width equally by integer division: 7 columns get 79 points each, using
        // 553 of 555.
        int width = WIDTH / model.getColumnCount();
        // Totals are matched by column name, so a name that is not a column adds no total.
        List<String> totalColumns = Arrays.asList(totals);
        for (int i = 0; i < model.getColumnCount(); i++) {
            Class<?> type = model.getColumnClass(i);
            // A column typed Object takes the class of its first non-null value; if all its values
            // are null it stays Object and gets no pattern or right alignment.
            for (int row = 0; type == Object.class && row < model.getRowCount(); row++) {
                type = model.getValueAt(row, i) == null ? type : model.getValueAt(row, i).getClass();
            }
            JRDesignField field = new JRDesignField();
            // JRTableModelDataSource maps a field named COLUMN_ plus an index to that model
            // column, so these names bind fields by position, not by header text.
            field.setName("COLUMN_" + i);
            field.setValueClass(type);
            design.addField(field);
            JRDesignStaticText label = new JRDesignStaticText();
            label.setText(model.getColumnName(i));
            header.addElement(style(label, i * width, width, 14, 8f, true, type));
            detail.addElement(text("$F{COLUMN_" + i + "}", i * width, width, 12, 8f, false, type));
            // A total is a SUM variable over the column's field, printed in the summary band under
            // its column with the column's pattern.
            if (totalColumns.contains(model.getColumnName(i))) {
                JRDesignVariable variable = new JRDesignVariable();
                variable.setName("TOTAL_" + i);
                variable.setValueClass(type);
                variable.setCalculation(CalculationEnum.SUM);
                variable.setExpression(new JRDesignExpression("$F{COLUMN_" + i + "}"));
                design.addVariable(variable);
                summary.addElement(text("$V{TOTAL_" + i + "}", i * width, width, 14, 8f, true, type));
            } else if (i == 0) {
                JRDesignStaticText total = new JRDesignStaticText();
                total.setText("Total");
                summary.addElement(style(total, 0, width, 14, 8f, true, String.class));
            }
        }
        design.setColumnHeader(header);
        ((JRDesignSection) design.getDetailSection()).addBand(detail);
        // Without totals the summary band stays unset, so no empty line prints at the end.
        if (totals.length > 0) {
            design.setSummary(summary);
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("TITLE", title);
        // Compiles the design on every call, then fills it from the model with the title.
        return JasperFillManager.fillReport(JasperCompileManager.compileReport(design), parameters, new JRTableModelDataSource(model));
    }

    /**
     * Null values print as blank, and the field grows in height when its text wraps or has line
     * breaks.
     */
    private static JRDesignTextField text(String expression, int x, int width, int height, float size, boolean bold, Class<?> type) {
        JRDesignTextField field = new JRDesignTextField();
        field.setExpression(new JRDesignExpression(expression));
        field.setBlankWhenNull(true);
        field.setTextAdjust(TextAdjustEnum.STRETCH_HEIGHT);
        if (Number.class.isAssignableFrom(type)) {
            // Integer and Long print without decimals; other numbers use two places, so 1234.5
            // prints as 1,234.50.
            field.setPattern(type == Integer.class || type == Long.class ? "#,##0" : "#,##0.00");
        } else if (Date.class.isAssignableFrom(type)) {
            field.setPattern("MM/dd/yyyy");
        }
        return style(field, x, width, height, size, bold, type);
    }

    /**
     * Generic so the same call styles static labels and text fields and returns the caller's own
     * type.
     */
    private static <T extends JRDesignTextElement> T style(T element, int x, int width, int height, float size, boolean bold, Class<?> type) {
        element.setX(x);
        element.setWidth(width);
        element.setHeight(height);
        element.setFontSize(size);
        element.setBold(bold);
        // Numbers are right aligned in the header, detail and total cells alike, so each column
        // lines up.
        if (Number.class.isAssignableFrom(type)) {
            element.setHorizontalTextAlign(HorizontalTextAlignEnum.RIGHT);
        }
        return element;
    }
}
