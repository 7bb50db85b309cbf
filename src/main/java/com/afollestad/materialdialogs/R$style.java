/*
 * Holds int constants for named styles: dark and light themes, a light dialog theme, and two
 * action-button styles.
 */
package com.afollestad.materialdialogs;

public final class R$style {

	public static final int MD_Dark = 2131296269;
	public static final int MD_Light = 2131296268;

	public static final int Theme_Light_Dialog = 2131296272;

	public static final int MD_ActionButtonStacked = 2131296270;
	public static final int MD_ActionButton = 2131296271;
}
