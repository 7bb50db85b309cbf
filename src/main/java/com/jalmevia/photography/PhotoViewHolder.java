/*
 * Holds the views of one video grid cell, kept as the cell's tag so recycled cells skip
 * findViewById.
 */
package com.jalmevia.photography;

import android.view.View;

import com.jalmevia.photography.widget.NonLayoutImageView;

final class PhotoViewHolder {

	View checkMask;
	View itemRoot;
	NonLayoutImageView photo;
	View playButton;

	final VideoGridAdapter owner;

	PhotoViewHolder(VideoGridAdapter adapter) {
		super();
		owner = adapter;
	}
}
