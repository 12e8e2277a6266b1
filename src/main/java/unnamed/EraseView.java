package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.galdatia.nature.photoeditor.ImageEditorActivity1;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Background eraser. It shows the image centred in the canvas and edits a working copy of it with
 * a round brush (erase or repair), a colour based magic tool, and a zoom and move gesture.
 *
 * All pixel work is done in Java on int[] arrays and copied into the bitmap with setPixels, so
 * results are exact. Every edit only lowers alpha or puts original pixels back. The RGB of a
 * working pixel is therefore always the original RGB, except for fully transparent pixels, which
 * are stored as 0.
 */
public class EraseView extends View {

    /** Erase mode is 0. The other modes are distinct non-zero values. */
    public static final int MODE_REPAIR = 1;
    public static final int MODE_MAGIC = 2;
    public static final int MODE_MAGIC_REPAIR = 3;
    public static final int MODE_ZOOM = 4;

    private final int bitmapW, bitmapH;
    /** Top left corner of the bitmap in untransformed view coordinates. */
    private final int left, top;
    /** The pixels as passed in. Never changed. */
    private final int[] original;
    /** The working pixels. workBitmap always holds the same values. */
    private int[] pixels;
    private final Bitmap workBitmap;

    /** View transform changed only by zoom mode. inverse maps touch points back. */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];

    private int mode;
    private int circleSpace;
    private int eraseOffset;
    private int eraseSmooth;
    private int tolerance;

    /** Pixels before the current brush stroke. Also its undo snapshot. */
    private int[] strokeBase;
    /**
     * Strongest brush effect each pixel got in the current stroke, from 0 to 1. Pixels are always
     * recomputed from strokeBase with this value, so overlapping dabs of one stroke do not stack
     * and the soft edge stays soft.
     */
    private final float[] strokeStrength;
    private float lastBrushX, lastBrushY;

    /** Pixels before the current magic step, or null when no step is active. */
    private int[] magicBase;
    private int magicColor;

    private final ArrayDeque<int[]> undoStack = new ArrayDeque<>();
    private final ArrayDeque<int[]> redoStack = new ArrayDeque<>();

    private boolean touching;
    private float touchX, touchY;
    private float lastX, lastY, lastSpan;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * bitmap must already be bitmapW x bitmapH. The view is meant to be laid out at canvasW x
     * canvasH, and the image is centred in that area.
     */
    public EraseView(Context ctx, Bitmap bitmap, int bitmapW, int bitmapH, int canvasW, int canvasH) {
        super(ctx);
        this.bitmapW = bitmapW;
        this.bitmapH = bitmapH;
        // With a canvas 1080 wide and a bitmap 800 wide, left is 140. It is negative when the
        // bitmap is larger than the canvas.
        left = (canvasW - bitmapW) / 2;
        top = (canvasH - bitmapH) / 2;
        original = new int[bitmapW * bitmapH];
        bitmap.getPixels(original, 0, bitmapW, 0, 0, bitmapW, bitmapH);
        // A copy, because the working pixels are changed in place and original must stay as passed
        // in.
        pixels = original.clone();
        strokeStrength = new float[pixels.length];
        workBitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        syncBitmap();

        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3);
        brushPaint.setColor(Color.RED);
        dotPaint.setColor(Color.RED);
    }

    /** Any mode change ends the current magic step. */
    public void setMode(int mode) {
        this.mode = mode;
        magicBase = null;
    }

    public int getMode() {
        return mode;
    }

    /** Distance in view pixels between the finger and the brush point above it. */
    public void setCircleSpace(int circleSpace) {
        this.circleSpace = circleSpace;
    }

    /** Brush diameter in view pixels. The radius is half of it. */
    public void setEraseOffset(int eraseOffset) {
        this.eraseOffset = eraseOffset;
    }

    /** Width in view pixels of the soft outer ring of the brush. */
    public void setEraseSmooth(int eraseSmooth) {
        this.eraseSmooth = eraseSmooth;
    }

    /**
     * 0 to 100. It becomes a tolerance of 0 to 255 on the largest R, G or B difference, so 0
     * matches only the exact colour and 100 matches everything.
     */
    public void setMagicThreshold(int threshold) {
        // Integer division: a threshold of 50 gives a tolerance of 127.
        tolerance = threshold * 255 / 100;
    }

    /** Restarts from the magic base and clears every pixel within tolerance of the picked colour. */
    public void applyMagicErase() {
        if (magicBase == null) {
            return;
        }
        // Starting again from the base lets the threshold be changed and applied again without the
        // results stacking.
        System.arraycopy(magicBase, 0, pixels, 0, pixels.length);
        for (int i = 0; i < pixels.length; i++) {
            if (matches(pixels[i])) {
                // Stored as 0, keeping the rule that fully transparent pixels have no RGB.
                pixels[i] = 0;
            }
        }
        syncBitmap();
    }

    /** Restarts from the magic base and restores every pixel whose original colour is within tolerance. */
    public void applyMagicRepair() {
        if (magicBase == null) {
            return;
        }
        System.arraycopy(magicBase, 0, pixels, 0, pixels.length);
        for (int i = 0; i < pixels.length; i++) {
            // Tests the original colour, since an erased working pixel is 0 and would only match
            // black.
            if (matches(original[i])) {
                pixels[i] = original[i];
            }
        }
        syncBitmap();
    }

    public void refreshCanvas() {
        invalidate();
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            // Pushes the current array itself. It is replaced and not written again, because
            // restore gives pixels a different array.
            redoStack.push(pixels);
            restore(undoStack.pop());
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(pixels);
            restore(redoStack.pop());
        }
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** Puts the original pixels back and forgets all history. */
    public void resetImage() {
        undoStack.clear();
        redoStack.clear();
        // A clone, so later in-place edits of pixels never reach original.
        restore(original.clone());
    }

    /** The working bitmap itself, with erased pixels transparent. */
    public Bitmap getResultBitmap() {
        // The live bitmap, so later edits show up in it.
        return workBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Only the image is transformed. The brush circle below is drawn at the raw touch point.
        canvas.concat(matrix);
        canvas.drawBitmap(workBitmap, left, top, null);
        canvas.restore();
        if (touching && mode != MODE_ZOOM) {
            // Drawn in view pixels, which is the same size as the brush after the zoom.
            canvas.drawCircle(touchX, touchY - circleSpace, eraseOffset / 2f, brushPaint);
            canvas.drawCircle(touchX, touchY, 6, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_ZOOM) {
            handleZoom(event);
        } else if (mode == MODE_MAGIC || mode == MODE_MAGIC_REPAIR) {
            handleMagic(event);
        } else {
            handleBrush(event);
        }
        invalidate();
        return true;
    }

    /**
     * Erase and repair. A stroke from DOWN to UP is one undo step, and moves are filled in with
     * dabs about a quarter radius apart so a fast drag leaves no gaps.
     */
    private void handleBrush(MotionEvent event) {
        // A gesture that began in another mode has no stroke to continue.
        if (strokeBase == null && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                strokeBase = pixels.clone();
                // Each stroke starts with no strength, so pixels from an earlier stroke can be hit
                // again.
                Arrays.fill(strokeStrength, 0f);
                toBitmap(touchX, touchY - circleSpace);
                lastBrushX = point[0];
                lastBrushY = point[1];
                dab(lastBrushX, lastBrushY);
                break;
            case MotionEvent.ACTION_MOVE:
                toBitmap(touchX, touchY - circleSpace);
                float dx = point[0] - lastBrushX;
                float dy = point[1] - lastBrushY;
                // A radius of 20 gives a step of 5, and a move of 23 pixels gives ceil(4.6) = 5
                // dabs. At least 1 pixel, so a tiny brush does not need thousands of dabs.
                float step = Math.max(brushRadius() / 4f, 1f);
                int steps = (int) Math.ceil(Math.hypot(dx, dy) / step);
                // Starts at 1, because the dab at the last point was already done. No movement
                // gives 0 steps.
                for (int i = 1; i <= steps; i++) {
                    dab(lastBrushX + dx * i / steps, lastBrushY + dy * i / steps);
                }
                lastBrushX = point[0];
                lastBrushY = point[1];
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // The whole stroke becomes one undo step, whose snapshot is strokeBase.
                pushUndo(strokeBase);
                strokeBase = null;
                break;
        }
    }

    /**
     * Applies one brush dab centred at bitmap point (cx, cy). Erase moves alpha towards 0 and
     * repair towards the original alpha, by the dab strength: 1 inside, falling to 0 across the
     * soft ring at the rim.
     */
    private void dab(float cx, float cy) {
        float r = brushRadius();
        // Capped at the radius so the soft ring never reaches past the centre.
        float soft = Math.min(inverse.mapRadius(eraseSmooth), r);
        int x0 = Math.max(0, (int) Math.floor(cx - r));
        int y0 = Math.max(0, (int) Math.floor(cy - r));
        int x1 = Math.min(bitmapW - 1, (int) Math.ceil(cx + r));
        int y1 = Math.min(bitmapH - 1, (int) Math.ceil(cy + r));
        // The dab lies wholly outside the bitmap.
        if (x0 > x1 || y0 > y1) {
            return;
        }
        boolean repair = mode == MODE_REPAIR;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                // Distance from the pixel centre. sqrt rather than hypot, which is much slower
                // and runs for every pixel of every dab.
                float px = x + 0.5f - cx, py = y + 0.5f - cy;
                float d = (float) Math.sqrt(px * px + py * py);
                if (d >= r) {
                    continue;
                }
                int i = y * bitmapW + x;
                // With r 10, soft 4 and d 8, s is 0.5. With soft 0, every pixel inside the radius
                // gets 1, so the division is never reached.
                float s = d <= r - soft ? 1f : (r - d) / soft;
                // A weaker or equal hit from an earlier dab of this stroke changes nothing.
                if (s <= strokeStrength[i]) {
                    continue;
                }
                strokeStrength[i] = s;
                int baseAlpha = strokeBase[i] >>> 24;
                int target = repair ? original[i] >>> 24 : 0;
                // Erasing an alpha of 255 with s 0.5 gives round(127.5) = 128.
                int alpha = Math.round(baseAlpha + (target - baseAlpha) * s);
                pixels[i] = alpha == 0 ? 0 : (alpha << 24) | (original[i] & 0xFFFFFF);
            }
        }
        // Copies only the dab's box, starting at its top left pixel in the array.
        workBitmap.setPixels(pixels, y0 * bitmapW + x0, bitmapW, x0, y0, x1 - x0 + 1, y1 - y0 + 1);
    }

    /**
     * The colour is picked on UP, at the brush point, so the user can aim with the circle first.
     * Magic erase picks from the working image. Magic repair picks from the original, since the
     * working pixel there may already be erased. Taps outside the image or on a transparent pixel
     * pick nothing.
     */
    private void handleMagic(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                toBitmap(touchX, touchY - circleSpace);
                int x = (int) Math.floor(point[0]);
                int y = (int) Math.floor(point[1]);
                if (x < 0 || y < 0 || x >= bitmapW || y >= bitmapH) {
                    break;
                }
                boolean repair = mode == MODE_MAGIC_REPAIR;
                // Indexes the row-major array. Pixel (x, y) is at y * bitmapW + x.
                int color = (repair ? original : pixels)[y * bitmapW + x];
                // Erased working pixels and transparent original pixels pick nothing.
                if (color >>> 24 == 0) {
                    break;
                }
                magicColor = color;
                // The base doubles as the undo snapshot. It is only read while the step lasts,
                // and restore() ends the step when undo hands the array back.
                magicBase = pixels.clone();
                pushUndo(magicBase);
                if (repair) {
                    applyMagicRepair();
                } else {
                    applyMagicErase();
                }
                break;
        }
    }

    /** One finger moves the image, two fingers scale it about their midpoint. */
    private void handleZoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the drag from a finger that stays, and skip one scale step because the
                // pointer indices shift.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    // A zero span would make the matrix singular.
                    if (lastSpan > 0 && span > 0) {
                        float f = span / lastSpan;
                        // Scales about the midpoint of the first two fingers in view coordinates.
                        // Any further fingers are ignored.
                        matrix.postScale(f, f, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpan = span;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Maps a view point to bitmap coordinates and leaves the result in point. */
    private void toBitmap(float x, float y) {
        // Inverted on every call, since zoom may have changed the matrix.
        matrix.invert(inverse);
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        point[0] -= left;
        point[1] -= top;
    }

    /** Brush radius in bitmap pixels: half the brush size in view pixels, undone by the zoom. */
    private float brushRadius() {
        matrix.invert(inverse);
        // At zoom 2, a brush of 40 view pixels gives a radius of 20 in view pixels and 10 in
        // bitmap pixels.
        return inverse.mapRadius(eraseOffset / 2f);
    }

    /** Largest of the R, G and B differences to the picked colour, against the tolerance. */
    private boolean matches(int color) {
        // Alpha is not compared, only R, G and B.
        int dr = Math.abs(((color >> 16) & 0xFF) - ((magicColor >> 16) & 0xFF));
        int dg = Math.abs(((color >> 8) & 0xFF) - ((magicColor >> 8) & 0xFF));
        int db = Math.abs((color & 0xFF) - (magicColor & 0xFF));
        return Math.max(dr, Math.max(dg, db)) <= tolerance;
    }

    /** A finished step also enables the host's undo button and disables its redo button. */
    private void pushUndo(int[] snapshot) {
        undoStack.push(snapshot);
        redoStack.clear();
        // The view must be created with an ImageEditorActivity1 as its context, or this cast
        // throws.
        ImageEditorActivity1 host = (ImageEditorActivity1) getContext();
        host.updateUndoButton();
        host.updateRedoButton();
    }

    /** Makes snapshot the working pixels. Ends the magic step and redraws. */
    private void restore(int[] snapshot) {
        pixels = snapshot;
        magicBase = null;
        syncBitmap();
        invalidate();
    }

    private void syncBitmap() {
        workBitmap.setPixels(pixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
    }
}
