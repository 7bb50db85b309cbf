/*
 * Opens OutSideViewerActivity with a VIEW intent for either a file URI or a media provider URI,
 * then checks the title, the share and info intents it starts, and how a zoomed image limits a
 * drag. The view helper polls until the image view is visible, so each test acts only on a loaded
 * bitmap. Every test fills the media through TestMedia first, because both kinds of URI point into
 * it.
 */
package com.jalmevia.photography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.jalmevia.photography.testutil.TestMedia;
import com.jalmevia.photography.widget.BounceImageViewTouch;
import com.jalmevia.photographyws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OutSideViewerActivityTest {

    private static OutSideViewerActivity view(Uri uri) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*");
        OutSideViewerActivity activity = Robolectric.buildActivity(OutSideViewerActivity.class, intent).setup().get();
        // Runs up to 300 rounds of a 10 ms sleep and a looper idle, about 3 s in all, while the
        // image decodes. The asserts below fail the test if it never shows.
        for (int i = 0; i < 300 && activity.photoImage.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.bitmap);
        assertEquals(View.VISIBLE, activity.photoImage.getVisibility());
        return activity;
    }

    @Test
    public void showsAFileImageAndSharesIt() throws Exception {
        File file = new File(TestMedia.setUp(), "DCIM/Camera/b.jpg");
        Uri uri = Uri.fromFile(file);
        OutSideViewerActivity activity = view(uri);
        // For a file URI the title is the file name, extension included.
        assertEquals("b.jpg", activity.getSupportActionBar().getTitle());

        activity.findViewById(R.id.menu_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share intent carries the same URI and the JPEG type.
        assertEquals("image/jpeg", share.getType());
    }

    @Test
    public void showsAMediaImageAndItsInformation() throws Exception {
        TestMedia.setUp();
        // Row id 3 of the images provider is photo c, and its display name, without extension,
        // becomes the title.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3");
        OutSideViewerActivity activity = view(uri);
        assertEquals("c", activity.getSupportActionBar().getTitle());

        activity.findViewById(R.id.menu_info).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(uri, ((com.jalmevia.photography.data.LocalPhoto) info.getParcelableExtra("photo")).getUri());
        // The info activity receives the photo and the view-action flag set to true.
        assertEquals(true, info.getBooleanExtra("is_view_action", false));
    }

    @Test
    public void dragDownAtTheTopOfAZoomedImageReportsTheOvershoot() throws Exception {
        OutSideViewerActivity activity = view(Uri.fromFile(new File(TestMedia.setUp(), "DCIM/Camera/b.jpg")));
        BounceImageViewTouch image = activity.photoImage;
        image.zoomTo(3f, 0, 0);
        image.centerImage(true, true);
        // The image's top is at the view's top; a drag 40 down goes 40 past it.
        assertEquals(-40f, image.clampTranslation(0, 40, false, false)[1], 0.5f);
    }
}
