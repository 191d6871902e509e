/*
 * Holds a range that includes both ends; for example, new IndexRange(2, 4) covers 2, 3 and 4 and
 * prints as "2..4".
 */
package unnamed;

/**
 * 闭区间 start..endInclusive
 */
public class IndexRange {

    public final int start;
    public final int endInclusive;

    public IndexRange(int start, int endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override
    public String toString() {
        return start + ".." + endInclusive;
    }
}
