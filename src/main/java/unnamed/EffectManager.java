/*
 * Builds four colour matrices once and hands them out by index in the order grey, sepia, invert,
 * vivid; an index outside 0 to effectCount - 1 throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import android.content.Context;
import android.graphics.ColorMatrix;

/**
 * The colour effects offered under the photo: grey, sepia, invert and vivid, by index.
 */
public class EffectManager {
    private final ColorMatrix[] effects;
    public final int effectCount;

    public EffectManager(Context context) {
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
        // Each colour channel becomes 255 minus itself, so red 55 turns into 200, while alpha is
        // kept.
        ColorMatrix invert = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        ColorMatrix vivid = new ColorMatrix();
        // Saturation above 1 pushes colours away from their grey value.
        vivid.setSaturation(1.8f);
        effects = new ColorMatrix[]{grey, sepia, invert, vivid};
        effectCount = effects.length;
    }

    public ColorMatrix getEffect(int index) {
        return effects[index];
    }
}
