/*
 * Adapter for the gallery grid that reads straight from the owner's media JSON array: the count is
 * its length, and each cell is an ImageView, reused when the grid hands one back, into which
 * Picasso loads the entry's "thumbnail" URL over a placeholder.
 */
package app.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.supplynation.connect24.R;

import app.util.AppUtils;

/** One thumbnail per entry of the gallery's media list. */
class GalleryAdapter extends BaseAdapter {
    final GalleryFragment owner;

    GalleryAdapter(GalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        // The cell's height comes from AppUtils.dp(110) and its width fills the column;
        // CENTER_CROP fills the cell without distortion, cropping whatever overflows.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(110, parent.getContext())));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        com.squareup.picasso.Picasso.get()
                .load(owner.media.optJSONObject(index).optString("thumbnail"))
                .placeholder(R.drawable.blank_thumbnail)
                .into(view);
        return view;
    }

    @Override public int getCount() { return owner.media.length(); }
    @Override public Object getItem(int index) { return owner.media.optJSONObject(index); }
    @Override public long getItemId(int index) { return index; }
}
