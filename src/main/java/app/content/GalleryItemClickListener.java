/*
 * Opens the tapped entry's "url" at full size through the hosting activity, which must implement
 * ContentHost; the position indexes the owner's media array just as the adapter does.
 */
package app.content;

import android.view.View;
import android.widget.AdapterView;

import app.host.ContentHost;

/** Opens the tapped picture, full size, through the host. */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final GalleryFragment owner;

    GalleryItemClickListener(GalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ContentHost) owner.getActivity()).showImage(owner.media.optJSONObject(position).optString("url"));
    }
}
