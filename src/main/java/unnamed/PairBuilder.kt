package unnamed

/**
* A simple way to build pairs
*/
object PairBuilder: (Any?, Any?) -> Pair<Any?, Any?>{
    /**
     * Implements the function type, so PairBuilder(a, b) works and it can be passed as a lambda.
     */
    override fun invoke(first: Any?, second: Any?): Pair<Any?, Any?> {
        return first to second;
    }

}
