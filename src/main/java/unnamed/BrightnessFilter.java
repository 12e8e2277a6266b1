package unnamed;

import android.graphics.ColorMatrix;

/**
 * Adds brightness to each of red, green and blue, so 0 leaves the image as it is.
 */
public class BrightnessFilter extends ColorMatrix {
    /**
     * Brightness is in channel units of 0 to 255. With 20, a red of 250 becomes 270 and is held to
     * 255 when the filter is applied. Alpha is kept.
     */
    public BrightnessFilter(float brightness) {
        set(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
    }
}
