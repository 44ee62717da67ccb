// Stand-in for support-dynamic-animation (android.support.animation, not served): moves a view property to the spring's final position, frame by frame, as the spring drives it.
package android.support.animation;

import android.animation.ValueAnimator;
import android.view.View;

public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {

    /**
     * Close enough to rest: the animation ends.
     */
    private static final float REST = 0.5f;

    private final View view;
    private final ViewProperty property;
    private final SpringForce spring = new SpringForce();
    private ValueAnimator ticker;

    public SpringAnimation(View view, ViewProperty property, float finalPosition) {
        this.view = view;
        this.property = property;
        this.spring.finalPosition = finalPosition;
    }

    public SpringForce getSpring() {
        return spring;
    }

    @Override
    public void start() {
        if (ticker != null && ticker.isRunning()) {
            return;
        }
        final float[] state = {property.getValue(view), 0f};
        final long[] last = {-1};
        ticker = ValueAnimator.ofFloat(0f, 1f);
        // The ticker ends after two seconds even if the spring has not settled, leaving the view
        // where it stopped; the library runs the animation until the spring comes to rest.
        ticker.setDuration(2000);
        ticker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = animation.getCurrentPlayTime();
                float dt = last[0] < 0 ? 0f : Math.min((now - last[0]) / 1000f, 0.032f);
                last[0] = now;
                state[1] += spring.acceleration(state[0], state[1]) * dt;
                state[0] += state[1] * dt;
                boolean atRest = Math.abs(state[0] - spring.finalPosition) < REST && Math.abs(state[1]) < REST;
                property.setValue(view, atRest ? spring.finalPosition : state[0]);
                if (atRest) {
                    animation.cancel();
                }
            }
        });
        ticker.start();
    }
}
