package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.ActivityLauncher;
import app.util.AppUtils;
import app.util.Config;
import app.util.ModuleHost;

/**
 * A tile in a list: its texts in a column (the container a subclass fills in buildTiles), the
 * item's image beside them, and a tap that opens the item.
 */
public class BaseListItem extends LinearLayout {
    protected final ModuleHost host;
    private final LinearLayout container;
    private final ImageView image;
    private String imageUrl;

    public BaseListItem(Context context, ModuleHost host) {
        super(context);
        this.host = host;
        setOrientation(HORIZONTAL);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        addView(container, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = AppUtils.dpToPx(72, context);
        addView(image, new LayoutParams(size, size));
    }

    public LinearLayout getContainer() {
        return container;
    }

    /** Starts the tile afresh: no image until a subclass sets one. */
    protected void buildTiles() {
        imageUrl = null;
    }

    protected void setImageUrl(String url) {
        imageUrl = url;
    }

    protected void setupListener(int templateId, int moduleId) {
        setOnClickListener(view -> ActivityLauncher.launch(getContext(), host, templateId, moduleId, null, null, 0, 0));
    }

    /** Shows the tile, loading its image from the server when it has one. */
    public void show() {
        image.setVisibility(imageUrl == null || imageUrl.isEmpty() ? View.GONE : View.VISIBLE);
        if (image.getVisibility() == View.VISIBLE) {
            com.squareup.picasso.Picasso.get().load(Config.imageBaseUrl + imageUrl).into(image);
        }
        setVisibility(View.VISIBLE);
    }
}
