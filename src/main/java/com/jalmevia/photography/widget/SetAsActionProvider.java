/*
 * Action bar provider that offers the activities matching a given intent, both as an icon button
 * and as a sub-menu. Everything reads one ActivityChooserModel fetched by history file name. As a
 * result, setIntent, menu building and SetAsItemClickListener all see the same resolved list and
 * the same indices.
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

public class SetAsActionProvider extends ActionProvider {

	/**
	 * Number of activities shown directly in the sub-menu; the rest appear only under a see-all
	 * entry.
	 */
	private int maxActivityCount = 4;
	private OnChooseActivityListener chooseActivityListener;
	private final SetAsItemClickListener itemClickListener = new SetAsItemClickListener(this);
	IntentHandler chooseListener;
	String historyFileName = "setas_history.xml";
	final Context context;

	public SetAsActionProvider(Context context) {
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
	 * The model's choose listener is installed only for a non-null handler. It is built once and
	 * reused, and passing null leaves a previously installed one in place.
	 */
	public final void setChooseListener(IntentHandler listener) {
		this.chooseListener = listener;
		if (this.chooseListener != null) {
			if (chooseActivityListener == null) {
				chooseActivityListener = new ActivityChosenListener(this);
			}
			ActivityChooserModel dataModel = ActivityChooserModel.get(context, historyFileName);
			dataModel.setOnChooseActivityListener(chooseActivityListener);
		}
	}

	@Override
	public View onCreateActionView() {
		// The view shares the model with the menu, so both list the same activities.
		ActivityChooserModel dataModel = ActivityChooserModel.get(context, historyFileName);
		ActivityChooserView view = new ActivityChooserView(context);
		view.setActivityChooserModel(dataModel);
		// History size 0 keeps no records of past choices.
		dataModel.setHistoryMaxSize(0);
		Resources resources = context.getResources();
		// The overflow button uses the export icon, while the descriptions reuse the library's
		// share strings.
		Drawable expandActivityOverflowButtonDrawable = resources.getDrawable(R.drawable.ic_action_export);
		view.setExpandActivityOverflowButtonDrawable(expandActivityOverflowButtonDrawable);
		view.setProvider(this);
		view.setDefaultActionButtonContentDescription(R.string.abc_shareactionprovider_share_with_application);
		view.setExpandActivityOverflowButtonContentDescription(R.string.abc_shareactionprovider_share_with);
		return view;
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// Cleared first because this runs each time the sub-menu is prepared, and items would
		// otherwise pile up.
		subMenu.clear();
			
		ActivityChooserModel dataModel = ActivityChooserModel.get(context, historyFileName);
		
		final PackageManager packageManager = context.getPackageManager();
		final int activityCount = dataModel.getActivityCount();
		final int collapsedActivityCount = Math.min(activityCount, maxActivityCount);

		// Populate the sub-menu with a sub set of the activities.
		for (int i = 0; i < collapsedActivityCount; i++) {
			ResolveInfo activity = dataModel.getActivity(i);
			// Item id equals the model index, which SetAsItemClickListener passes back to
			// chooseActivity.
			subMenu.add(0, i, i, activity.loadLabel(packageManager))
					.setIcon(activity.loadIcon(packageManager))
					.setOnMenuItemClickListener(itemClickListener);
		}

		// Example: with 6 activities, items 0 to 3 go above and a see-all entry with id 4 holds
		// all 6, with ids 0 to 5.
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
	 * Changing the intent makes the model resolve its activity list again.
	 */
	public final void setIntent(Intent intent) {
		ActivityChooserModel dataModel = ActivityChooserModel.get(context, historyFileName);
		dataModel.setIntent(intent);
	}
}
