/*
 * RecyclerView adapter over a list of achievement items. Each row is inflated from one layout and
 * keeps its two text views. When a row is bound, it takes its texts from the item at that
 * position.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.AchievementItem;
import au.supplynation.connect24.R;

/** Rows of a profile's achievements: title and subtitle; the footer row is a blank end. */
class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.Row> {
    /**
     * The list is kept by reference and not copied, so changes to it show only after the adapter
     * is notified.
     */
    private final List<AchievementItem> items;

    /**
     * Looks up the two text views once per inflated row, so binding does no view search.
     */
    static class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Row(View view) {
            super(view);
            title = view.findViewById(R.id.achievement_title);
            subtitle = view.findViewById(R.id.achievement_subtitle);
        }
    }

    AchievementAdapter(List<AchievementItem> items) {
        this.items = items;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself.
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_achievement_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        AchievementItem item = items.get(position);
        row.title.setText(item.title);
        row.subtitle.setText(item.subtitle);
        // Visibility is set on every bind because rows are recycled; otherwise a footer's GONE
        // would stay on a later normal row.
        row.subtitle.setVisibility(item.footer ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
