/*
 * Lays out an icon and a dark grey word side by side, vertically centred; setText and setIcon
 * change each part.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A button of an icon with its word beside it. */
public class IconButton extends LinearLayout {
    private final ImageView icon;
    private final TextView text;

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(16, 16, 16, 16);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(0xFF212121);
        text.setPadding(16, 0, 0, 0);
        // 48 is in raw pixels, not dp, so the icon's size on screen changes with density.
        addView(icon, new LayoutParams(48, 48));
        addView(text);
    }

    public void setText(String word) {
        text.setText(word);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }
}
