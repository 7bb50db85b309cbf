/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.jalmevia.photography.widget;

public interface PopupVisibilityListener {
}
