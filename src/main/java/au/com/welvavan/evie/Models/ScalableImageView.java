package au.com.welvavan.evie.Models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.dialog.HeaderCard;

/** An image view whose height follows its width: by ratio when a module page sets it, else by aspectRatio when keepAspect is set. */
public class ScalableImageView extends ImageView implements HeaderCard {
    public float aspectRatio = 1f;
    public boolean keepAspect;

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (keepAspect || ratio > 0 || scaleByWidth) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * (ratio > 0 ? ratio : scaleByWidth ? heightRatio : aspectRatio)));
        }
    }

    public float ratio;

    @Override
    public android.view.View getView() {
        return this;
    }

    /** The same rule under the other names: with scaleByWidth, the height is width * heightRatio. */
    public boolean scaleByWidth;
    public float heightRatio = 1f;
}
