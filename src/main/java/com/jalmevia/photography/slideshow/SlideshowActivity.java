/*
 * Shows a full-screen slideshow of an album's photos, or of photos opened through a view intent,
 * with optional background music and playback controls. onCreate loads the photos and wires up the
 * Slideshow view, the buttons and the system UI helper. onResume rebuilds the effect and playback
 * settings from shared preferences on every resume and restores the position and paused state that
 * onPause saved. Index changes from the view become handler messages while the activity is
 * started. Back navigation returns the current position to the caller unless the activity was
 * opened by a view intent.
 */
package com.jalmevia.photography.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.utils.SystemUiHelper;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photography.widget.ControlActionProvider;
import com.jalmevia.photography.widget.PopupVisibilityListener;
import com.jalmevia.photographyws.R;

import java.util.List;

public class SlideshowActivity extends ActionBarActivity implements View.OnTouchListener, IndexListener, PopupVisibilityListener {

  /**
   * Used by the music player, the hide-controls task and index-change messages; onStop clears
   * everything queued on it.
   */
  Handler handler;
  Slideshow slideshow;
  /**
   * Set by onStart and onStop; onIndexChanged sends no messages while this is true.
   */
  private boolean stopped;
  MusicPlayer musicPlayer;
  private boolean wasPaused;
  /**
   * Captured in onPause and applied in onResume. On the first resume it is still 0, so the
   * slideshow seeks to index 0 and is not paused.
   */
  private int savedPosition;
  List photos;
  private LocalAlbum album;
  private boolean fromViewIntent;
  View controlBar;
  SystemUiHelper systemUiHelper;
  Runnable hideControlsTask;

  public SlideshowActivity() {
    handler = new SlideshowHandler(this);
    hideControlsTask = new ControlsHider(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AnalyticsHelper.sendScreenView(this, "slide show");

    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    final Intent intent = getIntent();
    album = (LocalAlbum) intent.getParcelableExtra("album");
    fromViewIntent = false;

    getSupportActionBar().setIcon(R.drawable.fake_icon);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
    getSupportActionBar().hide();

    String action = getIntent().getAction();
    
    if (Intent.ACTION_VIEW.equals(action)) {
      fromViewIntent = true;
    }

    // Without an album or a view intent no layout is set and slideshow stays null, so the
    // lifecycle methods skip all slideshow work.
    if (album != null || fromViewIntent) {
      setContentView(R.layout.activity_slideshow);

      WindowManager.LayoutParams lp = window.getAttributes();
      lp.screenBrightness = 0.6f;
      window.setAttributes(lp);

      // On the view-intent path album can be null and is passed to the loader as is.
      photos = LocalMediaLoader.loadPhotos(this, album, SortOrder.SORT_PHOTO_BY_LATEST);

      Uri musicUri = (Uri) getIntent().getParcelableExtra("background_music");
      if (musicUri != null) {
        this.musicPlayer = new MusicPlayer(this);
        this.musicPlayer.setHandler(handler);
        setBackgroundMusic(musicUri);
        // Music starts here only if the player already reports prepared right after load.
        if (this.musicPlayer != null && this.musicPlayer.isPrepared()) {
          this.musicPlayer.play();
        }
      }

      controlBar = findViewById(R.id.control_bar);

      slideshow = (Slideshow) findViewById(R.id.slideshow);
      slideshow.setPhotos(photos);
      slideshow.setOnTouchListener(this);
      slideshow.setListener(this);

      ((ImageButton) findViewById(R.id.btn_playback_rew))
          .setOnClickListener(new PauseListener(this));
      ((ImageButton) findViewById(R.id.btn_playback_forw))
          .setOnClickListener(new PlayListener(this));
      ((ImageButton) findViewById(R.id.btn_playback_play))
          .setOnClickListener(new PlayToggleListener(this));

      systemUiHelper = SystemUiHelper.create(this, slideshow);
      systemUiHelper.setup();
      systemUiHelper.setListener(new ActionBarVisibilityListener(this));
      // The slideshow opens with the system UI hidden; touches toggle it back.
      systemUiHelper.hide();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    stopped = false;
    EasyTracker.getInstance(this).activityStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    stopped = true;
    EasyTracker.getInstance(this).activityStop(this);
    if (handler != null) {
      // A null token removes all pending runnables and messages, so no hide-controls task or index
      // update runs while stopped.
      handler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.clear();
    getMenuInflater().inflate(R.menu.slideshow_menu, menu);

    MenuItem item = menu.findItem(R.id.menu_settings);
    ControlActionProvider provider = (ControlActionProvider) MenuItemCompat
        .getActionProvider(item);
    if (provider != null) {
      provider.setCallback(this);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    if (item.getItemId() == android.R.id.home) {
      super.finish();
      handled = true;
    }
    else if (item.getItemId() == R.id.menu_pick_music) {
      UIUtils.pickAudio(this);
    }

    // Picking music does not mark the item as handled, so it also falls through to the superclass.
    return handled ? handled : super.onOptionsItemSelected(item);
  }

  /**
   * Creates the player lazily, so a track picked after launch still plays when none was given at
   * start. A null uri leaves the player created but with nothing loaded.
   */
  private void setBackgroundMusic(Uri uri) {
    if (musicPlayer == null) {
      musicPlayer = new MusicPlayer(this);
      musicPlayer.setHandler(handler);
    }

    if (uri != null) {
      musicPlayer.load(uri.toString());
    }
  }

  /**
   * Does nothing when there is no player or it is not prepared.
   */
  final void setMusicPaused(boolean paused) {
    if (this.musicPlayer != null && this.musicPlayer.isPrepared()) {
      if (paused) {
        this.musicPlayer.pause();
      } else {
        this.musicPlayer.play();
      }
    }
  }

  final void rescheduleHideControls(int delay) {
    // Cancelling first means only the latest delay decides when the controls hide.
    handler.removeCallbacks(hideControlsTask);
    handler.postDelayed(hideControlsTask, delay);
  }

  final void updatePlayButton() {
    ((ImageButton) findViewById(R.id.btn_playback_play))
        .setImageResource(slideshow.isPaused() ?
            R.drawable.ic_play_circle_fill_blue_500 : R.drawable.ic_pause_circle_fill_blue_500);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (slideshow != null) {
      // State is saved before the forced pause, so onResume restores the user's own paused state
      // rather than this one.
      wasPaused = slideshow.isPaused();
      savedPosition = slideshow.getCurrentPosition();
      slideshow.setPaused(true);
    }

    setMusicPaused(true);
  }

  @Override
  protected void onResume() {
    super.onResume();

    SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences(this);
    
    String durationStr = prefs.getString("slideshow_duration", "3");
    String effectStr = prefs.getString("slideshow_effect", "0");
    String playbackStr = prefs.getString("slideshow_playback", "0");
    
    boolean keepAwake = prefs.getBoolean("slideshow_keep_awake", true);
    boolean bestFit = prefs.getBoolean("slideshow_best_fit", true);

    if (slideshow != null) {
      int duration;
      try {
        duration = Integer.parseInt(durationStr);
      } catch (Exception ignored) {
        // A non-numeric duration falls back to 3 seconds; a stored "5" becomes 5000 ms.
        duration = 3;
      }
      slideshow.setDuration(duration * 1000);

      final SlideshowEffect effect;
      // Values "1", "2" and "3" pick an effect; anything else, including the default "0", gives
      // pan and zoom.
      if (effectStr.equals("1")) {
        effect = new SlideTransition();
      } else if (effectStr.equals("2")) {
        effect = new FadeEffect();
      } else if (effectStr.equals("3")) {
        effect = new ShortFadeEffect();
      } else {
        effect = new PanZoomEffect();
      }

      // A new effect is built on every resume; setEffect carries over the previous effect's index
      // before seekTo applies the saved position.
      slideshow.setEffect(effect);

      // Playback "0" shows the photos in order and any other value at random. View intents
      // always pick at random.
      boolean repeat = !playbackStr.equals("0");
      slideshow.setRepeat(repeat);

      String action = getIntent().getAction();
      if (Intent.ACTION_VIEW.equals(action)) {
        slideshow.setRepeat(true);
      }

      slideshow.seekTo(savedPosition);
      slideshow.setPaused(wasPaused);
      updatePlayButton();

      slideshow.setBestFit(bestFit);
      setKeepScreenOn(keepAwake);

      setMusicPaused(false);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The player is reset only when prepared but always released.
    if (musicPlayer != null) {
      if (musicPlayer != null && musicPlayer.isPrepared()) {
        musicPlayer.reset();
      }
      musicPlayer.release();
    }

    if (slideshow != null) {
      slideshow.stopSlideshow();
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Toggles on finger lift and returns true for every event, so the view consumes all touches.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      systemUiHelper.toggle();
    }
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
      Uri musicUri = intent.getData();
      // Writes the picked uri into the same extra that onCreate reads.
      getIntent().putExtra("background_music", musicUri);
      setBackgroundMusic(musicUri);
    }
  }

  @Override
  public void onBackPressed() {
    // A view-intent launch goes back without setting a result. Otherwise the result carries the
    // current position, or -1 when there is no slideshow or effect.
    String action = getIntent().getAction();
    if (Intent.ACTION_VIEW.equals(action)) {
      super.onBackPressed();
      return;
    }

    int position;
    if (slideshow != null) {
      position = slideshow.getCurrentPosition();
    } else {
      position = -1;
    }

    Intent data = new Intent();
    data.putExtra("slideshow_back_pos", position);
    setResult(Activity.RESULT_OK, data);
    super.onBackPressed();
  }

  final void setKeepScreenOn(boolean on) {
    if (on) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  /**
   * Posts the position as the message's first argument. Updates are dropped between onStop and the
   * next onStart.
   */
  @Override
  public final void onIndexChanged(int position) {
    if (!stopped) {
      Message.obtain(handler, 65538, position, 0).sendToTarget();
    }
  }

}
