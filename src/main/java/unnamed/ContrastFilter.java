package unnamed;

import android.graphics.ColorMatrix;

/**
 * Stretches red, green and blue away from mid grey (128) by the factor, so 1 leaves the image as
 * it is.
 */
public class ContrastFilter extends ColorMatrix {
    public ContrastFilter(float contrast) {
        // Keeps 128 fixed. With contrast 2, offset is -128, so 128 stays 128 and 200 becomes 272,
        // held to 255. With 0, every pixel becomes grey 128.
        float offset = 128 * (1 - contrast);
        set(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
    }
}
