package app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The white sections a detail page stacks in its body, a gap apart. */
public class LayoutUtils {

    public static LinearLayout addSection(Context context, ViewGroup parent) {
        return addPaddedSection(context, parent, new int[]{0, 0, 0, 0});
    }

    /** A section with padding left, top, right, bottom. */
    public static LinearLayout addPaddedSection(Context context, ViewGroup parent, int[] padding) {
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setBackgroundColor(Color.WHITE);
        section.setPadding(padding[0], padding[1], padding[2], padding[3]);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = AppUtils.dpToPx(8, context);
        parent.addView(section, params);
        return section;
    }
}
