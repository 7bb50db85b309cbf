package com.jalmevia.photography.data;

public class AlphabeticalAlbumComparator implements MediaComparator<LocalAlbum> {

	@Override
	public int compare(LocalAlbum lhs, LocalAlbum rhs) {
		// A null album counts as equal; a null name sorts before any name, as a provider's ASC
		// order puts it; otherwise letter case is ignored.
		if (lhs == null || rhs == null) {
			return 0;
		} else if (lhs.getTitle() == null || rhs.getTitle() == null) {
			return lhs.getTitle() == null ? (rhs.getTitle() == null ? 0 : -1) : 1;
		} else {
			return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
		}
	}
	
}
