package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Stand-in for the Android-Image-Cropper library's CropImageView, which no reachable registry
 * serves: only what Imgcrop calls. It shows the picture fitted in the view with a crop window over
 * it, at first the whole picture. Dragging near a corner of the window moves that corner;
 * dragging inside it moves the window. getCroppedImage() returns the pixels inside the window.
 */
public class CropImageView extends ImageView {
    /** How near a corner, in view pixels, a touch takes hold of it. */
    private static final float CORNER_REACH = 48;

    private Bitmap bitmap;
    /** The crop window in the picture's pixels. */
    private final RectF window = new RectF();
    private final Paint framePaint = new Paint();
    private int corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /** Loads the picture from the content resolver and shows it; the window takes all of it. */
    public void setImageUriAsync(Uri uri) {
        try {
            // This decodes on the calling thread, unlike the library's setImageUriAsync, which
            // loads in the background and calls a listener when done.
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setImageBitmap(bitmap);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, Math.round(window.left), Math.round(window.top),
                Math.round(window.width()), Math.round(window.height()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF();
            getImageMatrix().mapRect(shown, window);
            canvas.drawRect(shown, framePaint);
        }
    }

    /**
     * Touches are taken back into the picture's pixels, and the window is kept inside the picture
     * and at least one pixel across.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix toPicture = new Matrix();
        getImageMatrix().invert(toPicture);
        float[] p = {event.getX(), event.getY()};
        toPicture.mapPoints(p);
        float reach = toPicture.mapRadius(CORNER_REACH);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] corners = {window.left, window.top, window.right, window.top,
                        window.right, window.bottom, window.left, window.bottom};
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(p[0] - corners[2 * i], p[1] - corners[2 * i + 1]) <= reach) {
                        corner = i;
                    }
                }
                if (corner < 0 && !window.contains(p[0], p[1])) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float w = bitmap.getWidth(), h = bitmap.getHeight();
                if (corner < 0) {
                    float dx = Math.max(-window.left, Math.min(w - window.right, p[0] - lastX));
                    float dy = Math.max(-window.top, Math.min(h - window.bottom, p[1] - lastY));
                    window.offset(dx, dy);
                } else {
                    float x = Math.max(0, Math.min(w, p[0]));
                    float y = Math.max(0, Math.min(h, p[1]));
                    if (corner == 0 || corner == 3) {
                        window.left = Math.min(x, window.right - 1);
                    } else {
                        window.right = Math.max(x, window.left + 1);
                    }
                    if (corner == 0 || corner == 1) {
                        window.top = Math.min(y, window.bottom - 1);
                    } else {
                        window.bottom = Math.max(y, window.top + 1);
                    }
                }
                invalidate();
                break;
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }
}
