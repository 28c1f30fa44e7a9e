/*
 * Builds one menu page as three equal-height rows of three equal-width cells. The slots are filled
 * with items from first up to but not including last, and the remaining slots get empty views.
 * Each filled cell shows a centred icon and title, calls the adapter's openItem with the item's
 * index, and may carry a badge view with a fixed id. Badges start invisible, and
 * onAttachedToWindow shows them from showAlerts and showMessages, so those flags must be set
 * before the page is attached.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import au.supplynation.connect24.R;

import app.menu.MenuPagerAdapter;
import app.model.ContentItem;
import app.model.MenuItem;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;

/**
 * One page of the phone menu: the entries first to last (up to nine) in three rows of three, each
 * with its icon and title. Entries of type 45 or 46 carry the new-alerts badge, type 70 the
 * new-messages badge, shown as showAlerts and showMessages say when the page is attached.
 */
public class MenuPageView extends LinearLayout {
    /**
     * Read only in onAttachedToWindow, so a change made after attachment takes effect on the next
     * attach.
     */
    public boolean showAlerts, showMessages;

    public MenuPageView(Context context, List<MenuItem> items, int first, int last, MenuPagerAdapter adapter) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int slot = 0; slot < 9; slot++) {
            if (slot % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            // position is an index into items. With first 9 and last 14, slots 0 to 4 show items 9
            // to 13 and slots 5 to 8 are blank.
            int position = first + slot;
            // Blank views keep their weight, so a short last page keeps the same three-by-three
            // grid.
            View cell = position < last ? entry(items.get(position).content, position, adapter) : new View(context);
            row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View entry(ContentItem content, int position, MenuPagerAdapter adapter) {
        Context context = getContext();
        AppConfig config = AppConfig.getInstance(context);
        RelativeLayout cell = new RelativeLayout(context);
        cell.setBackgroundResource(R.drawable.list_selector);
        // The click passes the item's index in items, not its slot on the page.
        cell.setOnClickListener(view -> adapter.openItem(position));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cell.addView(column, columnParams);

        ImageView icon = new ImageView(context);
        Bitmap bitmap = BitmapUtils.loadBitmap(context, config.getItemText(content, 130));
        // Falls back to the built-in default icon when no bitmap loads from the item's field 130.
        icon.setImageBitmap(bitmap != null ? bitmap : BitmapFactory.decodeResource(getResources(), R.drawable.mi_default));
        int size = AppUtils.dpToPx(48, context);
        column.addView(icon, new LayoutParams(size, size));

        TextView title = new TextView(context);
        title.setId(R.id.menu_text);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(config.getColour(3));
        // The item with type 9 and id 2 takes its title from the adapter's page title instead of
        // from field 1.
        title.setText(content.getType() == 9 && content.getId() == 2 ? adapter.getPageTitle() : config.getItemText(content, 1));
        column.addView(title);

        int badge = content.getType() == 45 || content.getType() == 46 ? R.id.def_new_alerts : content.getType() == 70 ? R.id.def_new_messages : 0;
        if (badge != 0) {
            ImageView badgeView = new ImageView(context);
            // The fixed id lets show find the badge with findViewById. If a page holds two badges
            // of one kind, only the first one found is changed.
            badgeView.setId(badge);
            badgeView.setImageResource(R.drawable.new_alerts_icon);
            badgeView.setVisibility(INVISIBLE);
            int badgeSize = AppUtils.dpToPx(20, context);
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(badgeSize, badgeSize);
            badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            badgeParams.setMargins(0, AppUtils.dpToPx(8, context), AppUtils.dpToPx(8, context), 0);
            cell.addView(badgeView, badgeParams);
        }
        return cell;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        show(R.id.def_new_alerts, showAlerts);
        show(R.id.def_new_messages, showMessages);
    }

    private void show(int badge, boolean visible) {
        View view = findViewById(badge);
        // A page without that kind of badge has no such view, so nothing changes.
        if (view != null) view.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
