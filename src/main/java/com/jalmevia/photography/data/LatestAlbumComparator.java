/*
 * Orders albums newest first by date modified: the later album gets -1 and so sorts ahead. A null
 * album compares as equal.
 */
package com.jalmevia.photography.data;

public class LatestAlbumComparator implements MediaComparator<LocalAlbum> {

	@Override
	public int compare(LocalAlbum lhs, LocalAlbum rhs) {
		int result = 0;
		if (lhs != null && rhs != null) {
			result = (rhs.getDateModified() > lhs.getDateModified()) ? 1 : (rhs.getDateModified() < lhs.getDateModified()) ? -1 : 0;
		}
		return result;
	}
}
