package com.c.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * Bridge: stands in for the obfuscated name of nineoldandroids' AnimatorSet and hands on to it.
 */
public class d extends a_2 {

    public d() {
        super(new AnimatorSet());
    }

    private AnimatorSet set() {
        return (AnimatorSet) animator;
    }

    /** play(Animator) */
    public Builder a(a_2 anim) {
        return new Builder(set().play(anim.animator));
    }

    /** setDuration(long) */
    public void b(long duration) {
        set().setDuration(duration);
    }

    /** setInterpolator(Interpolator) */
    public void a(Interpolator interpolator) {
        set().setInterpolator(interpolator);
    }

    /** addListener(AnimatorListener) */
    public void a(c listener) {
        set().addListener(listener.listenerFor(this));
    }

    /** start() */
    public void a() {
        set().start();
    }

    /** AnimatorSet.Builder */
    public static class Builder {
        private final AnimatorSet.Builder builder;

        Builder(AnimatorSet.Builder builder) {
            this.builder = builder;
        }

        /** with(Animator) */
        public Builder a(a_2 anim) {
            builder.with(anim.animator);
            return this;
        }
    }
}
