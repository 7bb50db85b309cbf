package com.jalmevia.photography;

import android.app.Activity;
import android.content.Intent;

import com.jalmevia.photography.data.LocalVideo;

final class VideoPickListener
  implements ResultCallback
{
  final MainActivity owner;

  VideoPickListener(MainActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onResult(Object result)
  {
    // Returns the picked video's URI to the caller with RESULT_OK and finishes.
    Intent intent = new Intent();
    intent.setData(((LocalVideo)result).getUri());
    this.owner.setResult(Activity.RESULT_OK, intent);
    this.owner.finish();
  }
}
