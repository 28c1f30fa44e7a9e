/*
 * Scales the drawable so its width fills the view and shifts it so its bottom meets the view's
 * bottom, recomputed each time the frame is set.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A background image scaled to the view's width and kept against its bottom edge. */
public class BottomLockedImageView extends ImageView {

    public BottomLockedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only with the MATRIX scale type does the matrix set in setFrame take effect.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            float scale = (float) (r - l) / drawable.getIntrinsicWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // View 1080 by 600 and drawable 540 by 400: the scale is 2, the scaled height is 800,
            // and the shift is 600 - 800 = -200, so the top 200 pixels are cut off.
            matrix.postTranslate(0, (b - t) - drawable.getIntrinsicHeight() * scale);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
