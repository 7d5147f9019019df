package app.anim;

import android.view.animation.Interpolator;

/**
 * Timing of one ripple circle of the home page's WaveView: the circle leaves the centre fast and
 * slows down as it reaches the edge (quadratic ease-out).
 */
public class WaveInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}
