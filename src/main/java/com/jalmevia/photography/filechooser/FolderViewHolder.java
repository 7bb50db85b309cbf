/*
 * Keeps a row's name view so a recycled row skips the lookup.
 */
package com.jalmevia.photography.filechooser;

import android.widget.TextView;

final class FolderViewHolder {
	final FolderListAdapter adapter;
	TextView nameView;
	
	FolderViewHolder(final FolderListAdapter adapter) {
		this.adapter = adapter;
	}
}
