package com.jalmevia.photography.filechooser;

import android.text.InputFilter;
import android.text.Spanned;

final class FileNameFilter implements InputFilter {
	final FolderChooserActivity activity;
	
	FileNameFilter(final FolderChooserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
		CharSequence sour = source;
		
		if (sour != null && sour.length() > 0) {
			final int l = sour.length();
			for (int i = 0; i < l; i++) {
				final char c = sour.charAt(i);
				for (final char invalid : FolderChooserActivity.INVALID_CHARS) {
					if (c == invalid) {
						sour = "";
						return sour;
					}
				}
			}
		} else {
			sour = null;
		}
		
		return sour;
	}
}
