package com.jalmevia.photography.data;

public class AlphabeticalAlbumComparator implements MediaComparator<LocalAlbum> {

	@Override
	public int compare(LocalAlbum lhs, LocalAlbum rhs) {
		// A null album or a null left-hand name counts as equal; otherwise letter case is ignored.
		if (lhs == null || rhs == null || lhs.getTitle() == null) {
			return 0;
		} else {
			return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
		}
	}
	
}
