/*
 * Launches the activity behind a tapped sub-menu item of a SetAsActionProvider, using the item id
 * as the model index.
 */
package com.jalmevia.photography.widget;

import android.content.Intent;
import android.support.v7.internal.widget.ActivityChooserModel;
import android.view.MenuItem;

final class SetAsItemClickListener implements MenuItem.OnMenuItemClickListener {
	
	private final SetAsActionProvider provider;

	SetAsItemClickListener(SetAsActionProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		final ActivityChooserModel dataModel = ActivityChooserModel.get(provider.context, provider.historyFileName);
		final Intent launchIntent = dataModel.chooseActivity(menuItem.getItemId());
		// Null when the model's choose listener handled the choice, so nothing is started here.
		if (launchIntent != null) {
			// The started activity is cleared from this task when the task is reset.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			provider.context.startActivity(launchIntent);
		}
		return true;
	}

}
