package com.jalmevia.photography.video;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.Checkable;

import java.io.File;
import java.util.ArrayList;

final class SubtitleChoiceListener implements OnClickListener {

	final VideoCaptionController owner;
	private final View anchorView;
	private final ArrayList subtitleFiles;

	SubtitleChoiceListener(VideoCaptionController owner,
			ArrayList subtitleFiles, View anchorView) {
		this.owner = owner;
		this.subtitleFiles = subtitleFiles;
		this.anchorView = anchorView;
	}

	/**
	 * which is the chosen row, in the same order as the names shown. On any failure the dialog
	 * stays open and a checkable anchor is unchecked.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			final File file = (File) subtitleFiles.get(which);
			owner.loadSubtitleFile(file);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			if (anchorView != null && anchorView instanceof Checkable) {
				((Checkable) anchorView).setChecked(false);
			}
		}
	}

}
