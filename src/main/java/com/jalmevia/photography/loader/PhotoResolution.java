/*
 * Pixel budgets for region decoding: decodeRegion divides an image's pixel count by getPixels to
 * choose its sample size, and toString gives the short label.
 */
package com.jalmevia.photography.loader;

public enum PhotoResolution {
	TYPE_8MP(8000000, "8MP"),
	TYPE_5MP(5000000, "5MP"),
	TYPE_3MP(3000000, "3MP");
	
	private int pixels;
	private String label;
	
	private PhotoResolution(int pixels, String label) {
		this.pixels = pixels;
		this.label = label;
	}
	
	public final int getPixels() {
	    return this.pixels;
	  }

	@Override
	public final String toString() {
	    return this.label;
	  }
}
