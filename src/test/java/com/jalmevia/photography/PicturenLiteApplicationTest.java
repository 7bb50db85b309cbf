/*
 * Checks that process start creates PicturenLiteApplication, which hands the app and client keys
 * from string resources to Parse and sets MainActivity as the default push callback.
 */
package com.jalmevia.photography;

import android.app.Application;

import com.jalmevia.photographyws.R;
import com.parse.Parse;
import com.parse.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PicturenLiteApplicationTest {

    @Test
    public void processStartHandsTheKeysToParse() {
        // Robolectric creates the manifest's application before the test runs.
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(PicturenLiteApplication.class, app.getClass());
        assertEquals(app.getString(R.string.app_id), Parse.applicationId);
        assertEquals(app.getString(R.string.client_id), Parse.clientKey);
        assertEquals(MainActivity.class, PushService.defaultPushCallback);
    }
}
