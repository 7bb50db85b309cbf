/*
 * Initialises app-wide services when the process starts, chiefly Parse, using the app and client
 * ids from string resources.
 */
package com.jalmevia.photography;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseCrashReporting;
import com.parse.PushService;
import com.jalmevia.photographyws.R;

public class PicturenLiteApplication extends Application {
	
	@Override
	public void onCreate() {
		Log.i("PicturenLiteApplication", "Application onCreate");
		super.onCreate();
		
		com.a.a.d.a(this);
		
		// Crash reporting and the default push target (MainActivity) are set up only on API 10 and
		// above. Any exception is printed and swallowed, so start-up continues.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				ParseCrashReporting.enable(this);
			}
			Parse.initialize(this, getString(R.string.app_id), getString(R.string.client_id));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				PushService.setDefaultPushCallback(this, MainActivity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
