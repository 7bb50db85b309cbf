package com.c.a;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Bridge: stands in for the obfuscated name of nineoldandroids' ObjectAnimator and hands on to it.
 */
public class r extends ak {

    r(ObjectAnimator animator) {
        super(animator);
    }

    /** ofFloat(Object, String, float...) */
    public static r a(Object target, String propertyName, float[] values) {
        return new r(ObjectAnimator.ofFloat(target, propertyName, values));
    }
}
