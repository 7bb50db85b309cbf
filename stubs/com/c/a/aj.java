package com.c.a;

/**
 * Bridge: stands in for the obfuscated name of nineoldandroids' TypeEvaluator
 * (a = evaluate); ak.a(aj, Object[]) adapts it to the library's type.
 */
public interface aj {
    Object a(float fraction, Object startValue, Object endValue);
}
