/*
 * Feeds an array of drawable ids to a RecyclerView as one square-padded image cell per id, in
 * array order, and reports taps through the listener given to setOnItemClickListener. Each holder
 * wires its click handler once, when it is created, and reads the position only at tap time. A
 * listener must be set before any cell is tapped, since onClick calls it directly.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Grid of sticker drawables. Each cell is a plain ImageView built in code.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Positions are indexes into this array, so getItem(p) is the id that onBindViewHolder shows
     * in cell p.
     */
    private final int[] drawableIds;
    private OnItemClickListener listener;

    public StickerAdapter(int[] drawableIds) {
        this.drawableIds = drawableIds;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The drawable id shown at position. */
    public int getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts dp to pixels: at density 2 a cell is 100 * 2 = 200 px tall, with 8 * 2 = 16 px
        // of padding on each side.
        float density = parent.getResources().getDisplayMetrics().density;
        ImageView image = new ImageView(parent.getContext());
        // The cell fills the column's width, and its height is fixed, so rows line up whatever the
        // drawable's own size.
        image.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * density)));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = (int) (8 * density);
        image.setPadding(padding, padding, padding, padding);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawableIds[position]);
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

    class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
            // Attached here rather than in onBindViewHolder, so rebinding a recycled cell only
            // swaps its image.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position, not the bind-time one, so a pending update cannot
                    // report a stale cell. NO_POSITION means the cell is being removed.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
