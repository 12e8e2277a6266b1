package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

/**
 * Reads permission results. An empty result, as when the request was cancelled, counts as not
 * granted.
 */
public class PermissionHelper {
    private static final String NOT_GRANTED = "Required permissions are not granted";

    /** Tells the user with a toast when a permission is missing. */
    public static boolean checkPermissions(Activity activity, int[] grantResults) {
        if (allGranted(grantResults)) {
            return true;
        }
        Toast.makeText(activity, NOT_GRANTED, Toast.LENGTH_LONG).show();
        return false;
    }

    /** Tells the user with a snackbar on the given view when a permission is missing. */
    public static boolean checkPermissionsWithView(Activity activity, View view, int[] grantResults) {
        if (allGranted(grantResults)) {
            return true;
        }
        Snackbar.make(view, NOT_GRANTED, Snackbar.LENGTH_LONG).show();
        return false;
    }

    private static boolean allGranted(int[] grantResults) {
        // Without this, an empty array would pass the loop and count as granted.
        if (grantResults.length == 0) {
            return false;
        }
        // One denied permission makes the whole result not granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
