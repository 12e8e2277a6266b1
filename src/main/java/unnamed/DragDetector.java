package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far two fingers moved together vertically between move events.
 */
public class DragDetector {

    public abstract static class DragListener {
        public abstract boolean onDrag(DragDetector detector);
    }

    private final DragListener listener;
    /** NaN unless exactly two pointers are down. */
    private float previousY = Float.NaN;
    private float dragDistance;

    public DragDetector(Context context, DragListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A POINTER_UP event still carries the lifting pointer, so it is left out of the
        // reference, which then describes the pointers the next move will have.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float y = meanY(event, skip);

        // DOWN sets the reference to NaN, since one pointer is not two, so a one-finger move
        // reports nothing. A third finger also gives NaN until one is lifted again.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                previousY = y;
                break;
            // Fingers at y 100 and 200 (mean 150) moving to 110 and 220 (mean 165) give a drag of
            // 15.
            case MotionEvent.ACTION_MOVE:
                if (!Float.isNaN(y) && !Float.isNaN(previousY)) {
                    dragDistance = y - previousY;
                    previousY = y;
                    // The listener's result becomes this method's result for the move.
                    return listener.onDrag(this);
                }
                break;
        }
        return true;
    }

    /** Pixels the two fingers' mean y moved since the last event; positive is downwards. */
    public float getDragDistance() {
        return dragDistance;
    }

    /** Mean y of the pointers other than skip, or NaN unless there are exactly two of them. */
    private static float meanY(MotionEvent event, int skip) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += event.getY(i);
                count++;
            }
        }
        return count == 2 ? sum / 2f : Float.NaN;
    }
}
