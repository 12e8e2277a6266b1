package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A sticker drawn over the photo. The view fills its parent and draws the bitmap through
 * {@link #matrix}, so moving, scaling and rotating only change the matrix, never the layout.
 * Touches that miss the sticker (and its handles in edit mode) are not consumed, so they fall
 * through to the views below.
 */
public class StickerView extends View {

    /**
     * Must be set before the first touch, since onDown calls it without a check.
     */
    public interface OperationListener {
        void onDelete();

        void onSelected(StickerView sticker);

        void onMoveToFront(StickerView sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private Bitmap bitmap;
    /** Maps bitmap pixels to view pixels. */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch matrix for hit tests, refilled from matrix on every test.
     */
    private final Matrix inverse = new Matrix();
    /** Set once the sticker has been centred, so later size changes keep the user's placement. */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path framePath = new Path();
    /** Corners in view pixels, clockwise from the bitmap's top-left, then its centre. */
    private final float[] points = new float[10];
    private final float handleRadius;
    private final int touchSlop;

    private int mode = MODE_NONE;
    /**
     * Only this pointer drives drag and scale/rotate; later fingers are ignored.
     */
    private int activePointerId;
    private float lastX, lastY, downX, downY;
    private float lastDistance, lastAngle;
    /** Whether the current drag started on a sticker that was already in edit mode. */
    private boolean wasInEdit;
    private boolean moved;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(0xCC333333);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setColor(Color.WHITE);
    }

    /**
     * Resets placement so the new bitmap is centred again. If the view has no width yet, centring
     * waits for onSizeChanged.
     */
    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        placed = false;
        place(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Draws extra content in bitmap coordinates, after the bitmap and under the same matrix, so
     * it moves, scales and rotates with the sticker.
     */
    protected void drawOnSticker(Canvas canvas, int width, int height) {
    }

    /** Called when a sticker already in edit mode is tapped away from its handles. */
    protected void onEditTap() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place(w, h);
    }

    /** Centres the sticker once the view has a size, scaled down to at most half its width. */
    private void place(int viewWidth, int viewHeight) {
        // A zero width means the view is not laid out yet. bitmap must be set before the view
        // first gets a size, since it is read here.
        if (placed || viewWidth == 0) {
            return;
        }
        // Never scales up. Example: in a 1080 px view an 800 px bitmap gets min(1, 540/800) =
        // 0.675; a 400 px bitmap stays at 1.
        float scale = Math.min(1f, viewWidth * 0.5f / bitmap.getWidth());
        matrix.setScale(scale, scale);
        // Uses the scaled size, so the sticker is centred. Example: (1080 - 540) / 2 = 270 px from
        // the left.
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2,
                (viewHeight - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** Maps the bitmap's corners and centre into {@link #points} with the current matrix. */
    private void mapPoints() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        points[0] = 0;
        points[1] = 0;
        points[2] = w;
        points[3] = 0;
        points[4] = w;
        points[5] = h;
        points[6] = 0;
        points[7] = h;
        points[8] = w / 2;
        points[9] = h / 2;
        matrix.mapPoints(points);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore keeps the sticker matrix off the frame and handles drawn below.
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        drawOnSticker(canvas, bitmap.getWidth(), bitmap.getHeight());
        canvas.restore();

        if (!inEdit) {
            return;
        }
        // The corners must be remapped every frame, since the matrix may have changed since the
        // last draw.
        mapPoints();
        // The frame is drawn in view coordinates, so its stroke keeps its width at any scale.
        framePath.reset();
        framePath.moveTo(points[0], points[1]);
        framePath.lineTo(points[2], points[3]);
        framePath.lineTo(points[4], points[5]);
        framePath.lineTo(points[6], points[7]);
        framePath.close();
        canvas.drawPath(framePath, framePaint);

        // Delete handle at the top-left corner: a cross.
        float x = points[0];
        float y = points[1];
        // At density 2 the radius is 24 px and the marks reach 9.6 px from the centre.
        float m = handleRadius * 0.4f;
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        canvas.drawLine(x - m, y - m, x + m, y + m, markPaint);
        canvas.drawLine(x - m, y + m, x + m, y - m, markPaint);

        // Scale/rotate handle at the bottom-right corner: a diagonal double arrow.
        x = points[4];
        y = points[5];
        // Arrowhead arms are 0.6 of the mark length, drawn from each end of the diagonal.
        float a = m * 0.6f;
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        canvas.drawLine(x - m, y - m, x + m, y + m, markPaint);
        canvas.drawLine(x - m, y - m, x - m + a, y - m, markPaint);
        canvas.drawLine(x - m, y - m, x - m, y - m + a, markPaint);
        canvas.drawLine(x + m, y + m, x + m - a, y + m, markPaint);
        canvas.drawLine(x + m, y + m, x + m, y + m - a, markPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_MOVE:
                // Pointer indices shift as fingers come and go, so the id is looked up each time.
                // The result is -1 once that finger is gone.
                int index = event.findPointerIndex(activePointerId);
                if (mode != MODE_NONE && index >= 0) {
                    onMove(event.getX(index), event.getY(index));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The gesture follows the first finger only; when it lifts, the gesture ends.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    mode = MODE_NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap counts only if the sticker was already in edit mode at the down and the
                // finger stayed within the touch slop. The first tap on a sticker only selects it.
                if (mode == MODE_DRAG && wasInEdit && !moved) {
                    onEditTap();
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Once onDown has accepted the gesture, every later event is consumed.
        return true;
    }

    private boolean onDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // On ACTION_DOWN index 0 is the only pointer.
        activePointerId = event.getPointerId(0);
        // points must be current before the handle hit tests below.
        mapPoints();

        // Delete is tested first, so it wins where handles overlap the bitmap. It returns before
        // bringToFront.
        if (inEdit && isOnHandle(x, y, points[0], points[1])) {
            mode = MODE_NONE;
            listener.onDelete();
            return true;
        }
        // Handles count only in edit mode; otherwise only the bitmap itself is hit.
        if (inEdit && isOnHandle(x, y, points[4], points[5])) {
            mode = MODE_SCALE_ROTATE;
            lastDistance = distanceFromCentre(x, y);
            lastAngle = angleFromCentre(x, y);
        } else if (isInsideBitmap(x, y)) {
            mode = MODE_DRAG;
            wasInEdit = inEdit;
            moved = false;
            downX = x;
            downY = y;
            lastX = x;
            lastY = y;
            if (!inEdit) {
                listener.onSelected(this);
            }
        } else {
            // Returning false from ACTION_DOWN means the rest of this gesture is not sent here, so
            // it reaches the views below.
            return false;
        }
        // Moves this view to the top of its parent, so it draws over the other stickers and gets
        // touches first.
        bringToFront();
        listener.onMoveToFront(this);
        return true;
    }

    private void onMove(float x, float y) {
        if (mode == MODE_DRAG) {
            // A post-translation is applied in view pixels after any scale and rotation, so the
            // sticker follows the finger one to one.
            matrix.postTranslate(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
            // Measured from the down point rather than the last point, so small steps add up. Once
            // true it stays true for the gesture.
            if (Math.hypot(x - downX, y - downY) > touchSlop) {
                moved = true;
            }
        } else {
            // The centre must be remapped, since the previous step moved the corners.
            mapPoints();
            float distance = distanceFromCentre(x, y);
            float angle = angleFromCentre(x, y);
            // Closer to the centre than a handle radius the ratio swings wildly and could reach
            // zero, which would make the matrix singular, so the scale step is skipped there.
            if (distance > handleRadius) {
                // Example: lastDistance 100 and distance 150 scale by 1.5 about the centre. The
                // centre stays fixed, so the ratios compound correctly.
                float scale = distance / lastDistance;
                matrix.postScale(scale, scale, points[8], points[9]);
                lastDistance = distance;
            }
            // Both angles come from atan2 in screen coordinates, where a positive change is
            // clockwise, which is also the direction of a positive postRotate.
            matrix.postRotate(angle - lastAngle, points[8], points[9]);
            lastAngle = angle;
        }
        invalidate();
    }

    /** Uses {@link #points}, which the caller has just mapped. */
    private float distanceFromCentre(float x, float y) {
        return (float) Math.hypot(x - points[8], y - points[9]);
    }

    /** Uses {@link #points}, which the caller has just mapped. */
    private float angleFromCentre(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - points[9], x - points[8]));
    }

    /** The handle's hit area is a little larger than its drawn circle, for fingertips. */
    private boolean isOnHandle(float x, float y, float handleX, float handleY) {
        // With a 12 dp radius the hit circle is 18 dp.
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5f;
    }

    /** Maps the touch back into bitmap pixels, which works for any rotation and scale. */
    private boolean isInsideBitmap(float x, float y) {
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Half-open ranges, so a touch exactly on the right or bottom edge misses.
        return point[0] >= 0 && point[0] < bitmap.getWidth()
                && point[1] >= 0 && point[1] < bitmap.getHeight();
    }
}
