package com.jalmevia.photography;

import android.os.AsyncTask;

import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.loader.BitmapUtils;

import java.util.List;

/**
 * Deletes the photos in the first list passed to execute() off the UI thread, then updates the
 * owner's pager and cache on the UI thread.
 */
final class DeletePhotoTask extends AsyncTask {
  final DeleteConfirmListener listener;

  DeletePhotoTask(DeleteConfirmListener paramDeleteConfirmListener)
  {
    this.listener = paramDeleteConfirmListener;
  }

  @Override
  protected final Object doInBackground(Object... paramArrayOfObject)
  {
    List[] arrayOfList = (List[])paramArrayOfObject;
    // The list comes back only when deletion succeeds, so null tells onPostExecute to leave the
    // model untouched.
    if (LocalMediaLoader.deletePhotos(this.listener.owner.activity, arrayOfList[0]))
      return arrayOfList[0];
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    List paramList = (List)paramObject;
    super.onPostExecute(paramList);
    try
    {
      if (paramList != null)
      {
        LocalPhoto localLocalPhoto = (LocalPhoto)paramList.get(0);
        this.listener.owner.photos.remove(localLocalPhoto);
        if (this.listener.owner.photoFragment != null)
          this.listener.owner.photoFragment.removePhotos(paramList);
        // Clamps currentPosition to the last index after removal. An empty list gives -1, and the
        // back stack is popped instead of rebuilding the pager.
        if (this.listener.owner.currentPosition > -1 + this.listener.owner.photos.size())
          this.listener.owner.currentPosition = (-1 + this.listener.owner.photos.size());
        BitmapUtils.removeCachedPhoto(this.listener.owner.activity, localLocalPhoto);
        if (this.listener.owner.photos.isEmpty())
          this.listener.owner.activity.getSupportFragmentManager().popBackStack(AlbumListFragment.class.getName(), 0);
        else
          this.listener.owner.setupPager();
      }
      // The wait dialog is dismissed whether or not deletion succeeded. Allowing state loss avoids
      // an exception after state is saved.
      PleaseWaitDialog localPleaseWaitDialog = (PleaseWaitDialog)this.listener.owner.getFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
      if (localPleaseWaitDialog != null)
        localPleaseWaitDialog.dismissAllowingStateLoss();
    }
    finally
    {
      // Cleared in finally so an exception during the update cannot leave the owner marked as
      // deleting.
      this.listener.owner.deleting = false;
    }
  }
}
