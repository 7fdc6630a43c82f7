package editor;

/** Edits a whole-number cell with the given DecimalFormat pattern; the value is an Integer, or null when empty. */
public class IntegerEditor extends DoubleEditor {

    public IntegerEditor(String pattern) {
        super(pattern);
    }

    @Override
    protected Object toValue(Number number) {
        return number.intValue();
    }
}
