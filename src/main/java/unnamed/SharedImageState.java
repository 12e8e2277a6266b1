package unnamed;

import android.graphics.Bitmap;

/**
 * Images and flags handed from one screen to the next. The fields are static, so each value
 * stays until a screen overwrites it.
 */
public class SharedImageState {
    /** The crop, read by the eraser. */
    public static Bitmap bitmap;
    /** The erased photo, read by ColorsView. */
    public static Bitmap currentBitmap;
    /** The composition, read by shareView. */
    public static Bitmap image;
    /** A background shown once by the next ColorsView. */
    public static Bitmap pendingBitmap;
    /**
     * None of these fields is reset here. A reader gets whatever the last writer stored, or the
     * default before any write.
     */
    public static Bitmap cachedBitmap;
    public static int imageHeight;
    public static boolean colorsApplied;
    public static boolean imageSaved;
    public static boolean returnedFromEditor;
    public static boolean exitRequested;
    public static boolean backRequested;
}
