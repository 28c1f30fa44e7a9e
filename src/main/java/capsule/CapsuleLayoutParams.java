package capsule;

import android.widget.LinearLayout;

/** The place of one capsule in a CapsuleRow: its size and margins. */
public class CapsuleLayoutParams extends LinearLayout.LayoutParams {

    public CapsuleLayoutParams(int width, int height) {
        super(width, height);
    }
}
