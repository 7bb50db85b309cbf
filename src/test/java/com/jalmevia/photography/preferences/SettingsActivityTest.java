/*
 * Starts SettingsActivity through a Robolectric controller and drives its SettingsFragment by
 * clicking rows of the preference list. It then checks the password kept by PasswordStore, the
 * stored preference values, and the dialogs and fragments the clicks open. tap() and enter() both
 * idle the main looper after clicking, so the listeners and dialogs they trigger have run before a
 * test asserts.
 */
package com.jalmevia.photography.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.jalmevia.photographyws.R;
import com.jalmevia.security.PasswordStore;

import de.psdev.licensesdialog.LicensesDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * SettingsActivity started by intent; preferences are tapped in the fragment's list as a touch does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the fragment and its
        // list exist by the time the lookup runs.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Clicks the row whose adapter item is the very preference object; a key with no row clicks
     * nothing but still returns the preference.
     */
    private Preference tap(String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    private void enter(String password) {
        // Types into whichever dialog opened last, so it has to follow the tap that opened the
        // password dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_password)).setText(password);
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String stored() {
        String[] out = new String[1];
        // loadPassword fills out[0] only when it returns true; otherwise null stands for no stored
        // password.
        return PasswordStore.getInstance().loadPassword(activity, out) ? out[0] : null;
    }

    @Test
    public void passwordSetInSettingsGuardsShowHidden() {
        assertTrue(((CheckBoxPreference) tap("active_password")).isChecked());
        tap("password");
        enter("1234");
        assertEquals("1234", stored());
        // What the album screens' show-hidden guard reads (AlbumListFragmentTest goes on from here).
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("active_password", false));

        // Tapping the hidden-albums box asks for the password first instead of checking the box.
        CheckBoxPreference showHidden = (CheckBoxPreference) tap("show_hidden_albums");
        assertFalse(showHidden.isChecked());
        // A wrong password leaves the box unchecked and the dialog open for another try.
        enter("4321");
        assertFalse(showHidden.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enter("1234");
        assertTrue(showHidden.isChecked());
    }

    @Test
    public void resetClearsThePassword() {
        PasswordStore.getInstance().savePassword(activity, "1234");
        tap("reset");
        assertEquals(null, stored());
    }

    @Test
    public void licenceDialogsOpen() {
        tap("open_source_license_info");
        boolean shown = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof LicensesDialogFragment;
        }
        assertTrue(shown);

        // Holds back the AsyncTask this row starts, so runAll() and then idle() decide when its
        // background work and its main-thread result run.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        tap("google_play_service_license_info");
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LicenseInfoDialogFragment.class.getName()));

        // a rotation brings the dialog back
        activity = controller.recreate().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LicenseInfoDialogFragment.class.getName()));
    }
}
