package com.c.a;

import com.nineoldandroids.animation.Animator;

/**
 * Bridge: stands in for the obfuscated name of nineoldandroids' AnimatorListenerAdapter
 * (a(a_2) = onAnimationStart, b(a_2) = onAnimationEnd, a() = onAnimationCancel).
 */
public abstract class c {

    public void a(a_2 animator) {
    }

    public void b(a_2 animator) {
    }

    public void a() {
    }

    /** The nineoldandroids listener that hands the calls on to this one for the given bridge. */
    Animator.AnimatorListener listenerFor(final a_2 source) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                a(source);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                b(source);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                a();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }
}
