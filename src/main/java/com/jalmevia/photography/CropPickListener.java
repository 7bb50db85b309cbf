package com.jalmevia.photography;

import android.content.Intent;
import android.os.Bundle;

import com.jalmevia.photography.crop.CropImageActivity;
import com.jalmevia.photography.data.LocalPhoto;

final class CropPickListener
  implements ResultCallback
{
  final MainActivity owner;

  CropPickListener(MainActivity paramMainActivity)
  {
    this.owner = paramMainActivity;
  }

  @Override
  public final void onResult(Object paramObject)
  {
    // Without a "crop" extra, the photo's URI returns to the caller with RESULT_OK (-1). Otherwise
    // all extras go to CropImageActivity under request code 0.
    LocalPhoto localLocalPhoto = (LocalPhoto)paramObject;
    Bundle localBundle = this.owner.getIntent().getExtras();
    String str = null;
    if (localBundle != null)
      str = localBundle.getString("crop");
    Intent localIntent;
    if (str == null)
    {
      localIntent = new Intent();
      localIntent.setData(localLocalPhoto.getUri());
      this.owner.setResult(-1, localIntent);
      this.owner.finish();
      return;
    }
    localIntent = new Intent("android.intent.action.GET_CONTENT");
    localIntent.setData(localLocalPhoto.getUri());
    localIntent.setClass(this.owner, CropImageActivity.class);
    localIntent.putExtras(localBundle);
    this.owner.startActivityForResult(localIntent, 0);
  }
}
