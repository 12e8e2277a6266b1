package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line through the first two pointers turned between move events.
 */
public class RotateGestureDetector {

    /**
     * Whatever onRotate returns becomes onTouchEvent's result for that move event.
     */
    public abstract static class RotationListener {
        public abstract boolean onRotate(RotateGestureDetector detector);
    }

    private final RotationListener listener;
    /** NaN while fewer than two pointers are down, so there is nothing to compare against. */
    private float previousAngle = Float.NaN;
    private float rotationDelta;

    /**
     * The context is not used; only the listener is kept.
     */
    public RotateGestureDetector(Context context, RotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A POINTER_UP event still carries the lifting pointer, so it is left out of the
        // reference; otherwise the next move would compare against a different pair of fingers.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // Computed before the switch so that a down or pointer-down also resets the reference.
        // With one finger the angle is NaN, which clears the reference.
        float angle = angle(event, skip);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                previousAngle = angle;
                break;
            case MotionEvent.ACTION_MOVE:
                // Both angles must be real. A one-finger move reports nothing, and so does a move
                // with no reference.
                if (!Float.isNaN(angle) && !Float.isNaN(previousAngle)) {
                    // Example: the previous angle is 170 and the current one is -170. The raw
                    // difference is 340, which wraps to -20.
                    rotationDelta = wrap(previousAngle - angle);
                    previousAngle = angle;
                    return listener.onRotate(this);
                }
                break;
        }
        // Events that produce no rotation are still consumed, so the gesture keeps arriving here.
        return true;
    }

    /**
     * Degrees the fingers turned since the last event, as previous minus current angle. Screen y
     * points down, so a clockwise turn on screen gives a negative value.
     */
    public float getRotationDelta() {
        return rotationDelta;
    }

    /** Angle in degrees of the line through the first two pointers other than skip, or NaN. */
    private static float angle(MotionEvent event, int skip) {
        int first = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else {
                double dx = event.getX(i) - event.getX(first);
                double dy = event.getY(i) - event.getY(first);
                // atan2 gives -180..180, with 0 along +x and positive angles turning towards +y,
                // which is down on screen.
                return (float) Math.toDegrees(Math.atan2(dy, dx));
            }
        }
        return Float.NaN;
    }

    /** Keeps the delta in -180..180, so crossing the atan2 seam does not give a 360 degree jump. */
    private static float wrap(float degrees) {
        while (degrees > 180f) {
            degrees -= 360f;
        }
        while (degrees < -180f) {
            degrees += 360f;
        }
        return degrees;
    }
}
