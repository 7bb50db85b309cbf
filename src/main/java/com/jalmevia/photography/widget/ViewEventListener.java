/*
 * Interface with no methods; implementing it adds no behaviour.
 */
package com.jalmevia.photography.widget;

public interface ViewEventListener {
}
