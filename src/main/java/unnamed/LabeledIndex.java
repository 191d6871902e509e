package unnamed;

public class LabeledIndex extends IndexRange implements Labeled {

    public final String label;

    public LabeledIndex(int start, int endInclusive, String label) {
        super(start, endInclusive);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** Appends the label to the range's own text, joined by "=". */
    @Override
    public String toString() {
        // A null label prints as "null", because string concatenation converts it.
        return super.toString() + "=" + label;
    }
}
