/*
 * Holds int constants naming the views of a dialog layout: main frame, scrolling content,
 * custom-view area, title and icon, list container, and two sets of positive, negative and neutral
 * buttons.
 */
package com.afollestad.materialdialogs;

public final class R$id {

	public static final int mainFrame = 2131493023;

	public static final int contentScrollView = 2131493025;
	public static final int content = 2131493026;

	public static final int customViewScrollParent = 2131493027;
	public static final int customViewScroll = 2131493028;
	public static final int customViewFrame = 2131493029;
	public static final int contentListView = 2131493034;
	public static final int customViewDivider = 2131493035;

	/**
	 * These three parallel title, icon and titleFrame below but carry distinct values, so the two
	 * sets are not interchangeable.
	 */
	public static final int titleCustomView = 2131493032;
	public static final int iconCustomView = 2131493031;
	public static final int titleFrameCustomView = 2131493030;

	public static final int titleFrame = 2131493024;
	public static final int title = 2131492910;
	public static final int icon = 2131492909;

	public static final int list_view_container = 2131493033;

	public static final int buttonDefaultFrame = 2131493036;
	public static final int buttonDefaultNeutral = 2131493037;
	public static final int buttonDefaultNegative = 2131493038;
	public static final int buttonDefaultPositive = 2131493039;

	/**
	 * The stacked set runs positive, negative, neutral in ascending value order, the reverse of
	 * the default set above.
	 */
	public static final int buttonStackedFrame = 2131493040;
	public static final int buttonStackedPositive = 2131493041;
	public static final int buttonStackedNegative = 2131493042;
	public static final int buttonStackedNeutral = 2131493043;

	public static final int control = 2131493044;
}
