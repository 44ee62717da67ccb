// Stand-in for support-dynamic-animation (android.support.animation, not served): an animation of a view property driven by physics.
package android.support.animation;

import android.view.View;

public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    /**
     * A property of a view that such an animation moves.
     */
    public abstract static class ViewProperty {

        abstract float getValue(View view);

        abstract void setValue(View view, float value);
    }

    public static final ViewProperty TRANSLATION_Y = new ViewProperty() {
        @Override
        float getValue(View view) {
            return view.getTranslationY();
        }

        @Override
        void setValue(View view, float value) {
            view.setTranslationY(value);
        }
    };

    public abstract void start();
}
