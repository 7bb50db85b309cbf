/*
 * Tests InformationActivity's details, map and rename for a photo, and its duration text for a
 * video. setUp sets the default time zone to UTC and writes a JPEG with EXIF date, make and GPS
 * tags. It then scans that file so it has a provider row. start loads that row as a LocalPhoto,
 * launches the activity with it under "photo" and idles the main looper. The tests read text
 * views, the map page's marker and camera, and the file and row left after renaming through the
 * edit dialog.
 */
package com.jalmevia.photography.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.testhost.MediaProviderStandIn;
import com.jalmevia.photography.testutil.TestMedia;
import com.jalmevia.photographyws.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    /**
     * The original zone is kept so tearDown can restore it, because TimeZone.setDefault changes
     * the whole JVM and would leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private File jpeg;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        File root = TestMedia.setUp();
        jpeg = TestMedia.writeJpeg(new File(root, "Pictures/Info/tower.jpg"), Color.CYAN, 0L);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2021:05:04 13:14:15");
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
        // GPS values are degrees, minutes and seconds as rationals: 48 + 51/60 + 30.00/3600 ≈
        // 48.8583 and 2 + 17/60 + 42.00/3600 = 2.295, the values checked in the map test.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,3000/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,17/1,4200/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        // The scan runs after saveAttributes, so the provider row records the file as rewritten.
        MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), jpeg.getParentFile());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private InformationActivity start() {
        // The bucket_id of the JPEG's row identifies the album that start loads.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"bucket_id"},
                "_data=?", new String[] {jpeg.getAbsolutePath()}, null);
        c.moveToFirst();
        LocalAlbum album = new LocalAlbum(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Info", c.getString(0), "external", 0, 1);
        c.close();
        // The first photo loaded from the JPEG's bucket is sent to the activity.
        LocalPhoto photo = (LocalPhoto) LocalMediaLoader.loadPhotos(RuntimeEnvironment.getApplication(), album, null).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class).putExtra("photo", photo);
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(InformationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsPageShowsSizeResolutionAndExifDate() {
        InformationActivity activity = start();
        // The title is the name without its extension.
        assertEquals("tower", activity.getSupportActionBar().getTitle());
        assertEquals(Formatter.formatFileSize(activity, jpeg.length()), text(activity, R.id.file_size));
        assertTrue(text(activity, R.id.resolution).contains("64") && text(activity, R.id.resolution).contains("48"));
        // The EXIF time 13:14:15 is shown to the minute, with the default zone set to UTC in
        // setUp.
        assertEquals("2021/05/04 13:14", text(activity, R.id.taken_date));
        assertEquals("TestCam", text(activity, R.id.image_make));
    }

    @Test
    public void videoDetailsShowTheHoursOfALongVideo() {
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, which is shown as "1:02:05". The path does not
        // exist on disk; the activity is built from this object alone.
        LocalVideo video = new LocalVideo(null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, "1", "long.mp4", "long",
                "/sdcard/Movies/long.mp4", "Movies", null, "video/mp4", 3725000L, 1L, 1L, 100L, "64x48");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class).putExtra("video", video);
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        assertEquals("1:02:05", text(activity, R.id.video_duration));
    }

    @Test
    public void gpsExifPutsTheMarkerAtThatPosition() {
        InformationActivity activity = start();
        InfoMapFragment page = null;
        // Keeps the last InfoMapFragment found; page stays null if there is none.
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof InfoMapFragment) {
                page = (InfoMapFragment) f;
            }
        }
        SupportMapFragment map = (SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map);
        LatLng marker = map.getMap().getMarkers().get(0).getPosition();
        assertEquals(48.8583, marker.latitude, 0.001);
        assertEquals(2.295, marker.longitude, 0.001);
        // The map's camera is centred on the marker.
        assertEquals(marker, map.getMap().getCameraPosition().target);
    }

    @Test
    public void renameChangesTheFileAndTheProviderRow() throws Exception {
        InformationActivity activity = start();
        // The edit menu item opens the rename dialog.
        shadowOf(activity).clickMenuItem(R.id.menu_edit);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_name)).setText("eiffel");
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // RenameTask runs on the AsyncTask pool, then reports on the main looper
        for (int i = 0; i < 200 && !"eiffel".equals(activity.getSupportActionBar().getTitle()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The new file keeps the original .jpg extension.
        File renamed = new File(jpeg.getParentFile(), "eiffel.jpg");
        assertTrue(renamed.exists());
        assertFalse(jpeg.exists());
        Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_display_name"}, "_data=?", new String[] {renamed.getAbsolutePath()}, null);
        assertTrue(c.moveToFirst());
        assertEquals("eiffel", c.getString(0));
        c.close();
        assertEquals("eiffel", activity.getSupportActionBar().getTitle());
    }
}
