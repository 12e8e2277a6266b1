package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Runs a colour filter over every pixel of a source bitmap into a new bitmap; the source is left
 * untouched.
 */
public class FilterPipeline {
    private Bitmap source;
    private ColorMatrix filter;
    private Bitmap result;

    public FilterPipeline(Context context) {
    }

    public void setSource(Bitmap source) {
        this.source = source;
    }

    public void setFilter(ColorMatrix filter) {
        this.filter = filter;
    }

    /**
     * Each channel becomes the filter's row applied to (r, g, b, a, 1), held within 0 to 255.
     */
    public void apply() {
        // source and filter must be set first. Each call makes a new result bitmap, and result
        // stays null until the first call.
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = filter.getArray();
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The channels are read in the matrix's input order: columns 0 to 3 are r, g, b and a,
            // and column 4 is a constant.
            float a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int[] out = new int[4];
            for (int row = 0; row < 4; row++) {
                int k = row * 5;
                float v = m[k] * r + m[k + 1] * g + m[k + 2] * b + m[k + 3] * a + m[k + 4];
                // Brightness 20 on a red of 250 gives 270, held to 255.
                out[row] = Math.max(0, Math.min(255, Math.round(v)));
            }
            // Rows 0 to 3 give r, g, b and a. They are packed back as ARGB.
            pixels[i] = (out[3] << 24) | (out[0] << 16) | (out[1] << 8) | out[2];
        }
        result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getResult() {
        return result;
    }
}
