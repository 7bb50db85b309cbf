package com.jalmevia.photography.widget;

import android.view.View;
import android.widget.AdapterView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * The grid draws its header itself, so a button inside the header gets no touches. A tap on the
 * header clicks that button while it is shown.
 */
public final class HeaderButtonClickListener implements StickyGridHeadersGridView.OnHeaderClickListener {

    private final int buttonId;

    public HeaderButtonClickListener(int buttonId) {
        this.buttonId = buttonId;
    }

    @Override
    public void onHeaderClick(AdapterView<?> parent, View header, long id) {
        View button = header.findViewById(buttonId);
        if (button.getVisibility() == View.VISIBLE) {
            button.performClick();
        }
    }
}
