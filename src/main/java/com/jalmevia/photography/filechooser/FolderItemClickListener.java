/*
 * Opens the clicked folder in a new FolderFragment that keeps the same listener. The new fragment
 * replaces the current one with animations and goes onto the back stack, so Up or Back returns to
 * the parent folder.
 */
package com.jalmevia.photography.filechooser;

import android.view.View;
import android.widget.AdapterView;

import com.jalmevia.photographyws.R;

import java.io.File;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final FolderFragment fragment;
	
	FolderItemClickListener(final FolderFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// The adapter's item at this position is the File for the clicked row.
		File f = (File) parent.getAdapter().getItem(position);
		FolderFragment childFragment = FolderFragment.newInstance(f, this.fragment.listener);
		this.fragment.activity.getSupportFragmentManager().beginTransaction()
		                      .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
		                      .replace(R.id.content_frame, childFragment).addToBackStack(null).commit();
	}
}
