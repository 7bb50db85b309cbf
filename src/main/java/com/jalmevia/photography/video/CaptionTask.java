package com.jalmevia.photography.video;

import com.jalmevia.photography.video.subtitle.SubtitleCue;

/**
 * Shows (show true) or clears (show false) one cue when run, then goes back to the pool. Clearing
 * only acts while the cue is still the active one.
 */
final class CaptionTask implements Runnable {

	final CaptionTaskPool pool;
	private boolean show;
	private SubtitleCue cue;

	CaptionTask(CaptionTaskPool pool) {
		this.pool = pool;
	}

	final void set(final boolean show, final SubtitleCue cue) {
		this.show = show;
		this.cue = cue;
	}

	final void reset() {
		show = false;
		cue = null;
	}

	@Override
	public final void run() {
		final VideoCaptionController owner = pool.owner;
		if (show) {
			owner.setActiveSubtitle(cue);
			if (owner.captionView != null) {
				String text = cue.getText();
				if (text.endsWith("\n")) {
					text = text.substring(0, text.length() - 1);
				}
				owner.captionView.setText(text);
			}
		} else if (owner.getActiveSubtitle() == cue) {
			owner.setActiveSubtitle(null);
			owner.clearCaption();
		}
		pool.release(this);
	}

}
