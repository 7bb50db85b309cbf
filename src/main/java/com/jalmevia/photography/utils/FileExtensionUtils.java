/*
 * Extracts a file name's extension: the text after the last dot, unless a '/' or '\\' comes after
 * that dot.
 */
package com.jalmevia.photography.utils;

import java.io.File;

public final class FileExtensionUtils {
	public static final String DOT = new Character('.').toString();
	private static final char separatorChar;
	private static char altSeparator;

	/**
	 * Returns null for null input and an empty string when there is no extension; "dir.v1/file"
	 * gives "" and "a/b.tar.gz" gives "gz".
	 */
	public static String getExtension(final String filename) {
		if (filename == null) {
			return null;
		}
		final int extensionIndex = indexOfExtension(filename);
		if (extensionIndex == -1) {
			return "";
		}
		return filename.substring(extensionIndex + 1);
	}

	private static int indexOfExtension(final String filename) {
		if (filename == null) {
			return -1;
		}
		final int extensionPosition = filename.lastIndexOf('.');
		final int lastSeparatorPosition = indexOfLastSeparator(filename);
		// A dot before the last separator belongs to a folder name, so there is no extension; with
		// no dot, -1 results either way.
		return (lastSeparatorPosition > extensionPosition) ? -1 : extensionPosition;
	}

	private static int indexOfLastSeparator(final String filename) {
		if (filename == null) {
			return -1;
		}
		// Both '/' and '\\' are checked on every platform.
		final int lastUnixPosition = filename.lastIndexOf('/');
		final int lastWindowsPosition = filename.lastIndexOf('\\');
		return Math.max(lastUnixPosition, lastWindowsPosition);
	}

	static {
		separatorChar = File.separatorChar;
		if (FileExtensionUtils.separatorChar == '\\') {
			FileExtensionUtils.altSeparator = '/';
		} else {
			FileExtensionUtils.altSeparator = '\\';
		}
	}
}
