package unnamed;

import android.content.res.Resources;

/**
 * Screen size helpers that need no Context.
 */
public final class ScreenUtils {

    /**
     * Holds only static helpers, so instances cannot be made from outside.
     */
    private ScreenUtils() {
    }

    /**
     * Width of the default display in pixels. The system Resources carry the display metrics of
     * the device, so this works before any Activity exists.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
