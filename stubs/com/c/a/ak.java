package com.c.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Bridge: stands in for the obfuscated name of nineoldandroids' ValueAnimator and hands on to it.
 */
public class ak extends a_2 {

    ak(ValueAnimator animator) {
        super(animator);
    }

    private ValueAnimator value() {
        return (ValueAnimator) animator;
    }

    /** ofObject(TypeEvaluator, Object...) */
    public static ak a(final aj evaluator, Object[] values) {
        return new ak(ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return evaluator.a(fraction, startValue, endValue);
            }
        }, values));
    }

    /** start() */
    public void a() {
        value().start();
    }

    /** setInterpolator(Interpolator) */
    public void a(Interpolator interpolator) {
        value().setInterpolator(interpolator);
    }

    /** addUpdateListener(AnimatorUpdateListener) */
    public void a(final ar listener) {
        value().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(ak.this);
            }
        });
    }

    /** setDuration(long) */
    public void b(long duration) {
        value().setDuration(duration);
    }

    /** getDuration() */
    public long g() {
        return value().getDuration();
    }

    /** getCurrentPlayTime() */
    public long h() {
        return value().getCurrentPlayTime();
    }

    /** getAnimatedValue() */
    public Object i() {
        return value().getAnimatedValue();
    }
}
