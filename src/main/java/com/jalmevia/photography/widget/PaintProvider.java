/*
 * Supplies the paint GravityBitmapDrawable uses, queried again on every draw.
 */
package com.jalmevia.photography.widget;

import android.graphics.Paint;

public interface PaintProvider {
    public Paint getPaint();
}
