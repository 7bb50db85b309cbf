/*
 * Orders photos oldest first by date taken: the earlier photo gets -1 and so sorts ahead. A null
 * photo compares as equal.
 */
package com.jalmevia.photography.data;

public class OldestPhotoComparator implements MediaComparator<LocalPhoto> {

	@Override
	public int compare(LocalPhoto lhs, LocalPhoto rhs) {
		int result = 0;
		if (lhs != null && rhs != null) {
			result = (rhs.getDateTaken() > lhs.getDateTaken()) ? -1 : (rhs.getDateTaken() < lhs.getDateTaken()) ? 1 : 0;
		}
		return result;
	}
	
}
