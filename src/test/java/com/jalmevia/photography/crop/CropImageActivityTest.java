/*
 * Exercises the crop screen on TestMedia's first photo. It checks that a crop in a fixed aspect
 * ratio is saved as a new media row, that a wallpaper is set through the crop, and how the crop
 * rectangle is hit-tested, moved and grown. The crop helper polls the main looper until the
 * highlight rectangle appears, taps OK, then polls again until the activity finishes.
 * WallpaperShadow captures the bitmap the crop sets as wallpaper, so its size can be checked.
 */
package com.jalmevia.photography.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalmevia.photography.Wallpaper;
import com.jalmevia.photography.testutil.TestMedia;
import com.jalmevia.photography.testutil.WallpaperShadow;
import com.jalmevia.photographyws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class CropImageActivityTest {

    private Uri photo;

    @Before
    public void setUp() {
        TestMedia.setUp();
        // Row id 1 in the external images table is the photo every test here crops.
        photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    /** Starts the crop screen, waits for its rectangle, picks OK and waits for the crop thread. */
    static CropImageActivity crop(Intent intent) throws InterruptedException {
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Up to 300 waits of 10 ms, about 3 s, idling the main looper each time so posted work
        // runs; the loop stops as soon as the highlight exists.
        for (int i = 0; i < 300 && activity.currentHighlight == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // OK starts the crop; the second loop waits up to the same 3 s for it to finish the
        // activity.
        shadowOf(activity).clickMenuItem(R.id.menu_ok);
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void savesTheCropInTheAspectRatioAsANewPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(photo).putExtra("title", "a").putExtra("aspectX", 3).putExtra("aspectY", 2);
        CropImageActivity activity = crop(intent);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri saved = shadowOf(activity).getResultIntent().getData();
        // The result uri points to a new media row, whose path, bucket name and date_added are
        // read back.
        Cursor c = activity.getContentResolver().query(saved, new String[] {"_data", "bucket_display_name", "date_added"}, null, null, null);
        c.moveToFirst();
        assertEquals("Camera", c.getString(1));
        // in seconds, as the media store keeps it
        assertTrue(c.getLong(2) <= System.currentTimeMillis() / 1000);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only the size is read into outWidth and outHeight, and no
        // bitmap is built.
        BitmapFactory.decodeFile(c.getString(0), bounds);
        c.close();
        // The 64x48 photo is shown at 320x240 on the 320x470 screen; the rectangle, 4/5 of 240 in
        // 3:2, is 192x128 there and 39x25 (rounded down at each edge) in the photo.
        assertEquals(39, bounds.outWidth);
        assertEquals(25, bounds.outHeight);
    }

    @Test
    public void setsTheWallpaperThroughTheCrop() throws Exception {
        // The desired wallpaper size, 160x100, is the size the wallpaper bitmap is expected to
        // have.
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).suggestDesiredDimensions(160, 100);
        ActivityController<Wallpaper> wallpaper = Robolectric.buildActivity(Wallpaper.class,
                new Intent(Intent.ACTION_ATTACH_DATA).setData(photo)).setup();
        // Wallpaper starts the crop for a result, and that intent goes to the crop helper
        // unchanged.
        ShadowActivity.IntentForResult request = shadowOf(wallpaper.get()).getNextStartedActivityForResult();
        CropImageActivity activity = crop(request.intent);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap set = WallpaperShadow.getBitmap();
        assertEquals(160, set.getWidth());
        assertEquals(100, set.getHeight());
        // Delivering RESULT_OK back to Wallpaper makes it finish.
        shadowOf(wallpaper.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(wallpaper.get().isFinishing());

        // without a photo, one is picked first, with the same crop extras
        ActivityController<Wallpaper> picker = Robolectric.buildActivity(Wallpaper.class, new Intent()).setup();
        Intent pick = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("true", pick.getStringExtra("crop"));
        assertTrue(pick.getBooleanExtra("setWallpaper", false));
        // resumed again, it starts no second picker
        picker.pause().resume();
        assertNull(shadowOf(picker.get()).getNextStartedActivityForResult());
    }

    @Test
    public void dragsAndResizesTheRectangleWithinThePhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(photo).putExtra("aspectX", 1).putExtra("aspectY", 1);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && activity.currentHighlight == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CropHighlight hv = activity.currentHighlight;
        android.graphics.Rect r = hv.drawRect;
        assertEquals(CropHighlight.MOVE, hv.getHit(r.centerX(), r.centerY()));
        assertEquals(CropHighlight.GROW_NONE, hv.getHit(r.right + 100, r.centerY()));
        // On the right edge the hit may also carry GROW_NONE bits, so they are masked off before
        // the comparison.
        int edge = hv.getHit(r.right, r.centerY());
        assertEquals(CropHighlight.GROW_RIGHT_EDGE, edge & ~CropHighlight.GROW_NONE);

        // a move far past the corner stops at the corner of the photo, shown at 320x240
        hv.handleMotion(CropHighlight.MOVE, 10000, 10000);
        // The square's side is 192 px (4/5 of 240), so pushed to the far corner it starts at
        // 320-192=128 across and 240-192=48 down.
        assertEquals(new android.graphics.Rect(128, 48, 320, 240), hv.getCropRect());
        // growing keeps the square and the photo's height
        hv.handleMotion(edge, 10000, 0);
        assertEquals(hv.getCropRect().width(), hv.getCropRect().height());
        // Only 240 px of height are available, so the grown square stops at 240 on each side.
        assertEquals(240, hv.getCropRect().height());
    }
}
