package unnamed;

import android.graphics.ColorMatrix;

/**
 * Colour filters run one after another, in the order they are added. The chain is itself a
 * filter: the product of its parts.
 */
public class FilterChain extends ColorMatrix {
    public void add(ColorMatrix filter) {
        // postConcat runs this chain first and the added filter after it.
        postConcat(filter);
    }
}
