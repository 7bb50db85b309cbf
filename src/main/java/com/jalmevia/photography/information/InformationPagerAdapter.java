/*
 * Supplies the two pages of the information screen. Position 1 gives the location map and any
 * other position gives the detail page. Each new page gets the activity's photo and video in its
 * arguments, under "image" and "video".
 */
package com.jalmevia.photography.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class InformationPagerAdapter extends FragmentPagerAdapter {
	
	final InformationActivity activity;

	InformationPagerAdapter(InformationActivity activity, FragmentManager fm) {
		super(fm);
		
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int position) {
		Fragment f = null;
		if (position == 1) {
			f = new InfoMapFragment();
		} else {
			f = new InfoDetailFragment();
		}
		
		Bundle arg = new Bundle();
		arg.putParcelable("image", activity.photo);
		arg.putParcelable("video", activity.video);
        f.setArguments(arg);
		
		return f;
	}

	@Override
	public final int getCount() {
		// Fixed at two, so getItem only ever sees positions 0 and 1.
		return 2;
	}
	
}
