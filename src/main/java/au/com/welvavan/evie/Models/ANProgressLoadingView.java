package au.com.welvavan.evie.Models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The bar shown while a map image is fetched; its progress is the share of the image received. */
public class ANProgressLoadingView extends ProgressBar {

    public ANProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
