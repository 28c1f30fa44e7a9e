// Stand-in for the shrunk name of Android's ObjectAnimator: K(target, property, values...) is
// ofFloat, f setDuration, g setInterpolator, h start, v cancel, F setRepeatCount.
package g6;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

public class q_2 {
    final ObjectAnimator animator;

    private q_2(ObjectAnimator animator) {
        this.animator = animator;
    }

    public static q_2 K(Object target, String property, float... values) {
        return new q_2(ObjectAnimator.ofFloat(target, property, values));
    }

    public q_2 f(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void g(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void h() {
        animator.start();
    }

    public void v() {
        animator.cancel();
    }

    public void F(int count) {
        animator.setRepeatCount(count);
    }
}
