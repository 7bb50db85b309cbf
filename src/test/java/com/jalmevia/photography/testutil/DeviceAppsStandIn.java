package com.jalmevia.photography.testutil;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalmevia.photography.testhost.MediaProviderStandIn;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in for the start command: the device's other apps that the app calls on, of which
 * Robolectric has none.
 * <ul>
 * <li>A camera app (start.camera=FILE), which the app's resolveActivity finds. It answers
 * IMAGE_CAPTURE by copying FILE to EXTRA_OUTPUT, and VIDEO_CAPTURE by saving FILE in the storage's
 * DCIM/Camera and scanning it into the media stand-in, with its Uri; both with RESULT_OK.</li>
 * <li>An audio picker (start.music=FILE): a pick of audio gets FILE's Uri, which Robolectric's
 * MediaPlayer plays (its media info for that source has the MP3's length).</li>
 * <li>The media scanner: an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast scans its file into the media
 * stand-in, which notifies the change.</li>
 * <li>The speaker: {@link #sound()} tells which MediaPlayers play.</li>
 * </ul>
 */
final class DeviceAppsStandIn {

    private static final ComponentName CAMERA = new ComponentName("com.android.camera", "com.android.camera.Camera");

    private final Application app;
    private final File camera;
    private final File music;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    DeviceAppsStandIn(Application app, File camera, File music) throws IOException {
        this.app = app;
        this.camera = camera;
        this.music = music;
        if (camera != null) {
            ShadowPackageManager packages = shadowOf(app.getPackageManager());
            packages.addActivityIfNotPresent(CAMERA);
            for (String action : new String[] {MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
                IntentFilter filter = new IntentFilter(action);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                packages.addIntentFilterForActivity(CAMERA, filter);
            }
            // a device's storage has its Pictures folder, where the app has the camera write
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        }
        if (music != null) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(music).toString()),
                    new ShadowMediaPlayer.MediaInfo(mp3Duration(music), 0));
        }
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MediaProviderStandIn.scan(context, new File(intent.getData().getPath()));
            }
        }, scan);
    }

    /** What one of the apps answers the intent with, or null when none of them answers it. */
    ActivityResult answer(Intent intent) throws IOException {
        String action = intent.getAction();
        if (camera != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(camera.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new ActivityResult(Activity.RESULT_OK, null);
        }
        if (camera != null && MediaStore.ACTION_VIDEO_CAPTURE.equals(action)) {
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera/" + camera.getName());
            saved.getParentFile().mkdirs();
            Files.copy(camera.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            MediaProviderStandIn.scan(app, saved);
            try (Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                    new String[] {saved.getAbsolutePath()}, MediaStore.Video.Media._ID)) {
                row.moveToLast();
                return new ActivityResult(Activity.RESULT_OK, new Intent().setData(
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0))));
            }
        }
        boolean pick = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action);
        boolean audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                || intent.getType() != null && intent.getType().startsWith("audio/");
        if (music != null && pick && audio) {
            return new ActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(music)));
        }
        return null;
    }

    /** A line for each MediaPlayer that plays. */
    String sound() {
        StringBuilder lines = new StringBuilder();
        for (ShadowMediaPlayer player : players) {
            if (player.isReallyPlaying()) {
                lines.append("-- sound: a MediaPlayer plays, at ").append(player.getCurrentPositionRaw())
                        .append(" of ").append(player.getDurationRaw()).append(" ms\n");
            }
        }
        return lines.toString();
    }

    /** An MP3's length in ms: the samples of its MPEG audio layer III frames, walked from the first one. */
    private static int mp3Duration(File file) throws IOException {
        byte[] b = Files.readAllBytes(file.toPath());
        int at = b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3'
                ? 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | b[9] & 0x7f) : 0;
        while (at + 1 < b.length && !((b[at] & 0xff) == 0xff && (b[at + 1] & 0xe6) == 0xe2)) at++;
        int[] mpeg1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
        int[] mpeg2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
        long samples = 0;
        int rate = 0;
        // each frame: sync, version (3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5), layer III, then bit rate, sample rate, padding
        while (at + 2 < b.length && (b[at] & 0xff) == 0xff && (b[at + 1] & 0xe6) == 0xe2) {
            int version = b[at + 1] >> 3 & 3;
            int kbps = (version == 3 ? mpeg1 : mpeg2)[(b[at + 2] & 0xff) >> 4];
            int rateIndex = b[at + 2] >> 2 & 3;
            if (kbps == 0 || rateIndex == 3) break;
            rate = new int[] {44100, 48000, 32000}[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int frameSamples = version == 3 ? 1152 : 576;
            at += frameSamples / 8 * kbps * 1000 / rate + (b[at + 2] >> 1 & 1);
            samples += frameSamples;
        }
        return rate == 0 ? 0 : (int) (samples * 1000 / rate);
    }
}
