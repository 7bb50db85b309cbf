package com.c.a;

/**
 * Bridge: stands in for the obfuscated name of nineoldandroids' ValueAnimator.AnimatorUpdateListener
 * (a = onAnimationUpdate); ak.a(ar) adapts it to the library's type.
 */
public interface ar {
    void a(ak animator);
}
