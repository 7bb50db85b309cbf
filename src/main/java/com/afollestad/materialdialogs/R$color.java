/*
 * Holds int constants for named colors; divider and title colors each come as a black/white or
 * light/dark pair.
 */
package com.afollestad.materialdialogs;

public final class R$color {

	public static final int md_material_blue_500 = 2131165192;

	public static final int md_divider_black = 2131165190;
	public static final int md_divider_white = 2131165191;
	public static final int md_title_light = 2131165188;
	public static final int md_title_dark = 2131165189;
}
