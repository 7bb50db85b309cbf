/*
 * Drives FolderChooserActivity under Robolectric. Each test builds the activity from an intent
 * that carries media items under "datas" plus move and video flags. It idles the main looper so
 * the folder listing loads, then picks a destination by clicking entries or by setting
 * currentFolder. Finally it presses choose-here and polls until the activity finishes. Files on
 * disk are then checked, along with provider rows found by _data path, and open descriptors listed
 * in /proc/self/fd. The last test checks that the current folder survives recreation and that back
 * then goes up one level.
 */
package com.jalmevia.photography.filechooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.testhost.MediaProviderStandIn;
import com.jalmevia.photography.testutil.TestMedia;
import com.jalmevia.photographyws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderChooserActivityTest {

    private File root;

    @Before
    public void setUp() {
        root = TestMedia.setUp();
    }

    /** The items of the bucket that holds file, as the grids load them. */
    private static ArrayList items(File file, Uri table) {
        // Finds the bucket_id of the file's row and builds an album on that bucket. It then loads
        // every photo or video in the bucket, so the result includes the file's siblings as well
        // as the file. The file must already have a row, because moveToFirst's result is
        // unchecked.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table,
                new String[] {"bucket_id"}, "_data=?", new String[] {file.getAbsolutePath()}, null);
        c.moveToFirst();
        LocalAlbum album = new LocalAlbum(table, file.getParentFile().getName(), c.getString(0), "external", 0, 0);
        c.close();
        List list = table.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                ? LocalMediaLoader.loadPhotos(RuntimeEnvironment.getApplication(), album, null)
                : LocalMediaLoader.loadVideos(RuntimeEnvironment.getApplication(), album, null);
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type.
        return new ArrayList(list);
    }

    private static int rows(Uri table, String path) {
        // Counts the rows whose _data equals path, so the tests can tell a missing row (0) from a
        // duplicated one (more than 1).
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table,
                new String[] {"_id"}, "_data=?", new String[] {path}, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /** The number of files under folder that this process holds open. */
    private static int openFiles(File folder) {
        int count = 0;
        // Each entry under /proc/self/fd, present on Linux, is a symbolic link to whatever that
        // descriptor has open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Path.startsWith compares whole name components, so a sibling folder whose name
                // merely begins with the folder's name does not count.
                count += Files.readSymbolicLink(fd.toPath()).startsWith(folder.toPath()) ? 1 : 0;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return count;
    }

    private static void waitForFinish(Activity activity) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about 3 s, idling the main looper each time so results
        // posted back from the background work can run. If the activity never finishes, the loop
        // just ends and the assertions that follow fail.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void movesTwoPhotosIntoANewFolder() throws Exception {
        ArrayList photos = items(new File(root, "DCIM/Camera/a.jpg"), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Dropping index 2 leaves a.jpg and b.jpg to move; the final check shows c.jpg was the one
        // left behind.
        photos.remove(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderChooserActivity.class)
                .putParcelableArrayListExtra("datas", photos).putExtra("is_move_operaion", true);
        FolderChooserActivity activity = Robolectric.buildActivity(FolderChooserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.menu_create_folder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_name)).setText("Moved");
        // The chooser opens at root, so the new folder is root/Moved.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File moved = new File(root, "Moved");
        assertTrue(moved.isDirectory());

        // open the new folder, which the listing shows selected, then choose it
        ListView list = (ListView) activity.currentFragment.getView().findViewById(R.id.folder_list);
        // The listing marks the just-created folder as selected, and the test relies on that
        // position.
        int position = list.getSelectedItemPosition();
        assertEquals(moved, list.getAdapter().getItem(position));
        // The position is passed as both position and id, with no row view.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(moved, activity.currentFolder);
        activity.findViewById(R.id.btn_choose_here).performClick();
        waitForFinish(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            assertFalse(new File(root, "DCIM/Camera/" + name).exists());
            assertTrue(new File(moved, name).exists());
            // Exactly one row at each new path shows that the provider row followed its file, with
            // no duplicate left behind.
            assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(moved, name).getAbsolutePath()));
        }
        assertTrue(new File(root, "DCIM/Camera/c.jpg").exists());
    }

    @Test
    public void copiesAVideo() throws Exception {
        File clip = new File(root, "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[4096]);
        out.close();
        // Scanning gives the new clip a video row, which items needs to find its bucket.
        MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), clip.getParentFile());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderChooserActivity.class)
                .putParcelableArrayListExtra("datas", items(clip, MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
                .putExtra("is_move_operaion", false).putExtra("is_video", true);
        FolderChooserActivity activity = Robolectric.buildActivity(FolderChooserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing is navigated, so the destination is the folder the chooser starts in, and the
        // copy lands at the top of external storage.
        activity.findViewById(R.id.btn_choose_here).performClick();
        waitForFinish(activity);

        File copy = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        assertEquals(4096, copy.length());
        assertTrue(clip.exists());
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, copy.getAbsolutePath()));
        // The source keeps its own row, so both paths now have one row each.
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip.getAbsolutePath()));

        // a copy into the video's own folder leaves the video as it was
        activity = Robolectric.buildActivity(FolderChooserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.currentFolder = clip.getParentFile();
        activity.findViewById(R.id.btn_choose_here).performClick();
        waitForFinish(activity);
        // The length still equals the 4096 bytes written and there is still one row, so the file
        // was not truncated or registered twice.
        assertEquals(4096, clip.length());
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip.getAbsolutePath()));
    }

    @Test
    public void copiesPhotosAndMovesNoneOverAPhotoOfTheSameName() throws Exception {
        File trips = new File(root, "Pictures/Trips");
        // All three Camera photos are copied this time.
        ArrayList photos = items(new File(root, "DCIM/Camera/a.jpg"), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent copy = new Intent(RuntimeEnvironment.getApplication(), FolderChooserActivity.class)
                .putParcelableArrayListExtra("datas", photos).putExtra("is_move_operaion", false);
        FolderChooserActivity activity = Robolectric.buildActivity(FolderChooserActivity.class, copy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.currentFolder = trips;
        activity.findViewById(R.id.btn_choose_here).performClick();
        waitForFinish(activity);
        // each copy closes the files it opened
        assertEquals(0, openFiles(root));
        // Equal lengths show that c.jpg was copied in full.
        assertEquals(new File(root, "DCIM/Camera/c.jpg").length(), new File(trips, "c.jpg").length());

        // a move into a folder that holds another a.jpg leaves both photos of that name
        File own = TestMedia.writeJpeg(new File(root, "Pictures/Other/a.jpg"), android.graphics.Color.BLACK, 0);
        // The bytes are captured so the check below can show the existing a.jpg was not
        // overwritten.
        byte[] bytes = Files.readAllBytes(own.toPath());
        activity = Robolectric.buildActivity(FolderChooserActivity.class,
                new Intent(copy).putExtra("is_move_operaion", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.currentFolder = own.getParentFile();
        activity.findViewById(R.id.btn_choose_here).performClick();
        waitForFinish(activity);
        assertArrayEquals(bytes, Files.readAllBytes(own.toPath()));
        // The Camera a.jpg is still in place because it was not moved over the other photo of that
        // name, while b.jpg did move.
        assertTrue(new File(root, "DCIM/Camera/a.jpg").exists());
        assertTrue(new File(own.getParentFile(), "b.jpg").exists());
    }

    @Test
    public void aFolderRestoredAfterRecreationBecomesCurrentAgainOnBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderChooserActivity.class)
                .putParcelableArrayListExtra("datas", new ArrayList());
        ActivityController<FolderChooserActivity> controller = Robolectric.buildActivity(FolderChooserActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the entry with the given name in the current listing, then idles so the next
        // level loads: first DCIM, then Camera inside it.
        for (String name : new String[] {"DCIM", "Camera"}) {
            ListView list = (ListView) controller.get().currentFragment.getView().findViewById(R.id.folder_list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((File) list.getAdapter().getItem(i)).getName())) {
                    list.performItemClick(null, i, i);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(new File(root, "DCIM/Camera"), controller.get().currentFolder);

        // recreate destroys the activity and builds a new one from its saved state, and the new
        // instance must restore DCIM/Camera.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the restored folder must go up to its parent, DCIM.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(root, "DCIM"), controller.get().currentFolder);
    }
}
