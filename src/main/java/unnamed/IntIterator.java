package unnamed;

import java.util.Iterator;

import kotlin.Deprecated;
import kotlin.DeprecationLevel;
import kotlin.SinceKotlin;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * An iterator over a sequence of values of type `Int`.
 */
@Deprecated(
        level = DeprecationLevel.ERROR,
        message = "This class is not going to be stabilized and is to be removed soon."
)
@SinceKotlin(version = "1.3")
public abstract class IntIterator implements Iterator, KMappedMarker {
    /**
     * Returns the next element in the iteration without boxing.
     */
    public final int nextInt() {
        return this.computeNext();
    }

    /**
     * Returns the next Int in the iteration.
     */
    public abstract int computeNext();

    @Override
    public Object next() {
        // Boxing happens only on this generic path; nextInt hands back the primitive straight from
        // computeNext.
        return Boxing.boxInt(this.nextInt());
    }

    @Override
    public void remove() {
        // Always throws, since these iterators are read-only; a subclass must override this to
        // allow removal.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
