package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A sticker that draws a line of text centred over its image. The text is drawn in the image's
 * own coordinates, so it moves, scales and rotates with the sticker; its size is in image pixels.
 */
public class TextSticker extends StickerView {

    /**
     * A separate listener type, so the callbacks receive a TextSticker rather than a StickerView.
     */
    public interface OperationListener {
        void onDelete();

        void onSelected(TextSticker sticker);

        void onEdit(TextSticker sticker);

        void onMoveToFront(TextSticker sticker);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private String text = "";
    private OperationListener textListener;

    /** The id is accepted for the caller's signature; nothing here needs it. */
    public TextSticker(Context context, int color, long id) {
        super(context);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Redraws at once; the new colour also applies to later text.
     */
    public void setTextcolor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextFont(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** Size in pixels of the sticker's image, so it scales along with the sticker. */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    /** Adapts the text listener to StickerView's, which reports this same object. */
    public void setOperationListener(final OperationListener listener) {
        // Kept for onEditTap, so this overload must be used before an edit tap happens.
        textListener = listener;
        // Replaces any listener set earlier through the StickerView type.
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                listener.onDelete();
            }

            @Override
            public void onSelected(StickerView sticker) {
                listener.onSelected(TextSticker.this);
            }

            @Override
            public void onMoveToFront(StickerView sticker) {
                listener.onMoveToFront(TextSticker.this);
            }
        });
    }

    @Override
    protected void onEditTap() {
        textListener.onEdit(this);
    }

    @Override
    protected void drawOnSticker(Canvas canvas, int width, int height) {
        // The baseline sits so that the middle of ascent and descent is at the image's centre.
        textPaint.getFontMetrics(fontMetrics);
        // Example: ascent -30 and descent 8 in a 100 px image give a baseline of 50 + 11 = 61. The
        // glyphs then span 31..69, centred on 50.
        float baseline = height / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f;
        // CENTER alignment makes x the middle of the text.
        canvas.drawText(text, width / 2f, baseline, textPaint);
    }
}
