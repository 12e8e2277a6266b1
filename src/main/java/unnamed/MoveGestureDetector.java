package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point (the mean of all pointers) moved between move events.
 */
public class MoveGestureDetector {

    public abstract static class MoveListener {
        public abstract boolean onMove(MoveGestureDetector detector);
    }

    private final MoveListener listener;
    private final PointF previousFocus = new PointF();
    private final PointF focus = new PointF();
    private final PointF delta = new PointF();

    public MoveGestureDetector(Context context, MoveListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A POINTER_UP event still carries the lifting pointer, so it is left out of the
        // reference; the focus then stays put when a finger is added or lifted.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        focus(event, skip, focus);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                previousFocus.set(focus);
                break;
            case MotionEvent.ACTION_MOVE:
                // With one finger going from (100, 50) to (104, 47), the delta is (4, -3). With
                // two fingers it is the move of their midpoint.
                delta.set(focus.x - previousFocus.x, focus.y - previousFocus.y);
                previousFocus.set(focus);
                // The listener's result becomes this method's result for the move.
                return listener.onMove(this);
        }
        return true;
    }

    /** How far the focus point moved since the last event. The same object is reused. */
    public PointF getDelta() {
        return delta;
    }

    private static void focus(MotionEvent event, int skip, PointF out) {
        float sumX = 0f;
        float sumY = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // count is at least 1, since a POINTER_UP always leaves one pointer still down.
        out.set(sumX / count, sumY / count);
    }
}
