package com.jalmevia.photography.video.subtitle;

import java.io.File;
import java.util.List;

final class SubtitleLoader extends Thread {
	
	final SubtitleManager manager;
	private File file;
	private SubtitleListener listener;
	
	public SubtitleLoader(SubtitleManager manager, File file, SubtitleListener listener) {
		this.manager = manager;
		this.file = file;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		try {
			// The list is published under the manager's lock, which endSession also takes to clear
			// it.
			// A loader that endSession has interrupted publishes nothing and reports nothing.
			final List subtitles;
			synchronized (manager.lock) {
				subtitles = SubtitleParser.parse(file);
				if(isInterrupted())
					return;
				this.manager.subtitles = subtitles;
			}
			// parse returns null on a malformed cue, which is reported as an error.
			if(subtitles != null && this.listener != null)
				this.listener.onLoaded();
			else if(this.listener != null)
				this.listener.onError();
		} catch (Exception e) {
			e.printStackTrace();
			if(this.listener != null)
				this.listener.onError();
		}
	}
}
