package com.jalmevia.photography;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

/**
 * Tells the owning details fragment about content changes. Callbacks run on the given handler's
 * thread, or a binder thread when it is null.
 */
final class ExternalUriObserver extends ContentObserver
{
  final PhotoDetailsFragment owner;

  ExternalUriObserver(PhotoDetailsFragment paramPhotoDetailsFragment, Handler paramHandler)
  {
    super(paramHandler);
    this.owner = paramPhotoDetailsFragment;
  }

  @Override
  public final boolean deliverSelfNotifications()
  {
    return super.deliverSelfNotifications();
  }

  @Override
  public final void onChange(boolean paramBoolean)
  {
    super.onChange(paramBoolean);
    Log.v("DetailsFragment", "External URI onChange");
    this.owner.onExternalContentChanged();
  }
}
