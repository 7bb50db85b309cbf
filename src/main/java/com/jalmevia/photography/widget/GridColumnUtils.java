package com.jalmevia.photography.widget;

public final class GridColumnUtils {

    /**
     * Returns a column width in pixels, or 0 for a width of zero or less.
     */
    public static int computeColumnWidth(int parentWidth) {
        if (parentWidth <= 0) {
            return 0;
        }

        // forWidth matches every width of 240 or more, so the code below only runs for widths
        // 1..239. There it always forces 5 columns, e.g. 200 gives 40.
        ScreenSizeBucket bucket = ScreenSizeBucket.forWidth(parentWidth);
        if (bucket != null) {
            return bucket.getColumnWidth();
        }

        int modelWidth = parentWidth;

        int COLUMN_WIDTH = 130;

        if (modelWidth <= 472) {
            COLUMN_WIDTH = 114;
        } else if (modelWidth > 472 && modelWidth < 1016) {
            COLUMN_WIDTH = 130;
        } else if (modelWidth >= 1016 && modelWidth < 1400) {
            COLUMN_WIDTH = 150;
        } else {
            COLUMN_WIDTH = 180;
        }

        int row = 0;
        int GRID_PADDING = 0;

        row = (parentWidth + GRID_PADDING) / (COLUMN_WIDTH + GRID_PADDING);

        // At least 5 columns are kept. The column width is shrunk to fit them.
        int MIN_ROW = 5;
        if (row < MIN_ROW) {
            row = MIN_ROW;
            COLUMN_WIDTH = (parentWidth + GRID_PADDING) / MIN_ROW;
        }

        // Leftover pixels are spread over the columns. Padding is 0 here.
        int x = parentWidth - (row * COLUMN_WIDTH) - (GRID_PADDING * (row - 1));

        int GROW_SPACE = 0;
        if (row > 1) {
            GROW_SPACE = 0 + x / row;
        } else {
            GROW_SPACE = x + 0;
        }

        if (GROW_SPACE > 0) {
            GROW_SPACE = 0 + GROW_SPACE;
            int w = (GROW_SPACE + COLUMN_WIDTH) * row + 0 * (row - 1);
            if (w > parentWidth) {
                COLUMN_WIDTH = GROW_SPACE + COLUMN_WIDTH;
                COLUMN_WIDTH -= (w - parentWidth) / row;
            } else if (parentWidth > w) {
                COLUMN_WIDTH += GROW_SPACE + (parentWidth - w) / row;
            }
        }

        return COLUMN_WIDTH;
    }

}
