/*
 * Activity helpers: finding the action-mode bar view by class name, showing dialogs and starting
 * audio pickers without letting exceptions escape, detecting pick intents, locking or applying
 * screen orientation, and setting a typeface on preference titles and summaries.
 */
package com.jalmevia.photography.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

public final class UIUtils {
	public static View findActionBarContextView(final Activity activity) {
		final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		return findActionBarContextView(rootView);
	}

	/**
	 * Depth-first search of the view tree matched on the simple class name string; it returns the
	 * first match in child order, or null when nothing matches or the group is null.
	 */
	private static View findActionBarContextView(final ViewGroup viewGroup) {
		if (viewGroup != null) {
			final int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View childView = viewGroup.getChildAt(i);
				if (childView.getClass().getSimpleName().equals("ActionBarContextView")) {
					return childView;
				} else if (childView instanceof ViewGroup) {
					final View contextView = findActionBarContextView((ViewGroup) childView);
					if (contextView != null) {
						return contextView;
					}
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Any exception from show is printed and swallowed; a null dialog is ignored.
	 */
	public static void showDialogSafely(final Dialog dlg) {
		if (dlg != null) {
			try {
				dlg.show();
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Fragment requests use code 101 and the activity overload uses 100; a failure to start a
	 * picker is printed, not thrown.
	 */
	public static void pickAudio(final Fragment fragment) {
		try {
			fragment.startActivityForResult(createAudioPickIntent(), 101);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void pickAudio(final Activity activity) {
		try {
			activity.startActivityForResult(createAudioPickIntent(), 100);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private static Intent createAudioPickIntent() {
		final Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("audio/*");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		}
		return intent;
	}

	/**
	 * True when the launching intent's action is GET_CONTENT or PICK, meaning the activity was
	 * started to return a choice.
	 */
	public static boolean isPickAction(final Activity activity) {
		return Intent.ACTION_GET_CONTENT.equals(activity.getIntent().getAction())
				|| Intent.ACTION_PICK.equals(activity.getIntent().getAction());
	}

	/**
	 * getRotation is tried first; where it is missing, the NoSuchMethodError falls back to the
	 * older getOrientation.
	 */
	private static int getDisplayRotation(final Activity activity) {
		final Display display = activity.getWindowManager().getDefaultDisplay();
		int rotation;
		try {
			rotation = display.getRotation();
		} catch (final NoSuchMethodError e) {
			Log.w("", "NoSuchMethod Display.getRotation()");
			rotation = display.getOrientation();
		}
		return rotation;
	}

	/**
	 * Locks the current orientation so that turning the device does not change it, choosing
	 * reverse variants from the display rotation; other combinations request nothing.
	 */
	public static void updateOrientation(final Activity activity) {
		if (activity != null) {
			final int rotation = getDisplayRotation(activity);
			final Configuration config = activity.getResources().getConfiguration();
			// Landscape: rotations 0 and 90 map to LANDSCAPE, and 180 and 270 map to
			// REVERSE_LANDSCAPE.
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Portrait: rotations 0 and 270 map to PORTRAIT, and 180 and 90 map to
				// REVERSE_PORTRAIT, so a portrait configuration at rotation 90 locks reverse
				// portrait.
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_90) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
			}
		}
	}
	
	/**
	 * Reads the default_screen_orientation preference as a string: "1" forces portrait, "2" forces
	 * landscape, and anything else, including the default "0", clears the request.
	 */
	public static void applyDefaultOrientation(final Activity activity) {
        if (activity != null) {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
            final String prefOrientation = pref.getString("default_screen_orientation", "0");
            if (prefOrientation.equals("1")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (prefOrientation.equals("2")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }
    
    /**
     * Wraps the title and the summary, when present, in one shared CustomTypefaceSpan over their
     * full length. The text is first turned into a plain String, so any earlier spans on it are
     * dropped; EXCLUSIVE_INCLUSIVE lets text added at the end take the typeface.
     */
    public static void applyTypeface(final Preference preference, final Typeface typeface) {
    		if (preference != null && typeface != null) {
    			final CustomTypefaceSpan span = new CustomTypefaceSpan("", typeface);
    			if (preference.getTitle() != null) {
    				final SpannableStringBuilder title = new SpannableStringBuilder(preference.getTitle().toString());
    				title.setSpan(span, 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    				preference.setTitle(title);
    			}
    			if (preference.getSummary() != null) {
    				final SpannableStringBuilder summary = new SpannableStringBuilder(preference.getSummary().toString());
    				summary.setSpan(span, 0, summary.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    				preference.setSummary(summary);
    			}
    		}
    }
}
