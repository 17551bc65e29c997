package net.simonvt.lib.menudrawer;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change starts and ends slowly but
 * accelerates through the middle.
 */
class SinusoidalInterpolator implements Interpolator {
	public float getInterpolation(float t) {
		// Shifting sin by -π/2 gives an S-curve: 0 maps to 0, 0.5 to 0.5, 1 to 1.
		return (float) (.5f *(1+Math.sin(t*Math.PI - Math.PI / 2.0)));
	}
}
