/*
 * Runs the controller's coded messages on the thread that created it, reading and writing the
 * controller's fields and reposting to itself for its polling loops.
 */
package com.jalmevia.photography.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalmevia.photography.video.subtitle.SubtitleCue;
import com.jalmevia.photographyws.R;

final class VideoMessageHandler extends Handler {

	final VideoCaptionController owner;

	VideoMessageHandler(VideoCaptionController owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 256 rechecks every 300 ms until the video plays, then tells the controls that playback
		// started.
		if (msg.what == 256) {
			if (owner.controls != null && owner.videoView != null) {
				if (owner.videoView.isPlaying()) {
					owner.controls.onPlaybackStarted();
				} else {
					owner.handler.sendEmptyMessageDelayed(256, 300);
				}
			}
		} else if (msg.what == 512) {
			// 512 is the subtitle loop: it ends when sync is off or there are no subtitles, and
			// otherwise polls every 100 ms, scheduling nothing while paused.
			if (!owner.syncEnabled
					|| (owner.subtitleManager == null || !owner.subtitleManager
							.hasSubtitles())) {
				return;
			}
			if (owner.controls == null
					|| !owner.controls.isPlaying()) {
				owner.handler.sendEmptyMessageDelayed(512, 100);
				return;
			}
			long current = owner.controls.getCurrentPosition();
			final SubtitleCue subtitle = owner.subtitleManager.getCueAt(current);
			// A new cue gets a start task after startTime − current and a stop task one duration
			// later; e.g. at 10000 ms, a cue starting at 10400 and lasting 2000 gets 400 and 2400.
			// Comparing with lastSubtitle stops later polls from scheduling it again.
			if (subtitle != null && subtitle != owner.lastSubtitle) {
				owner.lastSubtitle = subtitle;
				final long delay = subtitle.getStartTime() - current;
				final CaptionTask startCaption = (CaptionTask) owner.captionTaskPool
						.acquire();
				startCaption.set(true, subtitle);
				owner.handler.postDelayed(startCaption, delay);
				final CaptionTask stopCaption = (CaptionTask) owner.captionTaskPool
						.acquire();
				stopCaption.set(false, subtitle);
				owner.handler.postDelayed(stopCaption, delay + subtitle.getDuration());
			}
			owner.handler.sendEmptyMessageDelayed(512, 100);
		} else if (msg.what == 768) {
			int visible = msg.arg1;
			if (owner.loadCaptionNotify != null) {
				owner.loadCaptionNotify.setVisibility(visible == 1 ? View.VISIBLE
						: View.GONE);
			}
		} else if (msg.what == 1024) {
			if (owner.notifyTextView != null) {
				owner.notifyTextView.setText(R.string.wait_load_caption_ex);
			}
		} else if (msg.what == 1280) {
			owner.seeking = false;
		} else if (msg.what == 1536) {
			if (owner.captionToggle != null) {
				owner.captionToggle.setChecked(false);
			}
		}
	}

}
