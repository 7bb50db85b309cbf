/*
 * Blocks a typed or pasted chunk of a folder name when it holds any character from INVALID_CHARS.
 * For example, pasting "a/b" inserts nothing.
 */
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
		CharSequence result = source;
		
		if (result != null && result.length() > 0) {
			// The whole source is scanned, not only the start to end range.
			final int l = result.length();
			for (int i = 0; i < l; i++) {
				final char c = result.charAt(i);
				for (final char invalid : FolderChooserActivity.INVALID_CHARS) {
					if (c == invalid) {
						// An empty string replaces the whole insertion, so a single bad character
						// drops the entire chunk.
						result = "";
						return result;
					}
				}
			}
		} else {
			// Null tells the field to keep the edit as it is, which covers deletions, where the
			// source is empty.
			result = null;
		}
		
		return result;
	}
}
