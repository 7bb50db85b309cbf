/*
 * Drives the video screen: it binds a scaleable video view to a MovieController, takes a
 * same-named .srt beside the video or one picked from its folder, and keeps captions in step with
 * playback through a Handler that runs coded messages. Opening a video goes through setPath, which
 * bookmarks the old video in the media store when it had played past 5 s, resets zoom and caption
 * state, and then either starts playback or offers to resume from a stored bookmark. Subtitle
 * loading runs through SubtitleManager, whose onLoaded and onError callbacks switch syncEnabled;
 * the handler's 512 loop then posts caption tasks from a shared pool. Seek, pause and suspend drop
 * those tasks and clear lastSubtitle so the current cue is scheduled again. Pinch zoom, button
 * zoom and panning share one scale value clamped to 0.7–2.5, and panning is kept inside the scaled
 * video's edges.
 */
package com.jalmevia.photography.video;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.jalmevia.photography.component.GestureCallback;
import com.jalmevia.photography.component.GestureTouchDelegate;
import com.jalmevia.photography.utils.ObjectPool;
import com.jalmevia.photography.video.subtitle.SubtitleCue;
import com.jalmevia.photography.video.subtitle.SubtitleListener;
import com.jalmevia.photography.video.subtitle.SubtitleManager;
import com.jalmevia.photography.widget.CheckableImageButton;
import com.jalmevia.photography.widget.ScaleableVideoView;
import com.jalmevia.photographyws.R;

import java.io.File;
import java.util.ArrayList;

public class VideoCaptionController implements OnCompletionListener,
		OnErrorListener, OnPreparedListener, GestureCallback,
		SubtitleListener, MovieControlCallback {

	final ScaleableVideoView videoView;
	final View progressIndicator;
	TextView captionView;
	View loadCaptionNotify;
	TextView notifyTextView;
	private View videoRoot;
	MovieController controls;
	SubtitleManager subtitleManager;
	CheckableImageButton captionToggle;
	private MovieViewActivity activity;
	private final ContentResolver resolver;
	AudioManager audioManager;

	private String mediaPath;
	private boolean hasError;
	/**
	 * Gate for the 512 subtitle loop: onLoaded sets it, and it is cleared when a new video or
	 * subtitle starts loading or when loading fails.
	 */
	boolean syncEnabled;
	/**
	 * True once an existing .srt was handed to the manager; onCaptionToggle then only shows or
	 * hides the caption instead of offering a file list.
	 */
	boolean hasSubtitleFile;
	GestureTouchDelegate gestureHandler;
	/**
	 * Set in onPrepared and cleared by player errors and by new paths; pinch zoom is ignored while
	 * it is false.
	 */
	private boolean prepared;
	/**
	 * Set when a zoom gesture ends and cleared by message 1280 300 ms later; while true,
	 * onSingleTapConfirmed ignores taps.
	 */
	boolean seeking;
	private Uri uri;
	private String title;
	/**
	 * Zoom factor shared by pinch and button zoom, kept within 0.7–2.5; above 1.1 the video can be
	 * panned.
	 */
	private float scale = 1f;
	/**
	 * Accessed only under lock through the two accessors below.
	 */
	private SubtitleCue activeSubtitle;
	/**
	 * The cue last scheduled by the sync; cleared where its tasks are dropped, so it is scheduled again.
	 */
	SubtitleCue lastSubtitle;

	/**
	 * Supplies the start and stop caption tasks that the 512 sync message posts to handler.
	 */
	ObjectPool captionTaskPool = new CaptionTaskPool(this);
	/**
	 * Runs the coded messages: 256 waits for playback, 512 syncs subtitles, 768 and 1024 drive the
	 * loading notice, 1280 clears seeking, 1536 unchecks the caption toggle.
	 */
	Handler handler = new VideoMessageHandler(this);

	private Object lock = new Object();

	Runnable progressCheck = new ProgressHideTask(this);

	private OnTouchListener touchListener = new GestureTouchListener(this);

	private OnKeyListener keyListener = new MediaKeyListener(this);

	private OnSeekBarChangeListener seekListener = new VolumeSeekListener(this);

	private boolean pendingFlag = false;

	/**
	 * Wires the views found under anchorView; a null uri finishes the activity and leaves
	 * listeners, subtitle manager and gesture handler unset.
	 */
	public VideoCaptionController(View anchorView, MovieViewActivity activity,
			Uri uri, String title, String filePath, boolean showCaptionButton) {
		this.activity = activity;
		resolver = activity.getContentResolver();
		videoView = (ScaleableVideoView) anchorView
				.findViewById(R.id.surface_view);
		progressIndicator = anchorView.findViewById(R.id.progress_indicator);
		captionView = (TextView) anchorView.findViewById(R.id.caption);
		loadCaptionNotify = anchorView.findViewById(R.id.load_caption_notify);
		notifyTextView = (TextView) anchorView.findViewById(R.id.notify_text);
		videoRoot = anchorView.findViewById(R.id.video_root);
		// Created before the null-uri check, so controls exists even when the activity is
		// finishing.
		controls = new MovieController(activity, this);
		if (uri == null) {
			activity.finish();
		} else {
			subtitleManager = SubtitleManager.getInstance();

			// Touch events and the controls anchor go to the video view's parent when that parent
			// is a View, otherwise to the video view itself.
			final View eventTarget = videoView.getParent() instanceof View ? (View) this.videoView
					.getParent() : videoView;
			if (this.controls != null) {
				this.controls.setVideoView(videoView);
				this.controls.setAnchorView(eventTarget, showCaptionButton);
				this.controls.setOnTouchListener(this.touchListener);
				final View view = this.controls.getRootView();
				if (view != null) {
					captionToggle = (CheckableImageButton) view
							.findViewById(R.id.caption_toggle);
					if (captionToggle != null) {
						captionToggle.setOnCheckedChangeListener(new CaptionToggleListener(this));
					}
				}
			}
			this.videoView.setOnErrorListener(this);
			this.videoView.setOnCompletionListener(this);
			this.videoView.setOnPreparedListener(this);
			this.videoView.requestFocus();
			// Asks the stock music player, through its public service-command broadcast, to pause
			// so its audio does not play over the video.
			final Intent intent = new Intent(
					"com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			this.activity.sendBroadcast(intent);
			gestureHandler = new GestureTouchDelegate(this.activity, this,
					false);
			anchorView.setOnTouchListener(this.touchListener);
			anchorView.setOnKeyListener(this.keyListener);
			this.audioManager = (AudioManager) this.activity
					.getSystemService(Context.AUDIO_SERVICE);
			final Window window = this.activity.getWindow();
			final WindowManager.LayoutParams attrib = window.getAttributes();
			// Sets the window brightness to 0.6 of full for this screen.
			attrib.screenBrightness = 0.6f;
			window.setAttributes(attrib);
			float textSize = 12f;
			// 12sp becomes pixels (24 px at a density scale of 2.0), which setTextSize then takes
			// as raw pixels.
			textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity
					.getResources().getDisplayMetrics());
			if (captionView != null) {
				captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			// Loads the first video; setPath skips only a uri equal to the current one, which is
			// still null here.
			setPath(uri, title, filePath);
		}
	}

	void setActiveSubtitle(SubtitleCue subtitle) {
		synchronized (lock) {
			activeSubtitle = subtitle;
		}
	}

	final SubtitleCue getActiveSubtitle() {
		synchronized (lock) {
			return activeSubtitle;
		}
	}

	private static boolean isMediaStoreUri(final Uri uri) {
		final String scheme = uri.getScheme();
		final String authority = uri.getAuthority();
		return "content".equalsIgnoreCase(scheme)
				&& "media".equalsIgnoreCase(authority);
	}

	/**
	 * Returns the stored bookmark in ms only when resuming makes sense: at least 30 s in, a video
	 * of at least 2 min, and at least 30 s before the end. For example, bookmark 45000 of a 600000
	 * ms video resumes, while 580000 exceeds 570000 and does not. Returns null otherwise or on a
	 * query error.
	 */
	private Integer findResumePosition() {
		if (isMediaStoreUri(uri)) {
			final String[] projection = { "duration", "bookmark" };
			try {
				final Cursor cursor = resolver.query(uri, projection, null,
						null, null);
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							final int duration = readIntColumn(cursor, 0);
							final int bookmark = readIntColumn(cursor, 1);
							if (bookmark >= 30000 && duration >= 120000
									&& bookmark <= duration - 30000) {
								return Integer.valueOf(bookmark);
							}
						}
					} finally {
						// Closed in finally so the early return inside still releases the cursor.
						cursor.close();
					}
				}
			} catch (SQLiteException ex) {

			}
		}
		return null;
	}

	/**
	 * Maps read or parse failures to 0, which the resume checks then reject because 0 is below
	 * both thresholds.
	 */
	private static int readIntColumn(final Cursor cursor, final int columnIndex) {
		try {
			return cursor.getInt(columnIndex);
		} catch (SQLiteException ex) {
			return 0;
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * Stores position and duration as strings in the media-store row; permission, database and
	 * unsupported-update exceptions are swallowed, so the caller is never told whether the
	 * bookmark was written.
	 */
	private void saveBookmark(final int bookmark, final int duration) {
		if (isMediaStoreUri(uri)) {
			final ContentValues values = new ContentValues();
			values.put("bookmark", Integer.toString(bookmark));
			values.put("duration", Integer.toString(duration));

			try {
				resolver.update(uri, values, null, null);
			} catch (SecurityException ex) {

			} catch (SQLiteException ex) {

			} catch (UnsupportedOperationException ex) {

			}
		}
	}

	/**
	 * Drops every pending handler message and caption task and clears lastSubtitle, saves a
	 * bookmark, then suspends the video; where suspend is missing it pauses instead.
	 */
	public final void suspendPlayback() {
		handler.removeCallbacksAndMessages(null);
		lastSubtitle = null;
		if (videoView != null) {
			saveBookmark(videoView.getCurrentPosition(), videoView
					.getDuration());
			try {
				videoView.suspend();
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
				videoView.pause();
			}
		}
	}

	/**
	 * Restarts the 256 playback watch and the 512 subtitle loop before resuming; on the
	 * NoSuchMethodError path the video is started only if it is not already playing.
	 */
	public final void resumePlayback() {
		handler.sendEmptyMessage(256);
		handler.sendEmptyMessage(512);
		if (videoView != null) {
			try {
				videoView.resume();
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
				if (!videoView.isPlaying()) {
					videoView.start();
				}
			}
		}
	}

	public final void stopAndRelease() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (subtitleManager != null) {
			subtitleManager.endSession();
		}
	}

	/**
	 * Clears all pending messages, hides the loader and shows the controls; returning false
	 * reports the error to the player as not handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		handler.removeCallbacksAndMessages(null);
		progressIndicator.setVisibility(View.GONE);
		if (controls != null) {
			controls.show();
		}
		hasError = true;
		return false;
	}

	/**
	 * Ends the subtitle session before the shared finish step that a cancelled resume prompt also
	 * reaches.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (subtitleManager != null) {
			subtitleManager.endSession();
		}
		onPlaybackFinished();
	}

	/**
	 * Public, non-final and empty here, so a subclass can react both to completion and to a
	 * cancelled resume prompt.
	 */
	public void onPlaybackFinished() {

	}

	/**
	 * Marks the video ready, which enables pinch zoom, and clears the error flag.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (controls != null) {
			controls.show();
		}
		prepared = true;
		hasError = false;
	}

	/**
	 * Does nothing for a null uri or for the uri already loaded. Otherwise it saves the old
	 * video's bookmark, resets sync, zoom and caption state, fills in a missing title, tries a
	 * sibling .srt, and then starts playback or shows the resume prompt.
	 */
	void setPath(final Uri uri, final String title, final String path) {
		if (uri != null) {
			if (videoView != null && !uri.equals(this.uri)) {
				if (videoView.getCurrentPosition() > 5000 && this.uri != null) {
					saveBookmark(videoView.getCurrentPosition(), videoView
							.getDuration());
				}
				this.mediaPath = path;
				// Sync stays off until the new subtitle's onLoaded; the removeCallbacksAndMessages
				// below also drops caption tasks still queued for the old video.
				syncEnabled = false;
				prepared = false;
				if (notifyTextView != null) {
					notifyTextView.setText(R.string.wait_load_caption);
				}
				handler.removeCallbacksAndMessages(null);
				final String scheme = uri.getScheme();
				// Only http and rtsp streams keep the progress indicator, which progressCheck
				// hides once playback starts; local sources hide it at once.
				if ("http".equalsIgnoreCase(scheme)
						|| "rtsp".equalsIgnoreCase(scheme)) {
					handler.postDelayed(progressCheck, 250);
				} else {
					progressIndicator.setVisibility(View.GONE);
				}
				clearCaption();
				this.uri = uri;
				this.title = title;

				// Without a title, a content uri uses its _display_name column and a file uri uses
				// the last path segment, e.g. /sdcard/Movies/trip.mp4 gives trip.mp4.
				if (TextUtils.isEmpty(this.title)) {
					if ("content".equals(scheme)) {
						try {
							final Cursor cursor = resolver.query(this.uri,
									null, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								this.title = cursor.getString(cursor
										.getColumnIndex("_display_name"));
							}
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("file".equals(scheme)) {
						final String filePath = this.uri.getPath();
						try {
							final int index = filePath
									.lastIndexOf(File.separatorChar);
							if (index < 0) {
								this.title = filePath;
							} else {
								this.title = filePath
										.substring(index + 1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							this.title = filePath;
						}
					}
				}
				if (this.controls != null) {
					this.controls.setTitle(this.title);
				}
				// Looks for a subtitle with the video's base name: /sdcard/Movies/trip.mp4 gives
				// /sdcard/Movies/trip.srt; a path with no dot, or whose only dot is at index 0,
				// gets none.
				File captionFile = null;
				if (path != null) {
					final int lastIndexOf = path.lastIndexOf(".");
					if (lastIndexOf > 0) {
						final String name = path.substring(0, lastIndexOf);
						if (!TextUtils.isEmpty(name)) {
							captionFile = new File(name + ".srt");
						}
					}
				}
				if (captionFile != null) {
					// Also called when the file is missing, which resets hasSubtitleFile and
					// unchecks the toggle.
					loadSubtitleFile(captionFile);
				}
				if (this.videoView != null) {
					this.videoView.resetScale();
				}
				if (this.videoRoot != null) {
					this.videoRoot.scrollTo(0, 0);
				}
				// Zoom and pan start from neutral for every new video.
				scale = 1f;
				// Stops the old video before the new uri is set.
				this.videoView.stopPlayback();
				this.videoView.setVideoURI(uri);

				boolean resumeDisplayed = false;
				final Context context = activity;
				// With a usable bookmark the video is not started here; the prompt's buttons and
				// cancel listener decide what happens next.
				final Integer resumePosition = findResumePosition();
				if (resumePosition != null) {
					final MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(
							context);
					builder.setTitle(R.string.resume_playing_title);
					String message = context
							.getString(R.string.resume_playing_message);
					// Splits the bookmark into hours, minutes and seconds, e.g. 3725000 ms gives
					// 3725 s, then 1 h, 2 min and 5 s; the minutes-and-seconds format is used when
					// hours is 0.
					final int seconds = resumePosition.intValue() / 1000;
					final int hours = seconds / 3600;
					final int minutes = (seconds - hours * 3600) / 60;
					final int remainderSeconds = seconds - (hours * 3600 + minutes * 60);
					String time;
					if (hours == 0) {
						final String format = context
								.getString(R.string.details_ms);
						time = String.format(format, Integer.valueOf(minutes),
								Integer.valueOf(remainderSeconds));
					} else {
						final String format = context
								.getString(R.string.details_hms);
						time = String.format(format, Integer.valueOf(hours),
								Integer.valueOf(minutes),
								Integer.valueOf(remainderSeconds));
					}

					message = String.format(message, time);
					builder.setMessage(message);

					builder.setPositiveButton(R.string.resume_playing_resume,
							new ResumeClickListener(this, resumePosition));
					builder.setNegativeButton(R.string.resume_playing_restart,
							new RestartClickListener(this));
					final AlertDialog alert = builder.create();
					alert.setOnCancelListener(new CaptionCancelListener(this));
					alert.show();
					resumeDisplayed = true;
				}
				// Without a prompt the video starts now, and message 256 waits until it is
				// actually playing before telling the controls.
				if (!resumeDisplayed) {
					this.videoView.start();
					handler.sendEmptyMessageDelayed(256, 300);
				}
			}

		}
	}

	/**
	 * An existing file stops any previous load, shows the loading notice and checks the toggle; a
	 * load failure hides the notice. Either way sync stays off and pending handler work is cleared
	 * until onLoaded turns it back on; that is done first, since the loader thread may call onLoaded
	 * before this method returns.
	 */
	void loadSubtitleFile(final File captionFile) {
		clearCaption();
		syncEnabled = false;
		handler.removeCallbacksAndMessages(null);
		if (captionFile.exists()) {
			hasSubtitleFile = true;
			try {
				subtitleManager.endSession();
				setNotifyVisible(true);
				subtitleManager.startSession(captionFile, this);
				if (captionToggle != null) {
					captionToggle.setChecked(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				setNotifyVisible(false);
			}
		} else {
			hasSubtitleFile = false;
			setNotifyVisible(false);
			if (captionToggle != null) {
				captionToggle.setChecked(false);
			}
		}
	}

	/**
	 * Restarts the playback watch and the subtitle loop that onSeekStart cancelled.
	 */
	@Override
	public final void onSeekEnd() {
		handler.sendEmptyMessage(256);
		handler.sendEmptyMessage(512);
	}

	/**
	 * Drops queued caption tasks and clears the shown caption and lastSubtitle, so the cue at the
	 * new position is scheduled fresh even if it is the same cue.
	 */
	@Override
	public final void onSeekStart() {
		setActiveSubtitle(null);
		handler.removeCallbacksAndMessages(null);
		lastSubtitle = null;
		clearCaption();
	}

	/**
	 * Drops queued caption tasks so captions stop advancing while paused; unlike seeking, it
	 * leaves the caption text on screen.
	 */
	@Override
	public final void onPlaybackPaused() {
		setActiveSubtitle(null);
		handler.removeCallbacksAndMessages(null);
		lastSubtitle = null;
	}

	@Override
	public final void onPlaybackResumed() {
		handler.sendEmptyMessage(256);
		handler.sendEmptyMessage(512);
	}

	/**
	 * Success callback from SubtitleManager: enables sync, hides the loading notice, checks the
	 * toggle and starts the 512 loop.
	 */
	@Override
	public final void onLoaded() {
		syncEnabled = true;
		setNotifyVisible(false);
		if (captionToggle != null) {
			captionToggle.setChecked(true);
		}
		handler.sendEmptyMessage(512);
	}

	/**
	 * Failure callback: sync off, notice hidden and toggle unchecked; only the 512 loop is
	 * removed, and other queued messages stay.
	 */
	@Override
	public final void onError() {
		syncEnabled = false;
		setNotifyVisible(false);
		if (captionToggle != null) {
			captionToggle.setChecked(false);
		}
		handler.removeMessages(512);
	}

	final void clearCaption() {
		if (captionView != null) {
			captionView.setText("");
		}
	}

	/**
	 * Lifts the caption above the controls by using their height as its bottom margin; the
	 * activity is notified only when a caption view exists.
	 */
	@Override
	public final void onShowControls(final View view) {
		if (captionView != null) {
			final int height = view.getHeight();
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) captionView
					.getLayoutParams();
			if (params != null) {
				params.bottomMargin = height;
				captionView.setLayoutParams(params);
			}
			activity.onControlsShown();
		}
	}

	@Override
	public final void onHideControls() {
		if (captionView != null) {
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) captionView
					.getLayoutParams();
			if (params != null) {
				params.bottomMargin = 0;
				captionView.setLayoutParams(params);
			}
			activity.onControlsHidden();
		}
	}

	/**
	 * With a subtitle loaded, the button only shows or hides the caption.
	 * Otherwise every .srt in the video's folder is offered, with the loaded one preselected; if
	 * there are none, an alert is shown and the button is unchecked.
	 */
	@Override
	public final void onCaptionToggle(final View button,
			final boolean checked) {
		if (captionView != null) {
			if (hasSubtitleFile) {
				int visibility;
				final TextView textView = this.captionView;
				if (checked) {
					visibility = View.VISIBLE;
				} else {
					visibility = View.GONE;
				}
				textView.setVisibility(visibility);
			} else {
				// Scans the folder of mediaPath for files whose text after the last dot is exactly
				// srt; the match is case-sensitive, so .SRT files are not listed.
				if (mediaPath != null) {
					final File videoFile = new File(mediaPath);
					final File parentFile = videoFile.getParentFile();
					if (parentFile.exists()) {
						final File[] files = parentFile.listFiles();
						if (files != null) {
							final ArrayList captionFiles = new ArrayList();
							final int length = files.length;
							for (int i = 0; i < length; ++i) {
								final File item = files[i];
								final String path = item.getPath();
								final int lastIndexOf = path.lastIndexOf('.');
								String extName = null;
								if (lastIndexOf > 0) {
									extName = path.substring(lastIndexOf + 1,
											path.length());
								}
								if ("srt".equals(extName)) {
									captionFiles.add(item);
								}
							}
							final int count = captionFiles.size();
							if (count > 0) {
								String fileName = null;
								// Preselects, by file name, the file the manager last had; -1
								// leaves no row checked.
								final File target = subtitleManager.getFile();
								if (target != null) {
									fileName = target.getName();
								}
								String[] array = null;
								int selectIndex = -1;
								array = new String[count];
								for (int j = 0; j < count; ++j) {
									final String name = ((File) captionFiles.get(j))
											.getName();
									array[j] = name;
									if (name.equals(fileName)) {
										selectIndex = j;
									}
								}
								final MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(
										activity);
								builder.setSingleChoiceItems(array, selectIndex,
										new SubtitleChoiceListener(this,
												captionFiles, button));

								final AlertDialog dialog = builder.create();
								// Cancelling the list sends message 1536, which unchecks the
								// caption toggle.
								dialog.setCancelMessage(Message
										.obtain(handler, 1536));
								dialog.show();
							} else {
								showNoCaptionAlert();
								if (button != null && button instanceof Checkable) {
									((Checkable) button).setChecked(false);
								}
							}
						}
					}
				} else {
					// Without a media path there is no folder to search.
					showNoCaptionAlert();
					if (button != null && button instanceof Checkable) {
						((Checkable) button).setChecked(false);
					}
				}
			}
		}
	}

	@Override
	public final boolean onSingleTapConfirmed() {
		boolean result = false;
		if (!seeking) {
			if (controls.isShowing()) {
				controls.hide();
			} else {
				controls.show();
			}
			result = true;
		}
		return result;
	}

	public final void hideControls() {
		if (controls != null) {
			controls.dismiss();
		}
	}

	/**
	 * Pans only when zoomed past 1.1. The bounds assume the scaled video is centred on videoRoot,
	 * so its left edge in scroll coordinates is minX = -(videoWidth/2 - screenWidth/2), and each
	 * step is trimmed to stay within [minX, maxX]. For example, screen 1000 and video 2000 give
	 * minX -500 and maxX 1500, so from scrollX 400 a distanceX of 300 is cut to 100. An axis on
	 * which the video is not larger than the screen does not move.
	 */
	@Override
	public final boolean onScroll(final MotionEvent e, float distanceX,
			float distanceY) {
		if (scale > 1.1f && videoRoot != null) {
			final int screenWidth = videoRoot.getWidth();
			final int screenHeight = videoRoot.getHeight();
			final int videoWidth = videoView.getWidth();
			final int videoHeight = videoView.getHeight();
			final int minX = -(videoWidth / 2 - screenWidth / 2);
			final int maxX = minX + videoWidth;
			final int minY = -(videoHeight / 2 - screenHeight / 2);
			final int maxY = minY + videoHeight;
			final int currentFromX = videoRoot.getScrollX();
			final int currentFromY = videoRoot.getScrollY();
			final int expectedFromX = (int) (currentFromX + distanceX);
			final int expectedToX = (int) (currentFromX + screenWidth + distanceX);
			final int expectedFromY = (int) (currentFromY + distanceY);
			final int expectedToY = (int) (currentFromY + screenHeight + distanceY);
			if (videoWidth > screenWidth) {
				if (expectedFromX < minX) {
					distanceX -= expectedFromX - minX;
				} else if (expectedToX > maxX) {
					distanceX -= expectedToX - maxX;
				}
			} else {
				distanceX = 0f;
			}
			if (videoHeight > screenHeight) {
				if (expectedFromY < minY) {
					distanceY -= expectedFromY - minY;
				} else if (expectedToY > maxY) {
					distanceY -= expectedToY - maxY;
				}
			} else {
				distanceY = 0f;
			}
			if (videoRoot != null) {
				videoRoot.scrollBy((int) distanceX, (int) distanceY);
			}
		}
		return true;
	}

	@Override
	public final boolean onDown(final MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onUp() {
		return false;
	}

	@Override
	public final boolean onFling(final float velocityX, final float velocityY) {
		return false;
	}

	@Override
	public final boolean onFlingUp() {
		return false;
	}

	@Override
	public final void onLongPress() {

	}

	@Override
	public final boolean onZoomBegin() {
		return true;
	}

	/**
	 * Ignored until the video is prepared. Each step's factor is limited to 0.85–1.15 before it
	 * multiplies scale, and the total is then clamped to 0.7–2.5; e.g. scale 2.4 with factor 1.3
	 * becomes 2.4 × 1.15 = 2.76, clamped to 2.5.
	 */
	@Override
	public final boolean onZoom(final float[] zoomCoords, float distanceScale) {
		boolean result;
		if (controls != null && prepared) {
			if (distanceScale > 1.15f) {
				distanceScale = 1.15f;
			} else if (distanceScale < 0.85f) {
				distanceScale = 0.85f;
			}
			scale *= distanceScale;
			Log.i("Scale", "Scale " + scale);
			if (scale > 2.5f) {
				scale = 2.5f;
			}
			if (scale < 0.7f) {
				scale = 0.7f;
			}
			applyScale(scale);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public final boolean onDoubleTap(float x, float y) {
		return false;
	}

	/**
	 * Adjust video root, scroll scaled video to 4 boundaries.
	 */
	@Override
	public final void onZoomGestureEnd() {
		if (videoView != null && videoRoot != null) {
			// At 1.1 or below the view snaps back to the origin.
			if (scale <= 1.1f) {
				videoRoot.scrollTo(0, 0);
			} else {
				final int screenWidth = videoRoot.getWidth();
				final int screenHeight = videoRoot.getHeight();
				final int videoWidth = videoView.getWidth();
				final int videoHeight = videoView.getHeight();
				final int minX = -(videoWidth / 2 - screenWidth / 2);
				final int maxX = minX + videoWidth;
				final int minY = -(videoHeight / 2 - screenHeight / 2);
				final int maxY = minY + videoHeight;
				final int fromX = videoRoot.getScrollX();
				final int toX = fromX + screenWidth;
				final int fromY = videoRoot.getScrollY();
				final int toY = fromY + screenHeight;
				int adjustX = 0;
				int adjustY = 0;
				// Moves back by exactly the overshoot past the nearer edge, e.g. minX -500 and
				// fromX -600 give adjustX 100.
				if (screenWidth < videoWidth) {
					if (fromX < minX) {
						adjustX = -(fromX - minX);
					} else if (toX > maxX) {
						adjustX = -(toX - maxX);
					}
				}
				if (screenHeight < videoHeight) {
					if (fromY < minY) {
						adjustY = -(fromY - minY);
					} else if (toY > maxY) {
						adjustY = -(toY - maxY);
					}
				}
				videoRoot.scrollBy(adjustX, adjustY);
				// Taps confirmed within the next 300 ms do not toggle the controls; message 1280
				// clears the flag.
				seeking = true;
				handler.sendEmptyMessageDelayed(1280, 300);
			}
		}
	}

	public final MovieController getControls() {
		return controls;
	}

	/**
	 * Shows or hides the loading notice through message 768. Showing also schedules 1024, which
	 * swaps in the wait_load_caption_ex text after 10 s, and hiding cancels that.
	 */
	private void setNotifyVisible(final boolean visible) {
		if (handler != null) {
			final Message msg = Message.obtain(handler, 768, visible ? 1 : 0, 0);
			msg.sendToTarget();
			if (visible) {
				handler.sendEmptyMessageDelayed(1024, 10000);
			} else {
				handler.removeMessages(1024);
			}
		}
	}

	private void showNoCaptionAlert() {
		final MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(
				activity);
		builder.setMessage(R.string.alert_msg_no_caption)
				.setTitle(R.string.alert_title_warning)
				.setPositiveButton(R.string.btn_ok, null);
		builder.show();
	}

	private void applyScale(final float pct) {
		if (videoView != null) {
			videoView.setScale(pct);
		}
	}

	public final float getScale() {
		return scale;
	}

	public final void resetZoom() {
		if (videoView != null) {
			videoView.commitScale();
		}
		if (videoRoot != null) {
			videoRoot.scrollTo(0, 0);
		}
		scale = 1f;
	}

	public final float getCaptionTextSize() {
		if (captionView != null) {
			return captionView.getTextSize();
		}
		return 0;
	}

	/**
	 * Takes raw pixels, matching getCaptionTextSize, which also returns pixels.
	 */
	public final void setCaptionTextSize(final float size) {
		if (captionView != null) {
			captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@Override
	public final void onPreviousClick(View v) {
		activity.playPrevious(v);
	}

	@Override
	public final void onNextClick(View v) {
		activity.playNext(v);
	}

	/**
	 * Zooms in by 5%, and onZoomOut zooms out by 5%, under the same 0.7 to 2.5 clamp as pinch
	 * zoom.
	 */
	@Override
	public final void onZoomIn() {
		scale *= 1.05f;
		Log.i("Scale", "Scale " + scale);
		if (scale > 2.5f) {
			scale = 2.5f;
		}
		if (scale < 0.7f) {
			scale = 0.7f;
		}
		applyScale(scale);
	}

	@Override
	public final void onZoomOut() {
		// A zoom-in followed by a zoom-out leaves 1.05 × 0.95 = 0.9975 of the starting scale, not
		// the starting scale itself.
		scale *= 0.95f;
		Log.i("Scale", "Scale " + scale);
		if (scale > 2.5f) {
			scale = 2.5f;
		}
		if (scale < 0.7f) {
			scale = 0.7f;
		}
		applyScale(scale);
	}

}
