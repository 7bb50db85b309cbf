/*
 * Asked on every touch by InterceptTouchFrameLayout whether it should take the touch stream from
 * its children.
 */
package com.jalmevia.photography.component;

public interface InterceptCondition {
    
    boolean isIntercepting();

}
