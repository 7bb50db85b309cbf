/*
 * Blends two packed ARGB colours for nineoldandroids animations by unpacking each into four 8-bit
 * channels and interpolating them separately.
 */
package com.jalmevia.photography.widget;

import com.nineoldandroids.animation.TypeEvaluator;

public final class ColorEvaluator implements TypeEvaluator {
    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Each channel moves linearly from its start value and is truncated, so alpha 0 to 255 at
        // fraction 0.5 gives 0 + (int) 127.5 = 127.
        return (startA + (int)(fraction * (endA - startA))) << 24 |
                (startR + (int)(fraction * (endR - startR))) << 16 |
                (startG + (int)(fraction * (endG - startG))) << 8 |
                (startB + (int)(fraction * (endB - startB)));
    }
}
