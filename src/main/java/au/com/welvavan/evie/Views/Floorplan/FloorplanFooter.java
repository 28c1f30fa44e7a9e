/*
 * A bar holding one full-width button labelled with the search hint; a tap calls onSearch on the
 * listener given through setFloorplanFooterInterface.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import au.supplynation.connect24.R;

/** The bar under the floorplan while no panel is open: it opens the search. */
public class FloorplanFooter extends LinearLayout {

    public interface FloorplanFooterInterface {
        void onSearch();
    }

    private FloorplanFooterInterface listener;

    public FloorplanFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button search = new Button(context);
        search.setText(R.string.floorplan_search_hint);
        // The listener is read at tap time, so setFloorplanFooterInterface can run after
        // construction.
        search.setOnClickListener(view -> listener.onSearch());
        addView(search, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFloorplanFooterInterface(FloorplanFooterInterface listener) {
        this.listener = listener;
    }
}
