package com.ixvevio.data.numerics;

/**
 * How a search for a value that is not in sorted data picks an index: the nearest value, the
 * last one below it, or the first one above it.
 */
public enum SearchMode {
    /**
     * In SciListUtil's search, a Nearest tie goes to the lower index.
     */
    Nearest, RoundDown, RoundUp
}
