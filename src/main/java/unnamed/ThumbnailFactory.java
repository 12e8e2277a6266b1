package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes the effect buttons: the picture as the effect would turn it.
 */
public class ThumbnailFactory {
    private final Context context;

    public ThumbnailFactory(Context context) {
        this.context = context;
    }

    /**
     * A null effect shows the picture as it is.
     */
    public ImageView createThumbnail(Bitmap bitmap, ColorMatrix effect, View.OnClickListener listener) {
        ImageView thumb = new ImageView(context);
        if (effect != null) {
            // Each call builds its own pipeline for the thumbnail.
            FilterPipeline pipeline = new FilterPipeline(context);
            pipeline.setSource(bitmap);
            pipeline.setFilter(effect);
            pipeline.apply();
            bitmap = pipeline.getResult();
        }
        // Without an effect, the passed bitmap itself is shown.
        thumb.setImageBitmap(bitmap);
        thumb.setOnClickListener(listener);
        return thumb;
    }
}
