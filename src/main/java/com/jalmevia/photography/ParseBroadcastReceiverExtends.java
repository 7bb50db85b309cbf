/*
 * Passes broadcasts on to Parse's receiver only on API levels above Froyo (8); on Froyo and older,
 * broadcasts are ignored.
 */
package com.jalmevia.photography;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.parse.ParseBroadcastReceiver;

public class ParseBroadcastReceiverExtends extends ParseBroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			super.onReceive(context, intent);
		}
	}

}
