package form.transaction;

import entity.Series;

import form.BaseForm;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The base of the transaction forms: document numbers from the transaction type's series.
 */
public abstract class BaseTransaction extends BaseForm {

    /** The series' prefix, the date's year and month, "-" and the next number: RR2612-00001. */
    protected String generateTransactionSeries(Series series, Date date) {
        return generateTransactionSeries(series, "", date);
    }

    /** As above with the site code after the prefix: DR012612-00001. */
    protected String generateTransactionSeries(Series series, String siteCode, Date date) {
        return nextNumber(series, series.getPrefix() + siteCode + new SimpleDateFormat("yyMM").format(date) + "-");
    }
}
