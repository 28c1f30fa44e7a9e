package app.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Frees the vote card for the next tap once its animation has ended. */
public class CardAnimationListener extends AnimatorListenerAdapter {
    private final VoteFragment fragment;

    public CardAnimationListener(VoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.isAnimating = false;
    }
}
