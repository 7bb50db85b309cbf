package com.jalmevia.photography.gif;

public interface GifPlaybackCallback {
	void stop();
	
	void setDimensions(int width, int height);
}
