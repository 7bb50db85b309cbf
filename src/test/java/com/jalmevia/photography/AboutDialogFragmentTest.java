/*
 * Robolectric tests that reach the About dialog through the drawer of a freshly launched
 * MainActivity and press each of its buttons. Before an update check, a JSON array is written into
 * the app's files/parse folder. checkUpdate then presses the positive button and reads the message
 * of the dialog that follows. The first test asserts that the dialog names version 1.0, and the
 * stored version codes are set above or equal to that.
 */
package com.jalmevia.photography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.jalmevia.photographyws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The About dialog: version, the update check against the version record in the Parse store, email.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutDialogFragmentTest {

    private MainActivity activity;
    private AlertDialog about;

    /** Drawer -> About in MainActivity started by the launcher intent. */
    @Before
    public void setUp() throws Exception {
        MainActivityTest.fresh();
        activity = MainActivityTest.launch();
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        about = ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Writes json to files/parse/<className>.json, creating the folder if needed and replacing any
     * earlier file of that name.
     */
    static void store(android.content.Context context, String className, String json) throws IOException {
        File dir = new File(context.getFilesDir(), "parse");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, className + ".json"))) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    private String checkUpdate() {
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no new dialog appeared, so an absent answer fails the equality check
        // against the expected text.
        return dialog == about ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void newerVersionInStoreOffersTheUpdate() throws IOException {
        assertTrue(shadowOf(about).getMessage().toString().contains("version 1.0"));
        // Version code 2 is above the installed one, so the dialog offers 2.0.
        store(activity, "Feature", "[{\"appVerCode\": 2, \"appVer\": \"2.0\"}]");
        assertEquals(activity.getString(R.string.app_updated_warning, "2.0"), checkUpdate());

        // Accepting the offer must start a view of the update site's address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.app_update_site), site.getDataString());
    }

    @Test
    public void sameVersionInStoreSaysLatest() throws IOException {
        // An equal code of 1 gets the no-update message.
        store(activity, "Feature", "[{\"appVerCode\": 1, \"appVer\": \"1.0\"}]");
        assertEquals(activity.getString(R.string.app_no_update_warning), checkUpdate());
    }

    @Test
    public void emailUsOpensMail() {
        // The negative button is the one that writes an email.
        about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
    }
}
