/*
 * Plays a GIF full screen from a media-store content URI. onCreate resolves the file path and
 * title with a query and, when the file exists, creates a GifDecoder and starts a GifDecodeTask on
 * that path. UI changes go through GifHandler as numbered messages, among them load progress and
 * completion posted by GifCallbackImpl, and a delayed message 4 that hides the controls about 3
 * seconds after they are shown or touched. Touches that no view consumes reach a
 * GestureTouchDelegate, whose callbacks zoom, pan and fling the BounceImageViewTouch and switch
 * the action bar and bottom bar together. The decode task pauses and resumes with the activity and
 * is cancelled on destroy.
 */
package com.jalmevia.photography.gif;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalmevia.photography.ThemeResources;
import com.jalmevia.photography.component.GestureCallback;
import com.jalmevia.photography.component.GestureTouchDelegate;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.widget.BounceImageViewTouch;
import com.jalmevia.photographyws.R;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class GifActivity extends ActionBarActivity implements GestureCallback {

    /**
     * Column order matters: onCreate reads index 0 as the file path and index 1 as the title.
     */
    public static final String[] projection = {
        Images.Media.DATA,
        Images.Media.DISPLAY_NAME,
    };

    BounceImageViewTouch imageView;
    ProgressBar progressBar;
    TextView sizeText;
    /**
     * Built in a field initializer, so its implicit super constructor binds it to the thread
     * creating the activity, which is the main thread.
     */
    Handler handler = new GifHandler(this);
    /**
     * Turns load progress into message 0, with the total in arg1 and the loaded bytes in arg2, and
     * turns completion into message 1 for the handler.
     */
    GifPlaybackCallback callback = new GifCallbackImpl(this);
    GifDecodeTask decodeTask;
    GifDecoder decoder;
    View bottomBar;
    ImageButton pauseButton;
    /**
     * Gate for setControlsVisible and the tap toggle: while it is false, both leave the bars
     * alone. onCreate raises it only around the first hide call.
     */
    boolean controlsReady;
    private ImageButton ffwdButton;
    private ImageButton rewButton;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private String filePath;
    private String fileName;
    private GestureTouchDelegate gestureDetector;
    private Animation showAnimation;
    private Animation hideAnimation;
    private View.OnClickListener pauseClickListener = new PauseClickListener(this);
    private View.OnClickListener restartClickListener = new RestartClickListener(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new GifSeekBarListener(this);
    private View.OnClickListener rewClickListener = new GifPlayButtonListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.sendScreenView(this, "gif player");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gif_player_layout);
        getSupportActionBar().setIcon(R.drawable.fake_icon);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

        imageView = (BounceImageViewTouch) findViewById(R.id.viewer);
        imageView.setHorizontalBounce(true);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        sizeText = (TextView) findViewById(R.id.size);
        View view = findViewById(R.id.caption_toggle);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        
        // The color_index extra, 0 when absent, selects a row of ThemeResources.themes. Its first
        // color picks matching seekbar drawables, and any color other than the three checked keeps
        // the layout's defaults.
        int theme_index = getIntent().getIntExtra("color_index", 0);
        int[] themeColors = ThemeResources.themes[theme_index];
        
        seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            if (themeColors[0] == R.color.light_blue_500) {
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_hori_blue_500));
                seekBar.setThumb(getResources().getDrawable(R.drawable.blue_anchor_normal));
            } else if (themeColors[0] == R.color.deep_purple_a200) {
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.purple_seekbar_hori));
                seekBar.setThumb(getResources().getDrawable(R.drawable.purple_anchor_normal));
            } else if (themeColors[0] == R.color.orange_300) {
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.orange_seekbar_hori));
                seekBar.setThumb(getResources().getDrawable(R.drawable.orange_anchor_normal));
            }
        }
        totalTimeText = (TextView) findViewById(R.id.time);
        currentTimeText = (TextView) findViewById(R.id.time_current);

        bottomBar = findViewById(R.id.bottom);
        pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(pauseClickListener);
        }
        rewButton = (ImageButton) findViewById(R.id.rew);
        if (rewButton != null) {
            // Rewind and fast-forward stay invisible until updateProgress sees more than one
            // frame.
            rewButton.setVisibility(View.INVISIBLE);
            rewButton.setOnClickListener(rewClickListener);
        }
        ffwdButton = (ImageButton) findViewById(R.id.ffwd);
        if (ffwdButton != null) {
            ffwdButton.setVisibility(View.INVISIBLE);
            ffwdButton.setOnClickListener(restartClickListener);
        }

        showAnimation = AnimationUtils.loadAnimation(this, R.anim.notify_in);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new GifAnimationListener(this));

        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.notify_out);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new GifHideAnimationListener(this));

        // Setting controlsReady just for this call lets the bottom bar go GONE and the action bar
        // hide at once, without animation, so viewing starts with the controls hidden. Clearing it
        // again keeps later calls inert until it is set elsewhere.
        controlsReady = true;
        setControlsVisible(false, false);
        controlsReady = false;
        
        // The path comes only from this query. If the URI is missing, fails the scheme or
        // authority check, or the query returns no row, filePath stays null and the empty-path
        // branch below ends the activity.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            if (ContentResolver.SCHEME_CONTENT.startsWith(scheme)
                    && MediaStore.AUTHORITY.equals(authority)) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        filePath = cursor.getString(0);
                        fileName = cursor.getString(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        
        // The title is still null when the query found no row.
        getSupportActionBar().setTitle(fileName);

        // Both failure paths log and call finish, which here ends the process. The decoder,
        // gesture delegate and decode task are created only for an existing file, so otherwise
        // they stay null.
        if (TextUtils.isEmpty(filePath)) {
            Log.e("GifPlayerActivity", "can not init Gif Player, there is no file assigned");
            finish();
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                Log.e("GifPlayerActivity", "can not init Gif Player, file " + filePath + " does not exist");
                finish();
            } else {
                decoder = new GifDecoder();
                gestureDetector = new GestureTouchDelegate(this, this, true);
                decodeTask = new GifDecodeTask(this, filePath);
                decodeTask.execute();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback follows the activity's visibility: it resumes here and pauses in onPause. The
        // null checks cover a launch where no task was started.
        if (decodeTask != null) {
            decodeTask.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (decodeTask != null) {
            decodeTask.pause();
        }
    }
    
    /**
     * Closes a resource that may be null, printing and swallowing an IOException so callers need
     * no try block.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (decodeTask != null) {
            // The task is cancelled with interruption allowed before the decoder's resources are
            // released.
            decodeTask.cancel(true);
        }
        if (decoder != null) {
            decoder.release();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("GifPlayerActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Views get each event first, and the gesture delegate sees only the events no view
        // consumed. Every event is reported as handled either way.
        boolean retValue = super.dispatchTouchEvent(event);
        if (!retValue) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public final boolean onDoubleTap(float x, float y) {
        BounceImageViewTouch imageview = imageView;
        // Any running animation is stopped first so that it cannot fight the zoom toward the
        // tapped point.
        imageview.cancelAnimation();
        imageview.zoomToPoint(x, y);
        return true;
    }

    /**
     * Settles the view after a gesture. At scale 1 or below it resets the matrix, above 1 it turns
     * back on the bounce that onDown switched off, and then it redraws.
     */
    private void toggleZoom() {
        BounceImageViewTouch imageview = imageView;
        if (imageview.getScale() <= 1.0F) {
            imageview.resetMatrix();
        } else {
            imageview.enableBounce();
        }
        imageview.invalidate();
    }

    @Override
    public final boolean onUp() {
        toggleZoom();
        return true;
    }

    @Override
    public final boolean onFlingUp() {
        toggleZoom();
        return true;
    }

    @Override
    public final boolean onZoomBegin() {
        // A pinch hides the controls with animation, and each scale change then goes straight to
        // zoomTo around the focus point.
        setControlsVisible(false, true);
        return true;
    }

    @Override
    public final boolean onZoom(float[] focusPoint, float scale) {
        imageView.zoomTo(scale, focusPoint[0], focusPoint[1]);
        return true;
    }

    @Override
    public final void onZoomGestureEnd() {
        toggleZoom();
    }

    @Override
    public final boolean onDown(MotionEvent ev) {
        BounceImageViewTouch imageview = imageView;
        boolean retValue = false;
        // Bounce stays off while the finger is down. When zoomed in, a running animation stops and
        // true reports the touch as taken.
        imageview.disableBounce();

        if (imageview.getScale() > 1.0f) {
            imageview.cancelAnimation();
            retValue = true;
        }
        return retValue;
    }

    @Override
    public final boolean onScroll(MotionEvent ev, float distanceX, float distanceY) {
        // Any scroll hides the controls. Panning happens only above scale 1, with both distances
        // negated before clampTranslation. At scale 1 or below, false is returned and nothing
        // moves.
        setControlsVisible(false, true);
        BounceImageViewTouch imageview = imageView;
        boolean retValue = false;
        if (!(imageview.getScale() <= 1.0F)) {
            imageview.clampTranslation(-distanceX, -distanceY, true, true);
            retValue = true;
        }
        return retValue;
    }

    @Override
    public final boolean onFling(float distanceX, float distanceY) {
        setControlsVisible(false, true);
        BounceImageViewTouch imageview = imageView;
        boolean retValue = false;
        // As with scrolling, a fling moves the image only when zoomed past scale 1.
        if (imageview.getScale() > 1.0F) {
            imageview.fling(distanceX, distanceY, null);
            retValue = true;
        }
        return retValue;
    }

    @Override
    public final boolean onSingleTapConfirmed() {
        // The bottom bar animates opposite to the action bar's current state, then the action bar
        // flips. The 3-second hide is rescheduled in both directions, and message 4 hides only
        // when the action bar is showing.
        toggleZoom();
        if (controlsReady) {
            ActionBar actionbar = getSupportActionBar();
            bottomBar.startAnimation(actionbar.isShowing() ? hideAnimation : showAnimation);
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 3000);
            if (actionbar.isShowing()) {
                actionbar.hide();
            } else {
                actionbar.show();
            }
        }
        return true;
    }

    @Override
    public final void onLongPress() {
    }

    /**
     * animateIn picks show or hide, and animate picks whether it is animated. When animated, the
     * bar moves only if the action bar's state differs from the target, so repeated calls do not
     * replay it. Only an animated show schedules the 3-second auto-hide, after clearing any
     * pending one so that a single timer runs.
     */
    public final void setControlsVisible(boolean animateIn, boolean animate) {
        if(controlsReady) {
            ActionBar ab = getSupportActionBar();
            if(animate) {
                if((!animateIn && ab.isShowing()) || (animateIn && !ab.isShowing())) {
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.startAnimation(animateIn ? showAnimation : hideAnimation);
                }
            } else {
                bottomBar.setVisibility(animateIn ? View.VISIBLE : View.GONE);
            }
            if(animateIn && animate) {
                handler.removeMessages(4);
                handler.sendEmptyMessageDelayed(4, 3000);
            }
            if(animateIn) {
                ab.show();
            } else {
                ab.hide();
            }
        }
    }

    /**
     * Decimal units: exp is the whole power of 1000 below the value and picks the prefix from
     * "kMGTPE". 999 gives "999 B", 1500 gives exp 1 and "1.5 kB", and 2500000 gives exp 2 and "2.5
     * MB".
     */
    public static String formatBytes(long bytes) {
        String retVal;
        if (bytes < 1000) {
            retVal = bytes + " B";
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(1000));
            String pre = String.valueOf("kMGTPE".charAt(exp - 1));
            retVal = String.format("%.1f %sB", bytes / Math.pow(1000, exp), pre);
        }
        return retVal;
    }

    final void updatePauseButton() {
        // Shows the play icon while paused and the pause icon while playing.
        pauseButton.setImageResource(decodeTask.isPaused() ? R.drawable.ic_play_circle_fill_blue_500 : R.drawable.ic_pause_circle_fill_blue_500);
    }

    final void showCurrentFrame() {
        int index = decoder.getFrameIndex();
        Bitmap bitmap = decoder.getFrame();
        // A negative frame index or a null bitmap means no frame is ready, and nothing changes.
        if (index >= 0 && bitmap != null) {
            updateProgress(decoder.getCurrentFrame(), decoder.getFrameCount());
            imageView.setBitmap(bitmap, 3, false, false);
        }
    }

    void updateProgress(int current, int max) {
        if (seekBar != null) {
            // A GIF with more than one frame reveals rewind and fast-forward and maps the seekbar
            // to the frame count. A single frame disables the seekbar and all three buttons.
            // Without a seekbar in the layout, nothing changes.
            if (max > 1) {
                rewButton.setVisibility(View.VISIBLE);
                ffwdButton.setVisibility(View.VISIBLE);
                seekBar.setMax(max);
                seekBar.setProgress(current);
            } else {
                seekBar.setEnabled(false);
                pauseButton.setEnabled(false);
                ffwdButton.setEnabled(false);
                rewButton.setEnabled(false);
            }
        }
    }

    // Kills the whole process before finishing the activity.
    @Override
    public void finish() {
        android.os.Process.killProcess(android.os.Process.myPid());
        super.finish();
    }
}
