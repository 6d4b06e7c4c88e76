/*
 * Small replacement of MPAndroidChart (com.github.mikephil.charting, not served by any registry) for
 * this app: the easing curves that chart animations run through.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /** An easing curve: maps the elapsed fraction of an animation to its progress. */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Accelerates through the first half and decelerates through the second. */
    public static final EasingFunction EaseInOutQuad = t -> t < 0.5f
            ? 2f * t * t
            : 1f - (2f - 2f * t) * (2f - 2f * t) / 2f;
}
