// Stand-in for support-dynamic-animation (android.support.animation, not served): a damped spring pulling a value to its final position.
package android.support.animation;

public final class SpringForce {

    float stiffness = 1500f;
    float dampingRatio = 0.5f;
    float finalPosition;

    public SpringForce setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    /**
     * Acceleration at the value moving at the velocity (unit mass).
     */
    float acceleration(float value, float velocity) {
        float damping = 2 * dampingRatio * (float) Math.sqrt(stiffness);
        return -stiffness * (value - finalPosition) - damping * velocity;
    }
}
