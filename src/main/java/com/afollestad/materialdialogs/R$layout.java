/*
 * Holds int constants for one dialog layout and three list-item layouts: plain, multi-choice and
 * single-choice.
 */
package com.afollestad.materialdialogs;

public final class R$layout {

	public static final int md_dialog = 2130903089;
	public static final int md_listitem = 2130903090;
	public static final int md_listitem_multichoice = 2130903091;
	public static final int md_listitem_singlechoice = 2130903092;
}
