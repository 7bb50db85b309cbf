/*
 * Holds one subtitle cue: its label, its start and end times in milliseconds, and its text.
 */
package com.jalmevia.photography.video.subtitle;

public final class SubtitleCue {
	long startTime;
	
	long endTime;
	
	String number;
	
	String text;
	
	public SubtitleCue(String number, long startTime, long endTime, String text){
		this.number = number;
		this.startTime = startTime;
		this.endTime = endTime;
		this.text = text;
	}
	/**
	 * @return the startTime
	 */
	public final long getStartTime() {
		return startTime;
	}
	
	/**
	 * Example: a start of 1000 and an end of 3500 give 2500 ms.
	 */
	public final long getDuration() {
		return endTime - startTime;
	}
	
	/**
	 * @return the text
	 */
	public final String getText() {
		return text;
	}
	
	public final String getNumber() {
		return number;
	}
}
