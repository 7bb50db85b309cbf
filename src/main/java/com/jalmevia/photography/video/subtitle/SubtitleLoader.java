package com.jalmevia.photography.video.subtitle;

import java.io.File;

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
			synchronized (manager.lock) {
				this.manager.subtitles = SubtitleParser.parse(file);
			}
			// parse returns null on a malformed cue, and then neither callback runs.
			if(this.manager.subtitles != null && this.listener != null)
				this.listener.onLoaded();
		} catch (Exception e) {
			e.printStackTrace();
			if(this.listener != null)
				this.listener.onError();
		}
	}
}
