/*
 * Holds one int constant per named dimension: frame margins, button size and padding, text sizes,
 * and list-item and icon spacing. As static final fields with constant initializers, these values
 * are inlined by the Java compiler into any code that reads them, so a changed value reaches
 * callers only after they are recompiled.
 */
package com.afollestad.materialdialogs;

public final class R$dimen {

	public static final int md_dialog_frame_margin = 2131230724;
	public static final int md_main_frame_margin = 2131230725;
	public static final int md_title_margin_plainlist = 2131230726;

	public static final int md_button_min_width = 2131230727;
	public static final int md_button_inset_vertical = 2131230728;
	public static final int md_button_inset_horizontal = 2131230729;
	public static final int md_button_padding_horizontal = 2131230730;
	public static final int md_button_padding_vertical = 2131230731;
	public static final int md_button_padding_frame_side = 2131230733;
	public static final int md_neutral_button_margin = 2131230734;
	public static final int md_button_padding_frame_bottom = 2131230735;
	public static final int md_button_height = 2131230736;
	/**
	 * Its value falls between md_button_padding_vertical and md_button_padding_frame_side, so
	 * declaration order here does not follow numeric order; each value in the class stays
	 * distinct.
	 */
	public static final int md_button_padding_horizontal_internalexternal = 2131230732;

	public static final int md_title_textsize = 2131230737;
	public static final int md_content_textsize = 2131230738;
	public static final int md_button_textsize = 2131230739;
	public static final int md_listitem_textsize = 2131230740;
	public static final int md_listitem_height = 2131230741;
	public static final int md_listitem_control_margin = 2131230742;
	public static final int md_icon_margin = 2131230743;
	public static final int md_listitem_margin_left = 2131230744;

	public static final int md_action_corner_radius = 2131230745;
}
