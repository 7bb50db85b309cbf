/*
 * Sets up a full-screen player whose playback, captions and control bar are run by a
 * FinishingMovieAction, then wires extra brightness, volume and caption-size bars found in that
 * bar's views. The uri comes from the intent, and the path derived from it is handed to the
 * controller. The lifecycle passes playback on: onPause suspends it, onResume resumes only after
 * such a suspend, and onDestroy hides the controls and releases the player. playPrevious and
 * playNext replace uri in place, so later suspends and steps follow the new video.
 */
package com.jalmevia.photography.video;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.jalmevia.photography.ThemeResources;
import com.jalmevia.photographyws.R;

/**
 * Full-screen video player for an ACTION_VIEW of a video uri (optional extra "color_index", a row of
 * ThemeResources.themes for the seek bar colours). It closes when playback completes.
 */
public class MovieViewActivity extends ActionBarActivity {

	boolean finishOnComplete = true;
	VideoCaptionController captionController;
	/**
	 * ControllerHandler receives the message 0 that onControlsShown sends.
	 */
	Handler handler = new ControllerHandler(this);
	private Uri uri;
	private SeekBar brightnessBar;
	private SeekBar volumeBar;
	private SeekBar fontSizeBar;
	private AudioManager audioManager;
	/**
	 * Only onPause sets this, and only when a uri exists, so onResume resumes only what was
	 * suspended.
	 */
	private boolean suspended;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final View root = getLayoutInflater().inflate(R.layout.activity_movie_view, null);
		setContentView(root);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The action bar starts hidden and is then shown and hidden together with the controls,
		// through onControlsShown and onControlsHidden.
		getSupportActionBar().hide();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		uri = getIntent().getData();
		// getFilePath may return null, for example for a uri that is neither a file uri nor a
		// media-store uri.
		captionController = new FinishingMovieAction(this, root, this, uri, null, getFilePath(uri), true);

		final View controls = captionController.getControls().getRootView();
		// When the controller built no control view, none of the extra bars are wired, and
		// updateControls then does nothing.
		if (controls != null) {
			brightnessBar = (SeekBar) controls.findViewById(R.id.brightness_progress);
			brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
			volumeBar = (SeekBar) controls.findViewById(R.id.volume_progress);
			// Scaled by ten, with updateControls using the same factor. A stream maximum of 15
			// gives a bar of 150, and a volume of 7 shows as 70.
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
			volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(captionController));
			fontSizeBar = (SeekBar) controls.findViewById(R.id.caption_size_progress);
			// Up to four times the starting caption size, in pixels.
			fontSizeBar.setMax((int) captionController.getCaptionTextSize() * 4);
			fontSizeBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));

			// Row 0 is used when the extra is missing. An index beyond the table throws
			// ArrayIndexOutOfBoundsException.
			final int[] colors = ThemeResources.themes[getIntent().getIntExtra("color_index", 0)];
			final SeekBar progress = (SeekBar) controls.findViewById(R.id.mediacontroller_progress);
			// Only the first colour of the row is compared. A colour that matches none of the
			// three keeps the layout's default drawable.
			if (colors[0] == getResources().getColor(R.color.light_blue_500)) {
				progress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_hori_blue_500));
			} else if (colors[0] == getResources().getColor(R.color.deep_purple_a200)) {
				progress.setProgressDrawable(getResources().getDrawable(R.drawable.purple_seekbar_hori));
			} else if (colors[0] == getResources().getColor(R.color.orange_300)) {
				progress.setProgressDrawable(getResources().getDrawable(R.drawable.orange_seekbar_hori));
			}
		}
	}

	/**
	 * The file behind the uri, for the subtitles beside it: the DATA column of a media-store uri,
	 * the path of a file uri, otherwise null.
	 */
	private String getFilePath(final Uri uri) {
		String path = null;
		// Both branches check for a null uri, so an intent without data yields a null path.
		if (uri != null && "file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else if (uri != null && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
			final Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Video.Media.DATA }, null, null, null);
			if (cursor != null) {
				// An empty result leaves the path null.
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return path;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first start is made by the controller itself; this only follows a suspend.
		if (suspended) {
			suspended = false;
			captionController.resumePlayback();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without a uri nothing is suspended, so suspended stays false and the next onResume does
		// nothing.
		if (uri != null) {
			suspended = true;
			captionController.suspendPlayback();
		}
	}

	@Override
	protected void onDestroy() {
		// The controls are hidden before the player is stopped and released.
		captionController.hideControls();
		captionController.stopAndRelease();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Brings the brightness, volume and caption size bars up to date.
	 */
	final void updateControls() {
		// brightnessBar is null only when onCreate found no control view. In that case the other
		// two bars are unset as well.
		if (brightnessBar != null) {
			// screenBrightness is a 0..1 fraction, so 0.5 shows as 50. The default of -1, meaning
			// no override, gives -1, which the bar clamps to 0.
			brightnessBar.setProgress((int) (getWindow().getAttributes().screenBrightness * 100));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10);
			fontSizeBar.setProgress((int) captionController.getCaptionTextSize());
		}
	}

	final void onControlsShown() {
		getSupportActionBar().show();
		handler.sendEmptyMessage(0);
	}

	final void onControlsHidden() {
		getSupportActionBar().hide();
	}

	final void playPrevious(View view) {
		playSibling(-1);
	}

	final void playNext(View view) {
		playSibling(1);
	}

	/**
	 * Moves by step through the videos of the current video's folder, newest first as the video
	 * grid lists them. Only media-store uris have neighbours; at either end nothing happens.
	 */
	private void playSibling(final int step) {
		// File uris and other authorities have no folder to step through.
		if (uri == null || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
			return;
		}
		String bucketId = null;
		// The first query reads the folder id of the current video.
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Video.Media.BUCKET_ID }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				bucketId = cursor.getString(0);
			}
			cursor.close();
		}
		if (bucketId == null) {
			return;
		}
		// The second query lists that folder by datetaken descending, and the loop below finds the
		// current row in this list.
		cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA },
				"bucket_id=?", new String[] { bucketId }, "datetaken DESC");
		if (cursor != null) {
			// parseId reads the last path segment, so the uri must end in a numeric id.
			final long currentId = ContentUris.parseId(uri);
			while (cursor.moveToNext()) {
				if (cursor.getLong(0) == currentId) {
					// With the current video at position 2 and step -1, the cursor moves to 1. At
					// position 0, moveToPosition(-1) returns false and nothing changes; the same
					// holds one past the last row.
					if (cursor.moveToPosition(cursor.getPosition() + step)) {
						// uri is replaced before setPath, so a following step or onPause works
						// from the new video.
						uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								cursor.getLong(0));
						captionController.setPath(uri, null, cursor.getString(1));
					}
					// The search stops at the first match, whether or not a neighbour existed.
					break;
				}
			}
			cursor.close();
		}
	}

}
