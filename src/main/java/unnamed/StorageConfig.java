package unnamed;

import android.content.Context;
import android.os.Environment;

/**
 * Where saved pictures go: the FOLDER_NAME album under the public Pictures directory, which My
 * Photos lists.
 */
public class StorageConfig {
    public static final String FOLDER_NAME = "Photo Editor";

    /**
     * The context is not kept; both checks read only the shared storage state.
     */
    public StorageConfig(Context context) {
    }

    public boolean isStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only media counts as readable, but isStorageWritable rejects it.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public boolean isStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
