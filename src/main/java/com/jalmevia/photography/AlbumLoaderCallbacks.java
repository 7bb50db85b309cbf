/*
 * Loader callbacks that build an AlbumLoader for the album passed in the args bundle and hand the
 * loaded photo list back to the owning PhotoDetailsFragment.
 */
package com.jalmevia.photography;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.jalmevia.photography.data.AlbumLoader;
import com.jalmevia.photography.data.LocalAlbum;

import java.util.List;

final class AlbumLoaderCallbacks
  implements LoaderManager.LoaderCallbacks
{
  final PhotoDetailsFragment owner;

  AlbumLoaderCallbacks(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final Loader onCreateLoader(int id, Bundle args)
  {
    // The args bundle must hold a LocalAlbum under "album", and a null bundle throws here.
    return new AlbumLoader((LocalAlbum)args.getParcelable("album"), this.owner.activity, this.owner.sortOrder);
  }

  @Override
  public final void onLoaderReset(Loader loader)
  {
  }

  @Override
  public final void onLoadFinished(Loader loader, Object data)
  {
    List photos = (List)data;
    this.owner.photos = photos;
    // With a resultUri, the photo is shown and the pager keeps currentPosition; otherwise the
    // pager is rebuilt and starts at position 0.
    if (this.owner.resultUri != null)
    {
      this.owner.showPhoto(this.owner.resultUri);
      this.owner.photoFragment.showPhotosAt(this.owner.photos, this.owner.currentPosition);
      return;
    }
    this.owner.setupPager();
    this.owner.photoFragment.showPhotosAt(this.owner.photos, 0);
  }
}
