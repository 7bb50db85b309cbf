/*
 * Starts the share target picked in a ShareActionProvider sub-menu, looking it up by item id in
 * the shared model.
 */
package com.jalmevia.photography.widget;

import android.content.Intent;
import android.support.v7.internal.widget.ActivityChooserModel;
import android.view.MenuItem;

final class ShareItemClickListener implements MenuItem.OnMenuItemClickListener {
	
	private final ShareActionProvider provider;

	ShareItemClickListener(ShareActionProvider provider) {
		this.provider = provider;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		final ActivityChooserModel dataModel = ActivityChooserModel.get(provider.context, provider.historyFileName);
		// Null if ShareModelChooseListener reported the choice as handled; otherwise it is the
		// share intent aimed at that app.
		final Intent launchIntent = dataModel.chooseActivity(menuItem.getItemId());
		if (launchIntent != null) {
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			provider.context.startActivity(launchIntent);
		}
		return true;
	}

}
