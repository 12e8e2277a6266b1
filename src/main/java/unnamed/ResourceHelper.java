package unnamed;

import android.content.res.Resources;

/**
 * Holds the app's resources for ColorsView, which only constructs it.
 */
public class ResourceHelper {
    /**
     * The resources argument is not stored, so an instance holds no state.
     */
    public ResourceHelper(Resources resources) {
    }
}
