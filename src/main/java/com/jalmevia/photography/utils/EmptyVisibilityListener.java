/*
 * VisibilityListener that ignores every visibility change; SystemUiHelper uses it as the no-op
 * default.
 */
package com.jalmevia.photography.utils;

final class EmptyVisibilityListener implements VisibilityListener {
	@Override
	public final void onVisibilityChanged(final boolean visible) {
	}
}
