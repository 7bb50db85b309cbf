/*
 * Robolectric tests with native graphics, so drawing into a Bitmap sets real pixels. filled makes
 * a solid ARGB_8888 bitmap and drawn renders a laid-out view into one of the view's size; each
 * test checks one custom widget by its pixels or its measured sizes.
 */
package com.jalmevia.photography.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Widgets on their own, drawn into bitmaps, where no screen of the app reaches the case.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap drawn(View view) {
        // The view must be laid out first: at width or height 0, createBitmap throws
        // IllegalArgumentException.
        Bitmap screen = filled(view.getWidth(), view.getHeight(), Color.TRANSPARENT);
        view.draw(new Canvas(screen));
        return screen;
    }

    @Test
    public void centeredBitmapDrawableCentersABitmapSetLater() {
        // 200x100, green in the middle 120 pixels, red at the sides.
        Bitmap wide = filled(200, 100, Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(wide).drawRect(40, 0, 160, 100, green);
        // Runs once with no first bitmap and once with a 100x100 blue one, so setBitmap must take
        // effect in both cases.
        for (Bitmap first : new Bitmap[] {null, filled(100, 100, Color.BLUE)}) {
            CenteredBitmapDrawable drawable = new CenteredBitmapDrawable(first, 100, 100);
            drawable.setBitmap(wide);
            Bitmap screen = filled(100, 100, Color.TRANSPARENT);
            drawable.draw(new Canvas(screen));
            // Green at x 0 and 99 means the bitmap is not shrunk: centred at full size it shows
            // source columns 50 to 149, inside the green band 40 to 159, while scaled to 100x50 it
            // would show red at the edges.
            assertEquals(Color.GREEN, screen.getPixel(0, 50));
            assertEquals(Color.GREEN, screen.getPixel(99, 50));
        }
    }

    @Test
    public void nonLayoutImageViewShowsAPlaceholderSetAfterAThumbnailAndClears() {
        NonLayoutImageView view = new NonLayoutImageView(context);
        // Gives the view the 100x100 size that drawn needs.
        view.layout(0, 0, 100, 100);
        view.setImageBitmap(filled(100, 100, Color.BLUE));
        // A drawable set after a bitmap must replace it, and null must leave nothing drawn.
        view.setImageDrawable(new ColorDrawable(Color.GREEN));
        assertEquals(Color.GREEN, drawn(view).getPixel(50, 50));
        view.setImageDrawable(null);
        assertEquals(Color.TRANSPARENT, drawn(view).getPixel(50, 50));
    }

    @Test
    public void scrollHandlerLaysOutItsChildren() {
        // An empty attribute set, for the constructor that takes one.
        ScrollHandler layout = new ScrollHandler(context, Robolectric.buildAttributeSet().build());
        View child = new View(context);
        layout.addView(child, new LinearLayout.LayoutParams(40, 20));
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        // In an exact 100x100 parent, the child keeps the 40x20 its layout params ask for.
        assertEquals(40, child.getWidth());
        assertEquals(20, child.getHeight());
    }

    @Test
    public void squareGridViewMeasuredTwiceAtOneWidthKeepsItsHeight() {
        SquareGridView grid = new SquareGridView(context, Robolectric.buildAttributeSet().build());
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        int width = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        // An unspecified height lets the grid choose its own, which must be above 0 for two items.
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        grid.measure(width, height);
        int first = grid.getMeasuredHeight();
        assertTrue(first > 0);
        // A second measure at the same width must not change the height.
        grid.measure(width, height);
        assertEquals(first, grid.getMeasuredHeight());
    }
}
