/*
 * Receives the charset found by the detector and stores it in the static SubtitleParser.charset
 * for the decode pass.
 */
package com.jalmevia.photography.video.subtitle;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

final class CharsetCallback implements nsICharsetDetectionObserver {
	@Override
	public final void Notify(String charset) {
		SubtitleParser.charset = charset;
		String message = "CHARSET = " + charset;
	}
}
