/*
 * Holds int constants for named drawables. Each selector or selected-state entry has a _dark twin
 * whose value is exactly one higher, and md_transparent alone has no twin.
 */
package com.afollestad.materialdialogs;

public final class R$drawable {

	public static final int md_btn_selected = 2130837770;
	public static final int md_btn_selected_dark = 2130837771;
	public static final int md_btn_selector = 2130837772;
	public static final int md_btn_selector_dark = 2130837773;
	public static final int md_btn_selector_ripple = 2130837774;
	public static final int md_btn_selector_ripple_dark = 2130837775;
	public static final int md_item_selected = 2130837776;
	public static final int md_item_selected_dark = 2130837777;
	public static final int md_selector = 2130837778;
	public static final int md_selector_dark = 2130837779;
	public static final int md_transparent = 2130837780;
}
