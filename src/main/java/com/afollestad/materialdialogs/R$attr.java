/*
 * Holds one int per theme attribute name. Each is a static final compile-time constant, so Java
 * copies its value into any class that reads it, and changing a value means recompiling those
 * classes.
 */
package com.afollestad.materialdialogs;

public final class R$attr {

	// theme
	public static final int md_dark_theme = 2130771971;
	public static final int md_btn_selector = 2130771969;
	public static final int md_selector = 2130771968;

	// common
	public static final int md_divider = 2130771970;

	// title
	public static final int md_title_color = 2130771972;

	// content
	public static final int md_content_color = 2130771973;

	// items
	public static final int md_accent_color = 2130771974;
	public static final int md_item_color = 2130771975;

	// dialog
	public static final int colorAccent = 2130771977;
	public static final int md_icon = 2130771976;
}
