/*
 * Creates five weighted image children whose click handlers call setRating with their 1-based
 * position. Every change redraws all five from the stored rating through refresh. setStyle only
 * stores the drawable and colour ids, so it has to run before the first refresh or all four values
 * are still 0. As a feedback answer, a rating of 0 counts as no value, and clear resets to it.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.session.FeedbackQuestion;
import app.util.BitmapUtils;

/** A rating of one to five stars: a tap on a star sets the rating to it. */
public class StarRatingBar extends LinearLayout implements FeedbackQuestion.Answer {
    private static final int STARS = 5;
    private int rating;
    private int emptyStar, selectedStar, highlightColour, baseColour;

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(context);
            // Copied into an effectively final local so each lambda captures its own position
            // rather than the loop counter.
            int value = i + 1;
            star.setOnClickListener(view -> setRating(value));
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setStyle(int emptyStar, int selectedStar, int highlightColour, int baseColour) {
        this.emptyStar = emptyStar;
        this.selectedStar = selectedStar;
        this.highlightColour = highlightColour;
        this.baseColour = baseColour;
    }

    /** Draws the stars up to the rating selected, the others empty. */
    public void refresh() {
        for (int i = 0; i < STARS; i++) {
            // Star i is lit when i < rating: a rating of 3 lights indices 0, 1 and 2, and a rating
            // of 0 lights none.
            boolean on = i < rating;
            ((ImageView) getChildAt(i)).setImageBitmap(BitmapUtils.loadTinted(getContext(), on ? selectedStar : emptyStar, on ? highlightColour : baseColour));
        }
    }

    public void setRating(int rating) {
        this.rating = rating;
        refresh();
    }

    public int getRating() {
        return rating;
    }

    @Override
    public boolean hasValue() {
        return rating > 0;
    }

    @Override
    public Object getData() {
        return rating;
    }

    @Override
    public void clear() {
        setRating(0);
    }
}
