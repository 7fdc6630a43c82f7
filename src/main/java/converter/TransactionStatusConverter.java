package converter;

/**
 * The status of a transaction header: 'N' New, 'A' Approved, 'C' Cancelled. The model lists the
 * names in that order.
 */
public class TransactionStatusConverter extends BaseConverter {

    public TransactionStatusConverter() {
        add('N', "New");
        add('A', "Approved");
        add('C', "Cancelled");
    }
}
