package com.jalmevia.photography;

import android.content.Intent;

import com.jalmevia.photography.data.LocalVideo;

final class VideoPickListener
  implements ResultCallback
{
  final MainActivity owner;

  VideoPickListener(MainActivity paramMainActivity)
  {
    this.owner = paramMainActivity;
  }

  @Override
  public final void onResult(Object paramObject)
  {
    // Returns the picked video's URI to the caller with RESULT_OK (-1) and finishes.
    Intent localIntent = new Intent();
    localIntent.setData(((LocalVideo)paramObject).getUri());
    this.owner.setResult(-1, localIntent);
    this.owner.finish();
  }
}
