/*
 * A table of width thresholds with column counts, each one paired as an L and an S entry; forWidth
 * picks the entry whose width range contains a given width. Each entry's column width is its
 * threshold divided by its column count, computed once in the constructor, and spacing is always
 * 0. Only entries whose landscape flag is true can match, because isInRange requires it, so the
 * lookup in practice walks the L chain, whose ranges run without gaps from 240 upward.
 */
package com.jalmevia.photography.widget;

public enum ScreenSizeBucket {

    W240L(240, 3, true),

    W240S(240, 4, false),

    W320L(320, 3, true),

    W320S(320, 4, false),

    W480L(480, 3, true),

    W480S(480, 4, false),

    W540L(540, 3, true),

    W540S(540, 4, false),

    W600L(600, 3, true),

    W600S(600, 4, false),

    W720L(720, 3, true),

    W720S(720, 4, false),

    W768L(768, 3, true),

    W768S(768, 4, false),

    W800L(800, 3, true),

    W800S(800, 4, false),

    W1080L(1080, 3, true),

    W1080S(1080, 4, false),

    W1024L(1024, 3, true),

    W1024S(1024, 4, false),

    W1200L(1200, 4, true),

    W1200S(1200, 4, false),

    W1280L(1280, 4, true),

    W1280S(1280, 5, false),

    W1440L(1440, 4, true),

    W1440S(1440, 5, false),

    W1536L(1536, 4, true),

    W1536S(1536, 5, false),

    W1600L(1600, 4, true),

    W1600S(1600, 5, false),

    W1794L(1794, 5, true),

    W1794S(1794, 6, false),

    W1920L(1920, 6, true),

    W1920S(1920, 8, false),

    W2048L(2048, 7, true),

    W2048S(2048, 8, false),

    W2560L(2560, 8, true),

    W2560S(2560, 9, true),

    ;

    /**
     * Lower bound of the entry's range; the upper bound is the minWidth of the next entry passed
     * to isInRange.
     */
    int minWidth;
    int columnCount;
    int spacing;
    int columnWidth;
    boolean landscape;

    private ScreenSizeBucket(int minWidth, int columnCount, boolean landscape) {
        this.minWidth = minWidth;
        this.columnCount = columnCount;
        this.spacing = 0;
        // The spacing terms are zero, so this is plain integer division, e.g. 1080 / 3 = 360 for
        // W1080L and 2560 / 8 = 320 for W2560L.
        this.columnWidth = (minWidth - (0 * (columnCount + 1))) / columnCount;

        this.landscape = landscape;
    }

    public final int getSpacing() {
        return spacing;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Tests the half-open range from minWidth up to but not including next.minWidth, open-ended
     * when next is null; always false when landscape is false.
     */
    private boolean isInRange(int width, ScreenSizeBucket nextBucket) {
        if (nextBucket == null) {
            return (width >= minWidth && this.landscape);
        }
        return (width >= minWidth && width < nextBucket.minWidth && this.landscape);
    }

    /**
     * Tests entries in order and returns the first match, or null for widths below 240. For
     * example, 500 fails W240L and W320L, then W480L matches 480 to 539 and gives a column width
     * of 480 / 3 = 160.
     */
    public static ScreenSizeBucket forWidth(int width) {

        ScreenSizeBucket bucket = null;

        // S entries with a false landscape flag are tested too but never match, so swapping the
        // order within a pair does not change the result.
        if (W240L.isInRange(width, W320L)) {
            bucket = W240L;
        } else if (W240S.isInRange(width, W320S)) {
            bucket = W240S;
        } else if (W320L.isInRange(width, W480L)) {
            bucket = W320L;
        } else if (W320S.isInRange(width, W480S)) {
            bucket = W320S;
        } else if (W480L.isInRange(width, W540L)) {
            bucket = W480L;
        } else if (W480S.isInRange(width, W540S)) {
            bucket = W480S;
        }

        else if (W540S.isInRange(width, W600S)) {
            bucket = W540S;
        }

        else if (W540L.isInRange(width, W600L)) {
            bucket = W540L;
        } else if (W600L.isInRange(width, W720L)) {
            bucket = W600L;
        } else if (W600S.isInRange(width, W720S)) {
            bucket = W600S;
        } else if (W720L.isInRange(width, W768L)) {
            bucket = W720L;
        } else if (W720S.isInRange(width, W768S)) {
            bucket = W720S;
        } else if (W768L.isInRange(width, W800L)) {
            bucket = W768L;
        } else if (W768S.isInRange(width, W800S)) {
            bucket = W768S;
        } else if (W800L.isInRange(width, W1024L)) {
            bucket = W800L;
        } else if (W800S.isInRange(width, W1024S)) {
            bucket = W800S;
        } else if (W1024L.isInRange(width, W1080L)) {
            bucket = W1024L;
        } else if (W1024S.isInRange(width, W1080S)) {
            bucket = W1024S;
        }

        else if (W1080S.isInRange(width, W1200S)) {
            bucket = W1080S;
        } else if (W1080L.isInRange(width, W1200L)) {
            bucket = W1080L;
        }

        else if (W1200L.isInRange(width, W1280L)) {
            bucket = W1200L;
        } else if (W1200S.isInRange(width, W1280S)) {
            bucket = W1200S;
        } else if (W1280L.isInRange(width, W1440L)) {
            bucket = W1280L;
        } else if (W1280S.isInRange(width, W1440S)) {
            bucket = W1280S;
        } else if (W1440L.isInRange(width, W1536L)) {
            bucket = W1440L;
        } else if (W1440S.isInRange(width, W1536S)) {
            bucket = W1440S;
        } else if (W1536L.isInRange(width, W1600L)) {
            bucket = W1536L;
        } else if (W1536S.isInRange(width, W1600S)) {
            bucket = W1536S;
        } else if (W1600L.isInRange(width, W1794L)) {
            bucket = W1600L;
        } else if (W1600S.isInRange(width, W1794S)) {
            bucket = W1600S;
        } else if (W1794L.isInRange(width, W1920L)) {
            bucket = W1794L;
        } else if (W1794S.isInRange(width, W1920S)) {
            bucket = W1794S;
        } else if (W1920L.isInRange(width, W2048L)) {
            bucket = W1920L;
        } else if (W1920S.isInRange(width, W2048S)) {
            bucket = W1920S;
        } else if (W2048L.isInRange(width, W2560L)) {
            bucket = W2048L;
        } else if (W2048S.isInRange(width, W2560S)) {
            bucket = W2048S;
        } else if (W2560L.isInRange(width, null)) {
            bucket = W2560L;
        } else if (W2560S.isInRange(width, null)) {
            bucket = W2560S;

        }

        return bucket;
    }
}
