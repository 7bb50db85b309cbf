package com.jalmevia.photography.video.subtitle;

import b.a.a.a.q;

final class CharsetCallback implements q {
	@Override
	public final void a(String s) {
		// Overwrites the static charset used by SubtitleParser.parse when it decodes lines.
		SubtitleParser.charset = s;
		String message = "CHARSET = " + s;
	}
}
