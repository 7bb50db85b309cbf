package com.jalmevia.photography.data;

public class AlphabeticalPhotoComparator implements MediaComparator<LocalPhoto> {

	@Override
	public int compare(LocalPhoto lhs, LocalPhoto rhs) {
		// A null photo or a null left-hand name counts as equal; otherwise letter case is ignored.
		if (lhs == null || rhs == null || lhs.getDisplayName() == null) {
			return 0;
		} else {
			return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
		}
	}
	
}
