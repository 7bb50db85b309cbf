/*
 * Watches the external video store; it is registered in VideosFragment.onCreate and removed in
 * onDestroy. A change only sets needsReload, and onResume then restarts the loader, so no reload
 * runs while the fragment is paused.
 */
package com.jalmevia.photography;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

final class ExternalVideoObserver extends ContentObserver
{
    final VideosFragment fragment;

    ExternalVideoObserver(VideosFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public boolean deliverSelfNotifications()
    {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean notify)
    {
		super.onChange(notify);
        Log.v("VideosFragment", "External URI onChange");
        fragment.needsReload = true;
    }

}
