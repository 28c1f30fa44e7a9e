// Stand-in for the shrunk name of Android's AnimatorSet: p(...) is playTogether, a addListener,
// f setDuration, g setInterpolator, h start.
package g6;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;

public class j_2 {
    private final AnimatorSet set = new AnimatorSet();

    public void p(q_2... animators) {
        Animator[] items = new Animator[animators.length];
        for (int i = 0; i < animators.length; i++) {
            items[i] = animators[i].animator;
        }
        set.playTogether(items);
    }

    public void a(Animator.AnimatorListener listener) {
        set.addListener(listener);
    }

    public j_2 f(long duration) {
        set.setDuration(duration);
        return this;
    }

    public void g(TimeInterpolator interpolator) {
        set.setInterpolator(interpolator);
    }

    public void h() {
        set.start();
    }
}
