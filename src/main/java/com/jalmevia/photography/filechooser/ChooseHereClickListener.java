/*
 * Handles the choose-here button by starting one of four background tasks, chosen by the
 * activity's move and video flags, to act on the current folder. A folder that holds a .nomedia
 * file is refused with a warning dialog instead.
 */
package com.jalmevia.photography.filechooser;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photographyws.R;

final class ChooseHereClickListener implements View.OnClickListener {
	final FolderChooserActivity activity;
	
	ChooseHereClickListener(final FolderChooserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		// hasNoMedia comes from the last onFolderChanged call, so it describes the folder shown
		// right now.
		if (this.activity.hasNoMedia) {
			MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(this.activity);
			builder.setMessage(R.string.has_media_hidden_file_warning)
			       .setPositiveButton(R.string.btn_ok, null);
			UIUtils.showDialogSafely(builder.create());
			return;
		}
		
		// The move flag comes from the intent and defaults to true. Copy runs only when the caller
		// passed false.
		if (this.activity.isMoveOperation) {
			if (this.activity.isVideo) {
				(new MoveVideosTask(this.activity)).execute(new Void[0]);
			} else {
				(new MovePhotosTask(this.activity)).execute(new Void[0]);
			}
		} else {
			if (this.activity.isVideo) {
				(new CopyVideosTask(this.activity)).execute(new Void[0]);
			} else {
				(new PhotoCopyTask(this.activity)).execute(new Void[0]);
			}
		}
	}
}
