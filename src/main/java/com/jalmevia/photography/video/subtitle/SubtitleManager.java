package com.jalmevia.photography.video.subtitle;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Manages a subtitle session: loads the cues of a file and looks them up by play time.
 */
public final class SubtitleManager {
	private static SubtitleManager instance;
	
	List subtitles;
	
	private SubtitleLoader loader;
	private boolean sessionStarted;
	private SubtitleListener listener;
	private File file;
	
	Object lock = new Object();
	
	private SubtitleManager() { }
	
	public static SubtitleManager getInstance() {
		return instance != null ? 
				instance : 
				new SubtitleManager();
	}
	
	/**
	 * Throws if a session is already open. With a null file, onError runs at once on the caller's
	 * thread; otherwise cues load on a separate thread that reports to the listener.
	 */
	public final void startSession(File file, SubtitleListener listener) {
		if(sessionStarted)
			throw new UnsupportedOperationException("session already started");
		this.listener = listener;
		sessionStarted = true;
		checkSession();
		
		if(file != null) {
			synchronized (lock) {
				this.file = file;
			}
			this.loader = new SubtitleLoader(this, file, this.listener);
			this.loader.start();
		} else {
			if(this.listener != null)
				this.listener.onError();
		}
	}
	
	/**
	 * Leaves the manager ready for another startSession. Cues already loaded are cleared under the
	 * lock.
	 */
	public final void endSession() {
		if(this.loader != null) {
			loader.interrupt();
			loader = null;
		}
		synchronized (lock) {
			if(this.subtitles != null)
				this.subtitles.clear();
		}
		sessionStarted = false;
		synchronized (lock) {
			file = null;
		}
	}
	
	public final File getFile() {
		synchronized (lock) {
			return file;
		}
	}
	
	private void checkSession() {
		if(!sessionStarted)
			throw new UnsupportedOperationException("you have not call startSession() first");
	}
	
	/**
	 * Returns the first cue, in file order, that ends later than currentPlayTime (the one showing or
	 * the next), or null when there is none. Throws outside a session.
	 */
	public final SubtitleCue getCueAt(long currentPlayTime) {
	    checkSession();
	    if(subtitles != null && subtitles.size() > 0){
	        Iterator subtitleIterator = subtitles.iterator();
	        do
	        {
	            if(!subtitleIterator.hasNext())
	                break;
	            SubtitleCue subtitleCue = (SubtitleCue)subtitleIterator.next();
	            if(subtitleCue.endTime > currentPlayTime)
	                return subtitleCue;
	        } while(true);
	    }
	    return null;
	}
	
	public final boolean hasSubtitles() {
		return subtitles != null && subtitles.size() > 0;
	}
}
