package overlays;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A panel that slides over the floorplan; the floorplan keeps them in a stack. */
public class FloorplanOverlay extends LinearLayout {

    public FloorplanOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(24, 24, 24, 24);
    }

    public void onOpen() {
    }

    public void onClose() {
    }

    /** The script the page runs when this panel closes; "" for none. */
    public String getCloseJs() {
        return "";
    }

    protected TextView addText() {
        TextView text = new TextView(getContext());
        text.setTextColor(0xFF212121);
        text.setTextSize(16);
        addView(text);
        return text;
    }

    protected Button addButton(int label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        addView(button);
        return button;
    }
}
