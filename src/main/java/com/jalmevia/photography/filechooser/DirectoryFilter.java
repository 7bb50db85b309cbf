/*
 * Accepts only directories that are not hidden. The folder list therefore shows no plain files and
 * no hidden folders.
 */
package com.jalmevia.photography.filechooser;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
	final FolderFragment fragment;
	
	DirectoryFilter(final FolderFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean accept(final File file) {
		return file.isDirectory() && !file.isHidden();
	}
}
