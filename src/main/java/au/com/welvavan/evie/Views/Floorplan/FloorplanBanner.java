package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import au.supplynation.connect24.R;

import app.util.AppConfig;
import overlays.FloorplanOverlay;

/** The panel for the item picked on the floorplan: its name, and directions to it. */
public class FloorplanBanner extends FloorplanOverlay {

    public interface FloorplanBannerInterface {
        void onDirections(int templateId, int moduleId);
    }

    public int templateId;
    public int moduleId;
    private final TextView title;
    private final Button directions;
    private FloorplanBannerInterface listener;

    public FloorplanBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = addText();
        directions = addButton(R.string.floorplan_directions, view -> listener.onDirections(templateId, moduleId));
    }

    public void setFloorplanBannerInterface(FloorplanBannerInterface listener) {
        this.listener = listener;
    }

    /** Shows the item's name; the directions button only when the project offers directions. */
    public void showItem(int templateId, int moduleId, boolean withDirections) {
        title.setText(AppConfig.getInstance(getContext()).getField(templateId, moduleId, 1));
        directions.setVisibility(withDirections ? VISIBLE : GONE);
    }

    @Override
    public String getCloseJs() {
        return "clearSelection()";
    }
}
