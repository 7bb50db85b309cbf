/*
 * Picks a grid column width in pixels for a parent width, taken first from ScreenSizeBucket and
 * otherwise from fixed steps with at least five columns.
 */
package com.jalmevia.photography.widget;

public final class GridColumnUtils {

    public static int computeColumnWidth(int parentWidth) {
        // Zero or negative widths give 0.
        if (parentWidth <= 0) {
            return 0;
        }

        // Landscape buckets cover every width from 240 upward, so the arithmetic below runs only
        // for widths 1 to 239.
        ScreenSizeBucket bucket = ScreenSizeBucket.forWidth(parentWidth);
        if (bucket != null) {
            return bucket.getColumnWidth();
        }

        // In that range the step is 114, fewer than five columns fit, so the count becomes 5 and
        // the width parentWidth / 5, e.g. 203 gives 40.
        int COLUMN_WIDTH = 130;

        if (parentWidth <= 472) {
            COLUMN_WIDTH = 114;
        } else if (parentWidth > 472 && parentWidth < 1016) {
            COLUMN_WIDTH = 130;
        } else if (parentWidth >= 1016 && parentWidth < 1400) {
            COLUMN_WIDTH = 150;
        } else {
            COLUMN_WIDTH = 180;
        }

        int columns = 0;
        int GRID_PADDING = 0;

        columns = (parentWidth + GRID_PADDING) / (COLUMN_WIDTH + GRID_PADDING);

        int MIN_COLUMNS = 5;
        if (columns < MIN_COLUMNS) {
            columns = MIN_COLUMNS;
            COLUMN_WIDTH = (parentWidth + GRID_PADDING) / MIN_COLUMNS;
        }

        // There the leftover is at most four pixels, so leftover / columns is 0 and the width is
        // returned unchanged; all padding terms are zero.
        int leftover = parentWidth - (columns * COLUMN_WIDTH) - (GRID_PADDING * (columns - 1));

        int GROW_SPACE = 0;
        if (columns > 1) {
            GROW_SPACE = 0 + leftover / columns;
        } else {
            GROW_SPACE = leftover + 0;
        }

        if (GROW_SPACE > 0) {
            GROW_SPACE = 0 + GROW_SPACE;
            int w = (GROW_SPACE + COLUMN_WIDTH) * columns + 0 * (columns - 1);
            if (w > parentWidth) {
                COLUMN_WIDTH = GROW_SPACE + COLUMN_WIDTH;
                COLUMN_WIDTH -= (w - parentWidth) / columns;
            } else if (parentWidth > w) {
                COLUMN_WIDTH += GROW_SPACE + (parentWidth - w) / columns;
            }
        }

        return COLUMN_WIDTH;
    }

}
