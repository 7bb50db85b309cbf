/*
 * Checks how the push-opening activity handles an update link. A link with a higher version code
 * shows a warning dialog naming the new version, and cancel then finishes the activity. A link
 * that is not newer makes the activity finish during setup.
 */
package com.jalmevia.photography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalmevia.photographyws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushNotifyOpenActivityTest {

    @Test
    public void updateLinkOffersTheNewVersionAndCancelFinishes() {
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("photography://update?version_code=99&version_name=9.9"));
        PushNotifyOpenActivity activity = Robolectric.buildActivity(PushNotifyOpenActivity.class, push).setup().get();
        // Idles the main looper so the posted dialog is showing before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_updated_warning, "9.9"), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        // Cancel is the negative button, and its effect runs on the main looper, so the looper is
        // idled again before the finish check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateLinkThatIsNotNewerFinishesAtOnce() {
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("photography://update?version_code=1&version_name=1.0"));
        // Version code 1 is not newer than the app under test, so no dialog is needed and setup
        // alone leaves the activity finishing.
        assertTrue(Robolectric.buildActivity(PushNotifyOpenActivity.class, push).setup().get().isFinishing());
    }
}
