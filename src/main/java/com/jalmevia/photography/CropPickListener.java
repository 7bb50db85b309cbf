/*
 * Handles a picked LocalPhoto for the owning MainActivity by returning its URI to the calling app
 * or by passing it on to CropImageActivity, depending on the launching intent's extras.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalmevia.photography.crop.CropImageActivity;
import com.jalmevia.photography.data.LocalPhoto;

final class CropPickListener
  implements ResultCallback
{
  final MainActivity owner;

  CropPickListener(MainActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onResult(Object result)
  {
    // Without a "crop" extra, the photo's URI returns to the caller with RESULT_OK. Otherwise
    // all extras go to CropImageActivity under request code 0.
    LocalPhoto photo = (LocalPhoto)result;
    Bundle extras = this.owner.getIntent().getExtras();
    String crop = null;
    // A launching intent with no extras at all is treated the same as one without "crop".
    if (extras != null)
      crop = extras.getString("crop");
    Intent intent;
    if (crop == null)
    {
      intent = new Intent();
      intent.setData(photo.getUri());
      this.owner.setResult(Activity.RESULT_OK, intent);
      this.owner.finish();
      return;
    }
    intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setData(photo.getUri());
    intent.setClass(this.owner, CropImageActivity.class);
    // The extras, including "crop", are copied onto the crop request, and its result comes back to
    // MainActivity's onActivityResult with request code 0.
    intent.putExtras(extras);
    this.owner.startActivityForResult(intent, 0);
  }
}
