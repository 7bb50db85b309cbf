package com.jalmevia.photography.data;

public class AlphabeticalVideoComparator implements MediaComparator<LocalVideo> {

	@Override
	public int compare(LocalVideo lhs, LocalVideo rhs) {
		// A null video counts as equal; a null name sorts before any name, as a provider's ASC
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
