/*
 * Forwards a choice made in the share model to the provider's ShareActivityListener, reading the
 * listener at call time so later changes apply.
 */
package com.jalmevia.photography.widget;

import android.content.Intent;
import android.support.v7.internal.widget.ActivityChooserModel;
import android.support.v7.internal.widget.ActivityChooserModel.OnChooseActivityListener;

final class ShareModelChooseListener implements OnChooseActivityListener {
    
	private final ShareActionProvider provider;

	ShareModelChooseListener(ShareActionProvider provider) {
		this.provider = provider;
	}

	@Override
    public final boolean onChooseActivity(ActivityChooserModel host, Intent intent) {
    	if (provider.listener != null) {
    		return provider.listener.onActivityChosen(provider, intent);
    	}
    	// Without a listener the choice counts as unhandled, and the model returns the launch
    	// intent.
    	return false;
    }
}
