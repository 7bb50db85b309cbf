/*
 * Image button that can be checked. Its state is kept in a field and shown to drawables as
 * android's state_checked, so a state-list image can change, and a ToggleListener is told when the
 * button is toggled. The starting state can come from the first attribute of the
 * CheckableImageButton styleable.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.jalmevia.photography.AttrStyleables;

public class CheckableImageButton extends ImageButton implements Checkable {

    private static final int[] CHECKED_STATE_SET =
        { android.R.attr.state_checked };
    
    private boolean checked;
    private ToggleListener listener;
    
    /**
     * Without attributes the button starts unchecked.
     */
    public CheckableImageButton(Context context) {
        super(context);
    }

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }
    
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrStyleables.CheckableImageButton, defStyle, 0);
        setChecked(ta.getBoolean(0, false));
        ta.recycle();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
    
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state; setChecked never notifies the listener,
        // and only toggle does.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
        // The listener receives the new state after it has been applied.
        if(listener != null) {
            listener.onToggled(isChecked());
        }
    }
    
    public final void setOnCheckedChangeListener(ToggleListener listener) {
        this.listener = listener;
    }
    
}
