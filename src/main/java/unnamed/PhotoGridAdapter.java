package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Thumbnails of the saved pictures, in the order of the paths given. Each file is decoded at a
 * fraction of its size, about the size of a cell.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    private final String[] paths;
    private final int cellSize;

    public PhotoGridAdapter(Context context, String[] paths, String[] names) {
        this.context = context;
        this.paths = paths;
        // 120 dp, so at density 2 a cell is 240 pixels.
        cellSize = (int) (120 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumb = convertView != null ? (ImageView) convertView : new ImageView(context);
        thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[position], options);
        // Halves the size while both sides stay at least a cell.
        int sampleSize = 1;
        // A 4000 x 3000 file with a 240 pixel cell: 3000 / 16 = 187 is below 240, so sampleSize
        // stops at 8 and gives 500 x 375. If the bounds cannot be read, the loop does not run and
        // the sample size stays 1.
        while (options.outWidth / (sampleSize * 2) >= cellSize && options.outHeight / (sampleSize * 2) >= cellSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        thumb.setImageBitmap(BitmapFactory.decodeFile(paths[position], options));
        return thumb;
    }
}
