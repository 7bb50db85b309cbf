/*
 * Static table of theme resources. Each row is one theme and holds seven resource IDs in a fixed
 * order: two colours, a selector, a pause icon, a play icon, a seekbar track and a seekbar thumb.
 * For example, themes[2][4] is the light blue play icon.
 */
package com.jalmevia.photography;

import com.jalmevia.photographyws.R;

public final class ThemeResources {

	public static final int[][] themes = new int[][] {
			new int[] { R.color.deep_purple_a200,
					R.color.deep_purple_700,
					R.drawable.selector_deep_purple,
					R.drawable.ic_pause_circle_fill_deep_purple_a200,
					R.drawable.ic_play_circle_fill_deep_purple_a200,
					R.drawable.seekbar_hori_deep_purple_a200,
					R.drawable.seekbar_thumb_deep_purple_a200 },
			new int[] { R.color.orange_300,
					R.color.orange_700,
					R.drawable.selector_orange,
					R.drawable.ic_pause_circle_fill_orange_700,
					R.drawable.ic_play_circle_fill_orange_700,
					R.drawable.seekbar_hori_orange_700,
					R.drawable.seekbar_thumb_orange_700 },
			new int[] { R.color.light_blue_500,
					R.color.light_blue_700,
					R.drawable.selector_light_blue,
					R.drawable.ic_pause_circle_fill_blue_500,
					R.drawable.ic_play_circle_fill_blue_500,
					R.drawable.seekbar_hori_blue_500,
					R.drawable.seekbar_thumb_blue_500 }, };

}
