/*
 * Share button for the action bar, built on an ActivityChooserModel tied to share_history.xml.
 * setShareIntent supplies the intent, onCreateActionView and onPrepareSubMenu list the matching
 * apps, and ShareItemClickListener launches the one picked. When a ShareActivityListener is set,
 * each choice goes to it first through ShareModelChooseListener and can be handled there instead
 * of launched.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.ActionProvider.SubUiVisibilityListener;
import android.support.v4.view.ActionProvider.VisibilityListener;
import android.support.v7.internal.widget.ActivityChooserModel;
import android.support.v7.internal.widget.ActivityChooserModel.OnChooseActivityListener;
import android.support.v7.internal.widget.ActivityChooserView;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.jalmevia.photographyws.R;

public class ShareActionProvider extends ActionProvider {

	/**
	 * Cap on apps listed at the top of the sub-menu; any extra apps appear only under see-all.
	 */
	private int maxActivityCount = 4;
	private OnChooseActivityListener chooseActivityListener;
	private final ShareItemClickListener itemClickListener = new ShareItemClickListener(this);
	ShareActivityListener listener;
	String historyFileName = "share_history.xml";
	final Context context;

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public View onCreateActionView(MenuItem forItem) {
		return super.onCreateActionView(forItem);
	}
	
	@Override
	public void setSubUiVisibilityListener(SubUiVisibilityListener listener) {
		super.setSubUiVisibilityListener(listener);
	}
	
	@Override
	public void setVisibilityListener(VisibilityListener listener) {
		super.setVisibilityListener(listener);
	}

	/**
	 * The model-side listener is created on the first non-null call and stays attached. After a
	 * later null it returns false, and the default launch proceeds.
	 */
	public final void setShareListener(ShareActivityListener listener) {
		this.listener = listener;
		if (this.listener != null) {
			if (chooseActivityListener == null) {
				chooseActivityListener = new ShareModelChooseListener(this);
			}
			ActivityChooserModel dataModel = ActivityChooserModel.get(context, historyFileName);
			dataModel.setOnChooseActivityListener(chooseActivityListener);
		}
	}

	@Override
	public View onCreateActionView() {
		ActivityChooserModel dataModel = ActivityChooserModel.get(context, historyFileName);
		ActivityChooserView view = new ActivityChooserView(context);
		view.setActivityChooserModel(dataModel);
		// History size 0 keeps no records of past shares.
		dataModel.setHistoryMaxSize(0);
		Resources resources = context.getResources();
		// The overflow button shows the share icon, and the content descriptions come from the
		// library's share strings.
		Drawable expandActivityOverflowButtonDrawable = resources.getDrawable(R.drawable.ic_action_share);
		view.setExpandActivityOverflowButtonDrawable(expandActivityOverflowButtonDrawable);
		view.setProvider(this);
		view.setDefaultActionButtonContentDescription(R.string.abc_shareactionprovider_share_with_application);
		view.setExpandActivityOverflowButtonContentDescription(R.string.abc_shareactionprovider_share_with);
		return view;
	}

	@Override
	public boolean hasSubMenu() {
		// True tells the menu to fill the sub-menu through onPrepareSubMenu.
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// Rebuilt from scratch on every call so that entries never duplicate.
		subMenu.clear();
		ActivityChooserModel dataModel = ActivityChooserModel.get(context, historyFileName);
		final PackageManager packageManager = context.getPackageManager();
		final int activityCount = dataModel.getActivityCount();
		// Example: 3 apps give 3 items and no see-all, while 9 give items 0 to 3 plus a see-all
		// entry with id 4 listing all 9.
		final int collapsedActivityCount = Math.min(activityCount, maxActivityCount);

		// Populate the sub-menu with a sub set of the activities.
		for (int i = 0; i < collapsedActivityCount; i++) {
			ResolveInfo activity = dataModel.getActivity(i);
			// Id and order are the model index, which the click listener hands back to
			// chooseActivity.
			subMenu.add(0, i, i, activity.loadLabel(packageManager))
					.setIcon(activity.loadIcon(packageManager))
					.setOnMenuItemClickListener(itemClickListener);
		}

		if (collapsedActivityCount < activityCount) {
			// Add a sub-menu for showing all activities as a list item.
			SubMenu expandedSubMenu = subMenu.addSubMenu(0,
					collapsedActivityCount, collapsedActivityCount,
					context.getString(R.string.abc_activity_chooser_view_see_all));
			for (int i = 0; i < activityCount; i++) {
				ResolveInfo activity = dataModel.getActivity(i);
				expandedSubMenu.add(0, i, i, activity.loadLabel(packageManager))
						.setIcon(activity.loadIcon(packageManager))
						.setOnMenuItemClickListener(itemClickListener);
			}
		}
	}

	/**
	 * The model re-resolves the matching apps for the new intent.
	 */
	public final void setShareIntent(Intent intent) {
		ActivityChooserModel dataModel = ActivityChooserModel.get(context, historyFileName);
		dataModel.setIntent(intent);
	}
}
