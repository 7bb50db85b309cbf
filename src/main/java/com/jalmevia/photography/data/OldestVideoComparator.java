/*
 * Orders videos oldest first by date taken: the earlier video gets -1 and so sorts ahead. A null
 * video compares as equal.
 */
package com.jalmevia.photography.data;

public class OldestVideoComparator implements MediaComparator<LocalVideo> {

	@Override
	public int compare(LocalVideo lhs, LocalVideo rhs) {
		int result = 0;
		if (lhs != null && rhs != null) {
			result = (rhs.getDateTaken() > lhs.getDateTaken()) ? -1 : (rhs.getDateTaken() < lhs.getDateTaken()) ? 1 : 0;
		}
		return result;
	}
	
}
