package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ScheduleTileView;
import app.model.ContentItem;
import app.util.AppConfig;
import app.util.ModuleHost;
import au.supplynation.connect24.R;

/**
 * The cell for an item in a list of selectable items: a type 86 item is its schedule tile; any other
 * item a row with its title (field 1) and second line (field 2), with a thumbnail in style 101.
 * Null for an item without a title.
 */
public class ItemViewFactory {

    public static View create(Context context, LayoutInflater inflater, ContentItem item, int style) {
        if (item.getType() == 86) {
            ScheduleTileView tile = new ScheduleTileView(context, (ModuleHost) context, item.getId());
            tile.show();
            return tile;
        }
        AppConfig config = AppConfig.getInstance(context);
        String title = config.getItemValue(item, 1);
        if (title.isEmpty()) return null;
        View row = inflater.inflate(R.layout.item_list_row, null, false);
        ((TextView) row.findViewById(R.id.list_title)).setText(title);
        ((TextView) row.findViewById(R.id.list_subtitle)).setText(config.getItemValue(item, 2));
        ImageView image = row.findViewById(R.id.list_image);
        if (style == 101) image.setImageResource(R.drawable.blank_thumbnail);
        else image.setVisibility(View.GONE);
        return row;
    }
}
