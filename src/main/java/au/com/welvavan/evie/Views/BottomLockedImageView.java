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
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0) {
            float scale = (float) (r - l) / d.getIntrinsicWidth();
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate(0, (b - t) - d.getIntrinsicHeight() * scale);
            setImageMatrix(m);
        }
        return super.setFrame(l, t, r, b);
    }
}
