/*
 * Base for helpers that hide and show the system UI for one activity and view. create picks the
 * Honeycomb helper on API 11 and up and the legacy one below that, and toggle uses isVisible to
 * choose hide or show. flags starts at 6 and subclasses read it as bits; listener is never null,
 * because it falls back to a shared no-op.
 */
package com.jalmevia.photography.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public abstract class SystemUiHelper {
	private static VisibilityListener noOpListener;
	protected int flags;
	protected Activity activity;
	protected VisibilityListener listener;
	protected View view;

	protected SystemUiHelper(final Activity activity, final View view) {
		this.listener = noOpListener;
		this.activity = activity;
		this.view = view;
		this.flags = 6;
	}

	public static SystemUiHelper create(final Activity activity, final View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new HoneycombSystemUiHelper(activity, view);
		}
		return new LegacySystemUiHelper(activity, view);
	}

	public final void toggle() {
		if (this.isVisible()) {
			this.hide();
		} else {
			this.show();
		}
	}

	public abstract void setup();

	/**
	 * Passing null restores the no-op listener, so subclasses can call listener without a null
	 * check.
	 */
	public final void setListener(final VisibilityListener visibilityListener) {
		if (visibilityListener == null) {
			this.listener = noOpListener;
		} else {
			this.listener = visibilityListener;
		}
	}

	public abstract boolean isVisible();

	public abstract void hide();

	public abstract void show();

	static {
		noOpListener = new EmptyVisibilityListener();
	}
}
