/*
 * Accepts only a file named .nomedia, in any letter case. A match marks a folder that holds one.
 */
package com.jalmevia.photography.filechooser;

import java.io.File;
import java.io.FileFilter;

final class NoMediaFilter implements FileFilter {
	final FolderFragment fragment;
	
	NoMediaFilter(final FolderFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean accept(final File file) {
		return ".nomedia".equals(file.getName().toLowerCase());
	}
}
