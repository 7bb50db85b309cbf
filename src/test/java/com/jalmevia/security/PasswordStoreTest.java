package com.jalmevia.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The password that guards hidden albums: saved, then checked as the album screens check it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedPasswordIsCheckedRightAndWrong() {
        String[] stored = new String[1];
        assertFalse(PasswordStore.getInstance().loadPassword(context, stored));

        assertTrue(PasswordStore.getInstance().savePassword(context, "1234"));
        assertTrue(PasswordStore.getInstance().savePassword(context, "4711"));
        assertTrue(PasswordStore.getInstance().loadPassword(context, stored));
        // The album screens compare the typed text with the stored one, as is.
        assertTrue(stored[0].equals("4711"));
        assertFalse(stored[0].equals("1234"));
    }
}
