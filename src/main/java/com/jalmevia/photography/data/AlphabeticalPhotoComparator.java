package com.jalmevia.photography.data;

public class AlphabeticalPhotoComparator implements MediaComparator<LocalPhoto> {

	@Override
	public int compare(LocalPhoto lhs, LocalPhoto rhs) {
		// A null photo counts as equal; a null name sorts before any name, as a provider's ASC
		// order puts it; otherwise letter case is ignored.
		if (lhs == null || rhs == null) {
			return 0;
		} else if (lhs.getDisplayName() == null || rhs.getDisplayName() == null) {
			return lhs.getDisplayName() == null ? (rhs.getDisplayName() == null ? 0 : -1) : 1;
		} else {
			return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
		}
	}
	
}
