package com.jalmevia.photography.data;

public class AlphabeticalVideoComparator implements MediaComparator<LocalVideo> {

	@Override
	public int compare(LocalVideo lhs, LocalVideo rhs) {
		// A null video or a null left-hand name counts as equal; otherwise letter case is ignored.
		if (lhs == null || rhs == null || lhs.getDisplayName() == null) {
			return 0;
		} else {
			return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
		}
	}

}
