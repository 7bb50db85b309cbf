/*
 * Content observer that logs each change and forwards it to the owning PhotoDetailsFragment's
 * onExternalContentChanged on the Handler given at construction. deliverSelfNotifications keeps
 * the base behavior.
 */
package com.jalmevia.photography;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

final class ExternalUriObserver extends ContentObserver
{
  final PhotoDetailsFragment owner;

  ExternalUriObserver(PhotoDetailsFragment fragment, Handler handler)
  {
    super(handler);
    this.owner = fragment;
  }

  @Override
  public final boolean deliverSelfNotifications()
  {
    return super.deliverSelfNotifications();
  }

  @Override
  public final void onChange(boolean selfChange)
  {
    super.onChange(selfChange);
    Log.v("DetailsFragment", "External URI onChange");
    this.owner.onExternalContentChanged();
  }
}
