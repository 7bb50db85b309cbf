/*
 * Process-wide cache of fragment state bundles, created lazily by getInstance. saveStates walks
 * the activity's back stack and uses each entry's name as a fragment tag. It asks that fragment
 * for its saved state and stores the bundle under the fragment's class name. takeState hands a
 * bundle out once by removing it, discardState drops one, and clear empties the cache.
 */
package com.jalmevia.photography;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;

public final class FragmentStateCache {
	
	public static FragmentStateCache getInstance() {
		if (instance == null) instance = new FragmentStateCache();
		return instance;
	}
	
	private FragmentStateCache() {
		this.savedStates = new HashMap();
	}
	
	public final void saveStates(FragmentActivity activity) {
		int entryCount = activity.getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < entryCount; i++) {
			FragmentManager.BackStackEntry found = activity.getSupportFragmentManager().getBackStackEntryAt(i);
			if (found != null) {
				String tag = found.getName();
				Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
				String fragmentClassName = fragment.getClass().getName();
				Bundle state = new Bundle();
				fragment.onSaveInstanceState(state);
				// A later back-stack fragment of the same class replaces the bundle stored for an
				// earlier one.
				savedStates.put(fragmentClassName, state);
			}
		}
	}
	
	public final Bundle takeState(String tag) {
		// Returns null when nothing is stored under the key; a second call for the same key also
		// returns null.
		return (Bundle) savedStates.remove(tag);
	}
	
	public final void discardState(String tag) {
		this.savedStates.remove(tag);
	}
	
	public final void clear() {
		if (this.savedStates != null) this.savedStates.clear();
	}
	
	private HashMap savedStates;
	private static FragmentStateCache instance;
	
}
