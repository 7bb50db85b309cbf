/*
 * Stores a privacy policy record as JSON, starts PrivacyPolicyActivity, and checks that the policy
 * HTML reaches its web view and the progress view is hidden.
 */
package com.jalmevia.photography;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.jalmevia.photographyws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsThePolicyFromTheStore() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element JSON array stored under the PrivacyPolicy key, whose policyDesc holds the
        // HTML.
        AboutDialogFragmentTest.store(app, "PrivacyPolicy", "[{\"policyDesc\": \"<p>We keep nothing.</p>\"}]");

        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The HTML reaches the web view unchanged through loadDataWithBaseURL.
        assertEquals("<p>We keep nothing.</p>", shadowOf(activity.webView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }
}
