/*
 * Callbacks for a zoom animation: one per intermediate frame, then one when it finishes.
 */
package com.jalmevia.photography.widget;

public interface AnimationListener {

    void onAnimationStep();

    void onAnimationEnd();
}
