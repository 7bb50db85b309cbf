package com.jalmevia.photography.component;

/**
 * How a flip scales the view over its run: grow back to full size, shrink to the given scale,
 * shrink and grow again, or keep the size.
 */
public enum ScaleType {
    SCALE_UP, SCALE_DOWN, SCALE_CYCLE, SCALE_NONE;

    /**
     * Scale at time t (0..1), where max is the smallest scale reached.
     */
    public float getScale(float max, float t) {
        switch (this) {
        case SCALE_UP:
            return max + (1 - max) * t;
        case SCALE_DOWN:
            return 1 - (1 - max) * t;
        case SCALE_CYCLE:
            return t > 0.5f ? max + (1 - max) * (t - 0.5f) * 2 : 1 - (1 - max) * t * 2;
        default:
            return 1;
        }
    }
}
