/*
 * Hosts the crop screen: it reads crop options from the launching intent, posts a load task to a
 * background looper thread, and on the confirm menu item shows a progress dialog and starts the
 * crop task on a new thread. Static helpers take the activity as an argument and read and write
 * its fields directly. loadSourceBitmap fills the media metadata fields from MediaStore and
 * decodes a scaled source bitmap. cropSourceBitmap maps the on-screen selection to full-resolution
 * file coordinates through mapToSourceRect and decodes only that region into outputBitmap.
 * saveCroppedBitmap writes a bitmap as JPEG, stamps EXIF tags and registers the file in
 * MediaStore.
 */
package com.jalmevia.photography.crop;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalmevia.photography.loader.BitmapUtils;
import com.jalmevia.photography.loader.PhotoResolution;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photographyws.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropImageActivity extends ActionBarActivity {

    /**
     * Filesystem path of the source image, read from the MediaStore DATA column in
     * loadSourceBitmap; stays null unless the intent data is a content URI with authority "media".
     */
    String filePath;

    String bucketId;
    String title;
    String displayName;
    String mimeType;
    /**
     * Last-modified time in milliseconds: loadSourceBitmap multiplies the MediaStore seconds value
     * by 1000, so 1,700 s becomes 1,700,000 ms.
     */
    long modifiedTime;

    CropImageView cropView;
    Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    ProgressDialog progressDialog;
    boolean cropInitialized;
    private boolean scaleUpIfNeeded = true;
    boolean faceDetectionEnabled = true;
    boolean circleCrop = false;
    private boolean scaleEnabled;

    /**
     * True when a bitmap arrived in the "data" extra, and also set to true by cropSourceBitmap
     * when the mapped selection rect is invalid.
     */
    boolean hasSourceBitmap = false;
    boolean setWallpaper = false;
    Uri outputUri = null;
    /**
     * Requested output size in pixels; if either value is zero or less, cropSourceBitmap replaces
     * both with the mapped source rect's size, so the region is decoded at 1:1.
     */
    int outputX;
    int outputY;
    int aspectX;
    int aspectY;
    /**
     * Starts from the "photo_degrees" extra (default 0), is overwritten by the MediaStore
     * ORIENTATION column for media content URIs, and is passed to decodeRegion.
     */
    int photoDegrees;
    /**
     * Written by CropImageView: highlightSelecting is cleared and currentHighlight is set when an
     * up event commits the focused highlight.
     */
    public boolean highlightSelecting;
    public CropHighlight currentHighlight;
    /**
     * Posts to workerThread's looper; both are created in onCreate and the thread is quit in
     * onDestroy.
     */
    private Handler workerHandler;
    private HandlerThread workerThread;
    Bitmap sourceBitmap;
    Bitmap outputBitmap;

    /**
     * Column order matters: loadSourceBitmap reads the cursor by index, with 1 as DATA through 7
     * as DATE_MODIFIED.
     */
    public static final String[] MEDIA_PROJECTION = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_MODIFIED,};

    /**
     * Constructed with the activity, so it binds to the looper of the constructing thread;
     * ProgressHandler interprets its message codes.
     */
    Handler uiHandler = new ProgressHandler(this);
    private Runnable cropThreadTask = new CropThreadTask(this);

    BroadcastReceiver mediaUnmountReceiver = new MediaUnmountReceiver(this);
    private Runnable loadBitmapTask = new LoadBitmapTask(this);
    Runnable pendingUiTask = new PendingUiTask(this);

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        AnalyticsHelper.sendScreenView(this, "cropper");

        workerThread = new HandlerThread("crop_worker");
        // The thread must be started before getLooper, which returns null for an unstarted
        // HandlerThread.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        getSupportActionBar().setIcon(R.drawable.fake_icon);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }

        setContentView(R.layout.activity_cropimage);

        cropView = (CropImageView) findViewById(R.id.image);
        cropView.setHorizontalBounce(true);
        cropInitialized = false;

        // Listens for media unmount broadcasts with a file data scheme; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        registerReceiver(mediaUnmountReceiver, filter);

        // Any exception here logs and finishes the activity before the load task is posted; for
        // example, an unknown "outputFormat" name makes CompressFormat.valueOf throw.
        try {
            Bundle myExtras = getIntent().getExtras();
            if (myExtras != null) {

                String circleCrop = myExtras.getString("circleCrop");
                if (circleCrop != null) {
                    this.circleCrop = true;
                    aspectX = 1;
                    aspectY = 1;
                }

                outputUri = (Uri) myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
                String outputString = myExtras.getString("outputFormat");
                if (outputString != null) {
                    outputFormat = Bitmap.CompressFormat.valueOf(outputString);
                }

                setWallpaper = myExtras.getBoolean("setWallpaper", false);
                // A bitmap passed directly in the extras; when present, loadSourceBitmap skips
                // decoding from the intent URI.
                sourceBitmap = (Bitmap) myExtras.getParcelable("data");
                hasSourceBitmap = sourceBitmap != null;

                aspectX = myExtras.getInt("aspectX");
                aspectY = myExtras.getInt("aspectY");

                outputX = myExtras.getInt("outputX");
                outputY = myExtras.getInt("outputY");
                scaleEnabled = myExtras.getBoolean("scale", true);
                scaleUpIfNeeded = myExtras.getBoolean("scaleUpIfNeeded", true);
                // Face detection stays on unless the "noFaceDetection" extra is present and true.
                faceDetectionEnabled = myExtras.containsKey("noFaceDetection") ? !myExtras.getBoolean("noFaceDetection") : true;
                photoDegrees = myExtras.getInt("photo_degrees", 0);
            }

            if (setWallpaper) {
                getSupportActionBar().setTitle(getString(R.string.title_crop_as_wallpaper));
            }

            // Posted after every extra has been read, so the task sees all option fields when it
            // starts on the worker thread.
            workerHandler.post(loadBitmapTask);
        } catch (Exception e) {
            Log.e("CropImageActivity", "Failed to load bitmap", e);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        // Closes any open progress dialog once the activity is no longer visible.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (workerThread != null) {
            workerThread.quit();
        }
        // Drops pending progress messages so none can show a dialog after destruction.
        uiHandler.removeCallbacksAndMessages(null);

        // unregisterReceiver throws if the receiver is not registered; that exception is ignored.
        try {
            unregisterReceiver(mediaUnmountReceiver);
        } catch (Exception e) {

        }
        // Recycles the source bitmap to release its pixel memory, guarding against a bitmap that
        // was already recycled.
        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu first so repeated calls do not add the crop items twice.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.crop_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_ok) {
            AnalyticsHelper.sendMenuAction(this, "crop_save");
            if (!isFinishing()) {
                // Message 0 shows the wallpaper dialog and 3 shows the saving dialog. The dialog
                // is skipped while finishing, but the crop thread still starts.
                uiHandler.sendEmptyMessage(setWallpaper ? 0 : 3);
            }
            // Each confirm tap starts a separate thread running the same crop task.
            Thread thread = new Thread(cropThreadTask);
            thread.setName("Crop_Thread");
            thread.start();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets CropImageView hide the action bar during gestures and show it again.
     */
    public final void setActionBarVisible(final boolean visible) {
        if (!visible) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    /**
     * Used on a confirmed single tap in CropImageView.
     */
    public final void toggleActionBar() {
        if (getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    /**
     * Read the media columns of the intent's uri and decode the source bitmap
     */
    static void loadSourceBitmap(CropImageActivity activity) {
        Intent intent = activity.getIntent();
        // Runs only when no bitmap came from the extras and an intent exists.
        if (activity.sourceBitmap == null && intent != null) {
            Uri data = intent.getData();
            // Metadata is read only for content URIs with authority "media"; other URIs are still
            // decoded below, and their metadata fields are left unset.
            if (data.getScheme().startsWith("content") && data.getAuthority().equals("media")) {
                Cursor cursor = activity.getContentResolver().query(data, MEDIA_PROJECTION, null, null, null);
                try {
                    // An empty cursor leaves every metadata field unchanged.
                    if (cursor != null && cursor.moveToFirst()) {
                        activity.filePath = cursor.getString(1);
                        activity.bucketId = cursor.getString(2);
                        activity.displayName = cursor.getString(3);
                        activity.title = cursor.getString(4);
                        activity.mimeType = cursor.getString(5);
                        // Overrides the "photo_degrees" extra with the stored orientation.
                        activity.photoDegrees = cursor.getInt(6);
                        activity.modifiedTime = cursor.getLong(7) * 1000L;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The decode runs for every URI, whether or not the metadata query ran.
            activity.sourceBitmap = BitmapUtils.loadScaledBitmapWithMode(activity, data, true);
        }
    }

    /**
     * Synchronized on the activity; it clears the field after dismissing, so a second call does
     * nothing.
     */
    final synchronized void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Ignores a null stream and any IOException raised while closing.
     */
    final static void closeQuietly(OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Decode the selected area of the source image into the output bitmap
     */
    static void cropSourceBitmap(CropImageActivity activity, Rect rect, int degrees) {
        Bitmap bitmap = null;
        // The selection is scaled from the decoded sourceBitmap size to the full file size before
        // the region decode.
        Rect sourceRect = activity.mapToSourceRect(activity.sourceBitmap, rect, activity.getIntent().getData(), degrees);
        Log.v("CropImageActivity", "source rect " + sourceRect);
        // A null or empty mapped rect skips decoding and leaves outputBitmap unchanged.
        if (sourceRect != null && sourceRect.width() > 0 && sourceRect.height() > 0) {
            ContentResolver resolver = activity.getContentResolver();
            ParcelFileDescriptor descriptor = null;
            if (resolver != null) {
                try {
                    // If the URI cannot be opened, descriptor stays null and outputBitmap is set
                    // to null below.
                    descriptor = resolver.openFileDescriptor(activity.getIntent().getData(), "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    descriptor = null;
                }
            }
            if (descriptor != null) {
                Log.v("CropImageActivity", "rectangle size " + sourceRect);
                if (activity.outputX <= 0 || activity.outputY <= 0) {
                    activity.outputX = sourceRect.width();
                    activity.outputY = sourceRect.height();
                }
                // Decodes only sourceRect from the file and scales it into an outputX by outputY
                // target in ARGB_8888, passing photoDegrees through.
                bitmap = BitmapUtils.decodeRegion(descriptor.getFileDescriptor(), sourceRect,
                        new Rect(0, 0, activity.outputX, activity.outputY), Bitmap.Config.ARGB_8888,
                        PhotoResolution.TYPE_5MP, activity.photoDegrees);
                try {
                    descriptor.close();
                } catch (IOException e) {
                }
            }
            activity.outputBitmap = bitmap;
        } else {
            Log.e("CropImageActivity", "rectangle to source bitmap is invalid");
            // Marks hasSourceBitmap true even though no output was produced.
            activity.hasSourceBitmap = true;
        }
    }

    /**
     * Map a rect in the view back to the bitmap
     */
    final Rect mapToSourceRect(Bitmap bitmap, Rect r, Uri uri, int degrees) {
        Rect mappedRect = null;

        try {
            if (r != null && uri != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                int fsizeX = -1;
                int fsizeY = -1;

                ParcelFileDescriptor pfdInput = null;
                try {
                    pfdInput = getContentResolver().openFileDescriptor(uri, "r");
                    // Only decode bounds
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(pfdInput.getFileDescriptor(), null, options);
                    // Full pixel size of the image file; it stays -1 if opening or bounds decoding
                    // throws.
                    fsizeX = options.outWidth;
                    fsizeY = options.outHeight;
                } catch (Exception e) {
                    Log.e("CropImageActivity", "mappedRect error");
                } finally {
                    if (pfdInput != null) {
                        pfdInput.close();
                    }
                }
                // For 90 or 270 degrees the bitmap's width and height are swapped, so the
                // displayed orientation is compared with the file.
                int width = (degrees == 90 || degrees == 270) ? bitmap.getHeight() : bitmap.getWidth();
                int height = (degrees == 90 || degrees == 270) ? bitmap.getWidth() : bitmap.getHeight();
                // The ratio is the file's longer side divided by the bitmap's longer side: a
                // 4000x3000 file shown as a 1000x750 bitmap gives 4.0, mapping rect
                // (10,20,110,220) to (40,80,440,880).
                float photoRatio = (float) (fsizeX >= fsizeY ? fsizeX : fsizeY) / (float) (width >= height ? width : height);
                int left = (int) (r.left * photoRatio);
                int top = (int) (r.top * photoRatio);
                int right = (int) (r.right * photoRatio);
                int bottom = (int) (r.bottom * photoRatio);
                mappedRect = new Rect(left, top, right, bottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mappedRect;
    }

    public static Uri saveCroppedBitmap(Context ctx, String title, long millis, Double latitude, Double longitude, String outPath, String outFile, Bitmap b) throws IOException {

        // A null, recycled or zero-sized bitmap throws before any file is created.
        if (b == null || b.isRecycled()) {
            throw new IOException("bitmap is null or has been recycled");
        }

        int bw = b.getWidth();
        int bh = b.getHeight();

        if (bw <= 0 || bh <= 0) {
            throw new IOException("bitmap width or height is 0");
        }

        FileOutputStream fos = null;
        String fp = outPath + File.separator + outFile;
        Uri uri;
        try {
            File dir = new File(outPath);
            // Creates missing parent directories; a failure to create them surfaces when the
            // output stream is opened.
            if (!dir.exists())
                dir.mkdirs();
            File bitmapFile = new File(outPath, outFile);
            fos = new FileOutputStream(bitmapFile);
            // Always written as JPEG at quality 95; the activity's outputFormat is not consulted
            // here.
            b.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } finally {
            // The stream is closed before the file length is read, so the length reflects flushed
            // data.
            closeQuietly(fos);
        }

        File out = new File(outPath, outFile);
        long fileLength = out.length();

        // A missing or empty file after compression is reported as an IOException.
        if (fileLength <= 0) {
            throw new IOException("bitmap save to " + fp + " is fail");
        }

        ExifInterface exif = new ExifInterface(fp);
        // GPS tags are written only when both coordinates are non-null and non-zero.
        if (latitude != null && longitude != null && latitude != 0 && longitude != 0) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, String.valueOf(latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, String.valueOf(longitude));
        }

        // TAG_DATETIME receives the raw millisecond count as a decimal string.
        exif.setAttribute(ExifInterface.TAG_DATETIME, String.valueOf(millis));

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        Date takenDate = new Date(millis);
        String formattedDate = formatter.format(takenDate);
        // The formatted text is split at its single space: the "yyyy:MM:dd" part goes to the GPS
        // date stamp and the "HH:mm:ss" part to the GPS time stamp.
        int index = formattedDate.indexOf(" ");
        if (index > 0) {
            String date = formattedDate.substring(0, index);
            String time = formattedDate.substring(index + 1);
            exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, date);
            exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, time);
        }
        // Rewrites the file with the tags set above.
        exif.saveAttributes();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, outFile);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, millis / 1000);
        // DATE_TAKEN keeps the full millisecond value.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, millis);
        // DATE_ADDED and DATE_MODIFIED are in seconds: 12,345,678 ms becomes 12,345.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, millis / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, fp);
        values.put(MediaStore.Images.ImageColumns.SIZE, fileLength);
        // Unlike the EXIF tags, the MediaStore coordinates are stored whenever both values are
        // non-null, including zero.
        if (latitude != null && longitude != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, latitude.floatValue());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, longitude.floatValue());
        }

        // The returned URI comes straight from the MediaStore insert into external images.
        uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        return uri;
    }

}
