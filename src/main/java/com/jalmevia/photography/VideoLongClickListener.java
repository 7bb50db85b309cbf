/*
 * A long press outside pick mode opens the selection action mode and then passes the press to
 * onItemClick, so the pressed item becomes the first selection. Returning true consumes the press
 * so no separate click follows; in pick mode it returns false.
 */
package com.jalmevia.photography;

import android.view.View;
import android.widget.AdapterView;

import com.jalmevia.photography.utils.UIUtils;

final class VideoLongClickListener implements AdapterView.OnItemLongClickListener
{
    final VideosFragment fragment;

    VideoLongClickListener(VideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (!UIUtils.isPickAction(fragment.activity)) {
			fragment.startActionMode();
			this.fragment.onItemClick(parent, view, position, id);
			return true;
		}
		return false;
    }
}
