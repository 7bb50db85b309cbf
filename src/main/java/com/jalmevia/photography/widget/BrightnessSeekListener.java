/*
 * Applies seek bar changes made by the user as the brightness of the window of the activity held
 * by a ControlActionProvider, which overrides screen brightness for that window only.
 */
package com.jalmevia.photography.widget;

import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	private final ControlActionProvider provider;

	BrightnessSeekListener(ControlActionProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			Window window = provider.activity.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Progress is taken as a percentage: 50 gives 0.5, while 5 gives 0.05 before the floor
			// below lifts it.
			float brightness = progress / 100f;
			if (brightness < 0.1f) {
				brightness = 0.1f;
			}
			params.screenBrightness = brightness;
			window.setAttributes(params);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
