/*
 * Builds the playback control bar, lays it over the activity and keeps it in step with the
 * MediaPlayerControl given through setVideoView. setAnchorView must run first: it inflates every
 * view and wires its listener, and show, updateProgress, dismiss and setOnTouchListener all work
 * on what it sets. The showing flag and messages 1 and 2 on the shared handler link visibility,
 * the auto-hide delay and the progress refresh. Because hide removes both messages, nothing fires
 * against hidden controls. Pause, resume, show and hide are reported to the optional callback.
 */
package com.jalmevia.photography.video;

import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmevia.photography.widget.CheckableImageButton;
import com.jalmevia.photography.widget.ScaleableVideoView;
import com.jalmevia.photographyws.R;

/**
 * On-screen playback controls of the movie player: play/pause, previous/next clip, zoom, the seek
 * bar with times, and the caption button. Message 1 hides the controls, message 2 updates the
 * progress about once a second while they show and the video plays.
 */
public class MovieController {

	final MovieViewActivity activity;
	MovieControlCallback callback;
	Handler handler = new MovieControllerHandler(this);
	/**
	 * While true, the progress refresh in MovieControllerHandler stops re-posting itself, so the
	 * bar is not moved under the user's finger.
	 */
	boolean seeking;
	/**
	 * Stays null until setVideoView is called. isPlaying, getCurrentPosition and updateProgress
	 * fall back when it is null, but togglePlayback needs it set.
	 */
	MediaController.MediaPlayerControl player;
	/**
	 * The current position; ProgressSeekListener also writes it while dragging.
	 */
	TextView timeText;
	CheckableImageButton captionToggle;
	/**
	 * The caption size label and bar, shown while the caption button is checked.
	 */
	View captionSizeLabel;
	View captionSizeBar;
	private View root;
	private TextView durationText;
	private ImageButton pauseButton;
	private SeekBar progressBar;
	private boolean showing;

	public MovieController(MovieViewActivity activity, MovieControlCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public final void setVideoView(ScaleableVideoView videoView) {
		player = videoView;
	}

	/**
	 * The controls are laid over the bottom of the activity's content rather than inside anchor,
	 * so they stay in place while a zoomed video is panned. They start hidden.
	 */
	public final void setAnchorView(View anchor, boolean showCaptionButton) {
		// The layout is inflated with no parent, so its root layout params are dropped;
		// addContentView below supplies full width, wrapped height and bottom gravity instead.
		root = LayoutInflater.from(activity).inflate(R.layout.movie_controller, null);
		pauseButton = (ImageButton) root.findViewById(R.id.pause);
		pauseButton.setOnClickListener(new ControllerClickListener(this));
		root.findViewById(R.id.rew).setOnClickListener(new PreviousClickListener(this));
		root.findViewById(R.id.ffwd).setOnClickListener(new NextClickListener(this));
		final View zoomIn = root.findViewById(R.id.zoom_in);
		final View zoomOut = root.findViewById(R.id.zoom_out);
		zoomIn.setOnClickListener(new PreviousTimeoutClickListener(this));
		zoomOut.setOnClickListener(new NextTimeoutClickListener(this));
		// The show_video_zoom_button preference shows or removes both zoom buttons together, and
		// it defaults to shown.
		final boolean zoomButtons = PreferenceManager.getDefaultSharedPreferences(activity)
				.getBoolean("show_video_zoom_button", true);
		zoomIn.setVisibility(zoomButtons ? View.VISIBLE : View.GONE);
		zoomOut.setVisibility(zoomButtons ? View.VISIBLE : View.GONE);
		progressBar = (SeekBar) root.findViewById(R.id.mediacontroller_progress);
		// The bar works in thousandths of the clip, which updateProgress maps from the position
		// and duration.
		progressBar.setMax(1000);
		progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		timeText = (TextView) root.findViewById(R.id.time_current);
		durationText = (TextView) root.findViewById(R.id.time);
		captionToggle = (CheckableImageButton) root.findViewById(R.id.caption_toggle);
		captionToggle.setOnClickListener(new ToggleClickListener(this));
		captionToggle.setVisibility(showCaptionButton ? View.VISIBLE : View.GONE);
		captionSizeLabel = root.findViewById(R.id.caption_size_label);
		captionSizeBar = root.findViewById(R.id.caption_size_progress);
		root.setVisibility(View.INVISIBLE);
		activity.addContentView(root, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	public final void setOnTouchListener(View.OnTouchListener listener) {
		root.setOnTouchListener(listener);
	}

	public final View getRootView() {
		return root;
	}

	public final void setTitle(String title) {
		activity.setTitle(title);
	}

	public final void show() {
		// The default auto-hide delay is 3000 ms.
		show(3000);
	}

	/**
	 * A timeout of 0 keeps the controls up until hide() is called.
	 */
	public final void show(int timeout) {
		// The visibility change and callback happen only on the hidden-to-shown edge, and not
		// before setAnchorView. Repeated calls only refresh the views and restart the timers.
		if (!showing && root != null) {
			root.setVisibility(View.VISIBLE);
			showing = true;
			if (callback != null) {
				callback.onShowControls(root);
			}
		}
		updateProgress();
		updatePauseButton();
		// Removing before sending keeps a single chain of message 2, rather than adding one chain
		// per call.
		handler.removeMessages(2);
		handler.sendEmptyMessage(2);
		// Any earlier hide timer is cancelled, so each show restarts the countdown. With timeout 0
		// no new timer is posted.
		handler.removeMessages(1);
		if (timeout != 0) {
			handler.sendEmptyMessageDelayed(1, timeout);
		}
	}

	public final void hide() {
		if (showing) {
			handler.removeMessages(1);
			handler.removeMessages(2);
			root.setVisibility(View.INVISIBLE);
			showing = false;
			if (callback != null) {
				callback.onHideControls();
			}
		}
	}

	public final void dismiss() {
		hide();
		// Detaches the bar from the view it was added to, after hide has cancelled both messages.
		if (root != null && root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
	}

	public final boolean isShowing() {
		return showing;
	}

	/**
	 * Restarts the refresh chain, which MovieControllerHandler stops re-posting while the video is
	 * paused.
	 */
	final void onPlaybackStarted() {
		updatePauseButton();
		handler.removeMessages(2);
		handler.sendEmptyMessage(2);
	}

	public final boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public final int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	final void togglePlayback() {
		// setVideoView must have been called first. The callback hears the new state, and then the
		// button icon follows it.
		if (player.isPlaying()) {
			player.pause();
			if (callback != null) {
				callback.onPlaybackPaused();
			}
		} else {
			player.start();
			if (callback != null) {
				callback.onPlaybackResumed();
			}
		}
		updatePauseButton();
	}

	/**
	 * Moves the auto-hide to 5000 ms from now, replacing any earlier timeout, including a show(0)
	 * that had none.
	 */
	final void restartTimeout() {
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 5000);
	}

	/**
	 * m:ss under an hour, h:mm:ss from an hour on.
	 */
	final String formatTime(int ms) {
		// For 3725000 ms: seconds is 3725, hours 1, minutes 2 and seconds % 60 is 5, formatted
		// through details_hms. For 65000 ms, minutes 1 and seconds 5 go through details_ms.
		final int seconds = ms / 1000;
		final int hours = seconds / 3600;
		final int minutes = seconds / 60 % 60;
		if (hours == 0) {
			return String.format(activity.getString(R.string.details_ms), minutes, seconds % 60);
		}
		return String.format(activity.getString(R.string.details_hms), hours, minutes, seconds % 60);
	}

	final void updateProgress() {
		if (player == null || root == null) {
			return;
		}
		final int position = player.getCurrentPosition();
		final int duration = player.getDuration();
		// A zero or negative duration leaves the bar where it was, and the duration text is
		// formatted from 0.
		if (duration > 0) {
			// The 1000L keeps the product in long, because 1000 times a position overflows int
			// after about 35 minutes. A position of 30000 in a 120000 ms clip gives 250.
			progressBar.setProgress((int) (1000L * position / duration));
		}
		durationText.setText(formatTime(Math.max(duration, 0)));
		timeText.setText(formatTime(position));
	}

	final void updatePauseButton() {
		// pauseButton is null before setAnchorView has run.
		if (pauseButton != null) {
			pauseButton.setImageResource(isPlaying() ? R.drawable.ic_pause_circle_fill_blue_500
					: R.drawable.ic_play_circle_fill_blue_500);
		}
	}

}
