/*
 * Action-bar provider whose view is inflated from a layout, with its action button's clicks
 * handled by a ControlPopupClickListener given this provider and that view. It keeps the audio
 * manager, activity, volume and brightness seek-bar listeners, popup width and an optional
 * visibility callback in package-visible fields.
 */
package com.jalmevia.photography.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.jalmevia.photographyws.R;

public class ControlActionProvider extends ActionProvider implements PopupWindow.OnDismissListener {
	
	SeekBar.OnSeekBarChangeListener volumeSeekListener;
	SeekBar.OnSeekBarChangeListener brightnessSeekListener;
	
	boolean hasMenuKey;
	
    int popupWidth;
    
    PopupVisibilityListener callback;
	
	AudioManager audioManager;
	Activity activity;
	
	public ControlActionProvider(Context context) {
		super(context);
		volumeSeekListener = new VolumeSeekListener(this);
		brightnessSeekListener = new BrightnessSeekListener(this);
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
	}
	
	public final void setCallback(PopupVisibilityListener listener) {
		callback = listener;
	}
	
	@Override
	public View onCreateActionView() {
		// The popup width is half the screen width in pixels and is worked out again each time the
		// view is created; for example, 1080 px gives 540.
		popupWidth = getContext().getResources().getDisplayMetrics().widthPixels / 2;
	    View view = LayoutInflater.from(getContext()).inflate(R.layout.control_action_provider_layout, null);
	    view.findViewById(R.id.action_button).setOnClickListener(new ControlPopupClickListener(this, view));
	    return view;
	}
	
	@Override
	public boolean hasSubMenu() {
	    return true;
	}
	
	@Override
	public void onDismiss() {
	}
	
}
