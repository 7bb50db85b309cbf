/*
 * Rotates photos off the UI thread by passing the owner's activity, the photos and the degrees to
 * LocalMediaLoader.rotatePhotos. Back on the UI thread, a true result refreshes the grid adapter,
 * when the grid exists, and rebuilds the details pager. In both outcomes the please-wait dialog is
 * looked up by its class-name tag and dismissed.
 */
package com.jalmevia.photography;

import android.os.AsyncTask;

import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;

final class RotatePhotoTask extends AsyncTask {
    
    private final int degrees;
    final PhotoDetailsFragment owner;
    
    RotatePhotoTask(PhotoDetailsFragment owner, int degrees) {
        this.owner = owner;
        this.degrees = degrees;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        LocalPhoto[] photos = (LocalPhoto[]) params[0];
        return LocalMediaLoader.rotatePhotos(owner.activity, photos, degrees);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        Boolean rotated = (Boolean) result;
        super.onPostExecute(rotated);
        if (rotated) {
            if (owner.photoFragment != null) {
                owner.photoFragment.refreshAdapter();
            }
            owner.setupPager();
        }
        // dismissAllowingStateLoss lets the dialog close even if the fragment's state has already
        // been saved.
        PleaseWaitDialog fragment = (PleaseWaitDialog) owner.getFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }
}
