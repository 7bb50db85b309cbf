/*
 * Deletes photos off the UI thread and then brings the owning PhotoDetailsFragment, reached
 * through the DeleteConfirmListener, up to date. doInBackground returns the list only when
 * deletion succeeds. onPostExecute then trims the fragment's list, cache and pager, or pops back
 * to the album list when no photos remain.
 */
package com.jalmevia.photography;

import android.os.AsyncTask;

import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.loader.BitmapUtils;

import java.util.List;

final class DeletePhotoTask extends AsyncTask {
  final DeleteConfirmListener listener;

  DeletePhotoTask(DeleteConfirmListener listener)
  {
    this.listener = listener;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
    List[] lists = (List[])params;
    if (LocalMediaLoader.deletePhotos(this.listener.owner.activity, lists[0]))
      return lists[0];
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    List photos = (List)result;
    super.onPostExecute(photos);
    try
    {
      if (photos != null)
      {
        // Only the first photo is removed from the fragment's list and cache, while the whole list
        // goes to photoFragment.
        LocalPhoto photo = (LocalPhoto)photos.get(0);
        this.listener.owner.photos.remove(photo);
        if (this.listener.owner.photoFragment != null)
          this.listener.owner.photoFragment.removePhotos(photos);
        // Clamps the position to the new last index; for example, position 4 with 4 photos left
        // becomes 3.
        if (this.listener.owner.currentPosition > -1 + this.listener.owner.photos.size())
          this.listener.owner.currentPosition = (-1 + this.listener.owner.photos.size());
        BitmapUtils.removeCachedPhoto(this.listener.owner.activity, photo);
        if (this.listener.owner.photos.isEmpty())
          this.listener.owner.activity.getSupportFragmentManager().popBackStack(AlbumListFragment.class.getName(), 0);
        else
          this.listener.owner.setupPager();
      }
      PleaseWaitDialog dialog = (PleaseWaitDialog)this.listener.owner.getFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
      if (dialog != null)
        dialog.dismissAllowingStateLoss();
    }
    finally
    {
      // Kept in finally so the deleting flag clears even if the UI update throws.
      this.listener.owner.deleting = false;
    }
  }
}
