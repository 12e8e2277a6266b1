/*
 * Builds the list of wall drawables once, in the constructor, from the type MybgActivity holds at
 * that moment, and serves them to a grid as fixed-height, centre-cropped image cells. A later
 * change to the type does not affect an adapter that already exists.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdatia.nature.photoeditor.MybgActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The walls of the set MybgActivity.backgroundType names: 1 to 4 show walls_a to walls_d,
 * numbered from 1 in grid order, as MybgActivity's arrays list them; any other value shows none.
 */
public class BackgroundGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> wallIds = new ArrayList<>();

    public BackgroundGridAdapter(Context context) {
        this.context = context;
        int type = MybgActivity.backgroundType;
        if (type >= 1 && type <= 4) {
            Resources resources = context.getResources();
            // Type 1 picks 'a' and type 4 picks 'd', so type 3 gives the prefix walls_c.
            String prefix = "walls_" + "abcd".charAt(type - 1);
            int id;
            // Looks up walls_c1, walls_c2 and so on until getIdentifier returns 0 for a missing
            // name, so a gap such as a missing walls_c3 ends the list at two walls.
            while ((id = resources.getIdentifier(prefix + (wallIds.size() + 1), "drawable",
                    context.getPackageName())) != 0) {
                wallIds.add(id);
            }
        }
    }

    @Override
    public int getCount() {
        return wallIds.size();
    }

    @Override
    public Object getItem(int position) {
        return wallIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView wall = convertView != null ? (ImageView) convertView : new ImageView(context);
        // The 150 is in dp: on a density 2 screen each cell is 300 pixels tall.
        wall.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (150 * context.getResources().getDisplayMetrics().density)));
        wall.setScaleType(ImageView.ScaleType.CENTER_CROP);
        wall.setImageResource(wallIds.get(position));
        return wall;
    }
}
