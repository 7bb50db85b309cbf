package com.c.a;

/**
 * Bridge: stands in for the obfuscated name of nineoldandroids' Animator
 * (com.nineoldandroids.animation.Animator) and hands on to it.
 */
public abstract class a_2 {
    final com.nineoldandroids.animation.Animator animator;

    a_2(com.nineoldandroids.animation.Animator animator) {
        this.animator = animator;
    }

    /** cancel() */
    public void b() {
        animator.cancel();
    }

    /** isRunning() */
    public boolean c() {
        return animator.isRunning();
    }
}
