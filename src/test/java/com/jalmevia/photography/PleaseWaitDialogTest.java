/*
 * Shows PleaseWaitDialog over MainActivity and checks that it holds the activity in portrait while
 * shown and sets the orientation back to unspecified once dismissed.
 */
package com.jalmevia.photography;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wait dialog over MainActivity (portrait).
 */
@RunWith(RobolectricTestRunner.class)
public class PleaseWaitDialogTest {

    @Test
    public void aNewDialogLocksTheOrientationUntilDismissed() throws Exception {
        // MainActivity loads albums on launch, so the media is filled first.
        MainActivityTest.fresh();
        MainActivity activity = MainActivityTest.launch();
        PleaseWaitDialog dialog = PleaseWaitDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), PleaseWaitDialog.class.getName());
        // Idles so the show transaction runs before the orientation is read; the same holds for
        // the dismiss below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
