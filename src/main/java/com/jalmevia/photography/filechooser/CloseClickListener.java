/*
 * Closes the chooser when its button is clicked, without setting a result.
 */
package com.jalmevia.photography.filechooser;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final FolderChooserActivity activity;
	
	CloseClickListener(final FolderChooserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
}
