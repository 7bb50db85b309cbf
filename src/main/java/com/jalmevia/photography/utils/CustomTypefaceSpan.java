/*
 * Text span that draws and measures text in a given Typeface object rather than a family name,
 * faking bold or italic when the text's existing style asks for one that the new typeface lacks.
 */
package com.jalmevia.photography.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(final String family, final Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        applyTypeface(ds, this.typeface);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    /**
     * Styles present in the old typeface but absent from the new one are faked: an old BOLD_ITALIC
     * face with a plain new face gives fake bold and a -0.25 skew. With no old typeface, nothing
     * is faked.
     */
    private static void applyTypeface(final Paint paint, final Typeface tf) {
        final Typeface old = paint.getTypeface();
        final int oldStyle = old == null ? 0 : old.getStyle();
        final int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
