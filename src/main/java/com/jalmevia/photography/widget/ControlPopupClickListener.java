/*
 * Opens a drop-down popup under the anchor view holding brightness and volume seek bars from the
 * slideshow_pref layout. On each click it inflates a fresh view, sizes it, seeds both bars from
 * the window brightness and the music stream volume, and wires them to listeners kept on
 * ControlActionProvider, which also receives the dismiss callback. Nothing is cached between
 * clicks, so each popup starts from the current values.
 */
package com.jalmevia.photography.widget;

import android.media.AudioManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.jalmevia.photographyws.R;

final class ControlPopupClickListener implements View.OnClickListener {
    final ControlActionProvider provider;
    private final View anchorView;

    ControlPopupClickListener(ControlActionProvider provider, View view) {
        this.provider = provider;
        this.anchorView = view;
    }

    @Override
    public final void onClick(View view) {
        LayoutInflater inflater = LayoutInflater.from(provider.getContext());
        View inflatedView = inflater.inflate(R.layout.slideshow_pref,
                null);
        // Measuring against the screen bounds with AT_MOST gives the content height used for the
        // popup; the popup width comes from provider.popupWidth instead.
        inflatedView.measure(View.MeasureSpec.makeMeasureSpec(
                provider.getContext().getResources().getDisplayMetrics().widthPixels,
                MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
                provider.getContext().getResources().getDisplayMetrics().heightPixels,
                MeasureSpec.AT_MOST));
        int measureHeight = inflatedView.getMeasuredHeight();

        // Without a hardware menu key the control container gets a 40dp right margin. The cast
        // requires the container's params to be FrameLayout.LayoutParams; when it has none, new
        // full-width params anchored top-right are made.
        if (!provider.hasMenuKey) {
            float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    provider.activity.getResources().getDisplayMetrics());

            View controlContainer = inflatedView.findViewById(R.id.control_container);
            LayoutParams lp = (LayoutParams) controlContainer.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
            }
            lp.rightMargin = (int) dimension;
            controlContainer.setLayoutParams(lp);
        }


        SeekBar brightnessSeekBar = (SeekBar) inflatedView.findViewById(R.id.brightness_progress);
        if (brightnessSeekBar != null) {
            // Brightness from 0 to 1 becomes tenths, then progress 0 to 100 in steps of 10, e.g.
            // 0.75 gives 7 and then 70; the window default of -1 gives -10, which the SeekBar
            // clamps to 0.
            int level = (int) (provider.activity.getWindow().getAttributes().screenBrightness * 10);
            brightnessSeekBar.setMax(100);
            brightnessSeekBar.setProgress(level * 10);
            brightnessSeekBar.setOnSeekBarChangeListener(provider.brightnessSeekListener);
        }

        SeekBar volumeSeekBar = (SeekBar) inflatedView.findViewById(R.id.volume_progress);
        if (volumeSeekBar != null) {
            int maxVolume = 0;
            int volume = 0;
            // Both values are scaled by 10, e.g. a maximum of 15 and a volume of 7 give max 150
            // and progress 70; without an AudioManager the bar has max 0 and progress 0.
            if (provider.audioManager != null) {
                maxVolume = provider.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                volume = provider.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            volumeSeekBar.setMax(maxVolume * 10);
            volumeSeekBar.setProgress(volume * 10);
            volumeSeekBar.setOnSeekBarChangeListener(provider.volumeSeekListener);
        }

        PopupWindow popupWindow = new PopupWindow(inflatedView, provider.popupWidth, measureHeight,
                true);

        // Together with outside-touchable, a non-null background drawable is what lets touches
        // outside the popup dismiss it on older platform versions.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(
                provider.getContext().getResources().getDrawable(R.color.transparent));
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setOnDismissListener(provider);
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

}
