/*
 * Displays the image with the crop highlights drawn over it and turns touch gestures into
 * highlight or image changes. Raw touch events go to a GestureTouchDelegate, which calls back into
 * the gesture and fling methods here. When CropHighlight.zoomEnabled is false, a down on a
 * highlight starts a move or resize, scrolling feeds handleMotion, and lifting zooms and pans so
 * the highlight fills about 60% of the view; when it is true, zoom, double-tap and fling gestures
 * act on the image. While the activity's highlightSelecting flag is set, touches only move focus
 * between highlights, and the next up commits the focused one. Each highlight holds a copy of the
 * image matrix that is re-synced after layout and zoom.
 */
package com.jalmevia.photography.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmevia.photography.component.GestureCallback;
import com.jalmevia.photography.component.GestureTouchDelegate;
import com.jalmevia.photography.widget.BounceImageViewTouch;
import com.jalmevia.photography.widget.FlingListener;

import java.util.ArrayList;
import java.util.Iterator;

public class CropImageView extends BounceImageViewTouch implements
        GestureCallback, FlingListener {

    float touchDownX, touchDownY;
    /**
     * Hit code from getHit for the highlight picked in onDown; it is passed to handleMotion, and
     * GROW_NONE makes onScroll pan the image.
     */
    int activeEdge;
    /**
     * Holds CropHighlight objects; onDraw paints them in list order, and hit tests stop at the
     * first match.
     */
    ArrayList highlights = new ArrayList();
    /**
     * Set in onDown and cleared in onUp unless that up committed a highlight selection.
     */
    CropHighlight activeHighlight = null;
    private GestureTouchDelegate touchDelegate;
    /**
     * Bound to the constructing thread's looper and used only to schedule and cancel
     * hideActionBarTask.
     */
    private Handler handler = new Handler();

    @Override
    public final void onLongPress() {
        // A long press cancels any pending action bar hide.
        handler.removeCallbacks(hideActionBarTask);
    }

    private Runnable hideActionBarTask = new HideActionBarTask(this);

    /**
     * Cancels the pending task first, so hiding now does not also fire again later.
     */
    boolean hideActionBar() {
        handler.removeCallbacks(hideActionBarTask);
        ((CropImageActivity) context).setActionBarVisible(false);
        return true;
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        touchDelegate = new GestureTouchDelegate(context, this, false);
        try {
            // Forces software rendering; any Throwable is printed so a failure here does not stop
            // construction.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (currentBitmap == null) {
            return;
        }
        // Refits the bitmap for the new bounds before the highlights copy the updated image
        // matrix.
        setBitmap(currentBitmap, 2, true, true);
        if (currentBitmap == null)
            return;
        Iterator i = highlights.iterator();

        while (i.hasNext()) {
            CropHighlight hv = (CropHighlight) i.next();

            hv.matrix.set(getImageMatrix());
            hv.invalidate();

            // For the focused highlight, this applies the same zoom and pan as zoomToHighlight.
            if (hv.focused) {
                Rect drawRect = hv.drawRect;

                float width = drawRect.width();
                float height = drawRect.height();

                float scaleToFillImageView = Math.min(getWidth() / width * 0.6f, getHeight() / height * 0.6f);
                float scaleToUse = scaleToFillImageView * getScale();
                scaleToUse = Math.max(1, scaleToUse);

                float deltaScale = Math.abs(scaleToUse - getScale()) / scaleToUse;

                if (deltaScale > .1 && !CropHighlight.zoomEnabled) {
                    float[] coordinates = new float[]{hv.cropRect.centerX(), hv.cropRect.centerY()};
                    getImageMatrix().mapPoints(coordinates);
                    animateZoom(scaleToUse, coordinates[0], coordinates[1]);
                }

                keepHighlightInView(hv);
            }

        }
    }

    @Override
    final protected void animateZoom(float scale, float centerX, float centerY) {
        // Each highlight receives the new image matrix after the zoom is applied.
        super.animateZoom(scale, centerX, centerY);
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight hv = (CropHighlight) highlights.get(i);
            hv.matrix.set(getImageMatrix());
            hv.invalidate();
        }
    }

    @Override
    public final void translateBy(float x, float y) {
        super.translateBy(x, y);
        // With zoom enabled the highlight matrices are not shifted here.
        if (!CropHighlight.zoomEnabled) {
            for (int i = 0; i < highlights.size(); i++) {
                CropHighlight hv = (CropHighlight) highlights.get(i);
                hv.matrix.postTranslate(x, y);
                hv.invalidate();
            }
        }
    }

    /**
     * Clears focus on every highlight, then focuses the first one whose hit code is not GROW_NONE.
     */
    private void selectHighlightAt(MotionEvent e) {
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight hv = (CropHighlight) highlights.get(i);
            hv.setFocus(false);
            hv.invalidate();
        }

        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight hv = (CropHighlight) highlights.get(i);

            // A highlight that reports no hit is skipped, so only the first one actually touched
            // gets focus.
            if (hv.getHit(e.getX(), e.getY()) == CropHighlight.GROW_NONE) {
                continue;
            }
            if (!hv.hasFocus()) {
                hv.setFocus(true);
                hv.invalidate();
            }
            break;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so this view keeps receiving the rest of the gesture.
        touchDelegate.onTouchEvent(event);
        return true;
    }

    private void keepHighlightInView(CropHighlight hv) {
        Rect drawRect = hv.drawRect;

        // Positive when the highlight sticks out on the left: with getLeft() 0 and drawRect.left
        // -30, deltaX is 30, shifting it 30 px right.
        int deltaX = Math.max(0, getLeft() - drawRect.left);

        int deltaXRight = Math.min(0, getRight() - drawRect.right);

        int deltaY = Math.max(0, getTop() - drawRect.top);

        int deltaYBottom = Math.min(0, getBottom() - drawRect.bottom);

        // A left or top overshoot takes precedence; the negative right or bottom correction is
        // used only when there is none.
        if (deltaX == 0) {
            deltaX = deltaXRight;
        }
        if (deltaY == 0) {
            deltaY = deltaYBottom;
        }
        if (deltaX != 0 || deltaY != 0) {
            translateBy(deltaX, deltaY);
        }
    }

    private void zoomToHighlight(CropHighlight hv) {
        Rect drawRect = hv.drawRect;
        float width = drawRect.width();
        float height = drawRect.height();

        // Aims for the highlight to fill 60% of the view: a 1000x800 view and a 250x200 rect give
        // min(2.4, 2.4) = 2.4, times a current scale of 1 gives 2.4, and the floor of 1 prevents
        // zooming below it.
        float scaleToFillImageView = Math.min(getWidth() / width * 0.6f, getHeight() / height * 0.6f);
        float scaleToUse = scaleToFillImageView * getScale();
        scaleToUse = Math.max(1, scaleToUse);

        // The change is measured relative to the target, so (2.4 - 1) / 2.4 ≈ 0.58 triggers the
        // zoom; changes of 10% or less only pan.
        float deltaScale = Math.abs(scaleToUse - getScale()) / scaleToUse;

        if (deltaScale > .1 && !CropHighlight.zoomEnabled) {
            float[] coordinates = new float[]{hv.cropRect.centerX(), hv.cropRect.centerY()};
            getImageMatrix().mapPoints(coordinates);
            animateZoom(scaleToUse, coordinates[0], coordinates[1]);
        }

        keepHighlightInView(hv);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The canvas state is restored after the image draws, so highlights draw without the
        // image's canvas changes.
        int saveCount = canvas.save();
        super.onDraw(canvas);

        canvas.restoreToCount(saveCount);

        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight hv = (CropHighlight) highlights.get(i);
            hv.draw(canvas);
        }
    }

    public final void addHighlight(CropHighlight highlight) {
        highlights.add(highlight);
        invalidate();
    }

    @Override
    public final boolean onFlingUp() {
        // A fling-up re-enables bounce in zoom mode and schedules the action bar to hide after
        // 1000 ms, cancelling any earlier pending hide.
        if (CropHighlight.zoomEnabled) {
            enableBounce();
        }
        handler.removeCallbacks(hideActionBarTask);
        handler.postDelayed(hideActionBarTask, 1000);
        return true;
    }

    @Override
    public final void onFlingEnd() {
    }

    @Override
    public final boolean onZoomBegin() {
        handler.removeCallbacks(hideActionBarTask);
        // Hides the action bar immediately when a pinch starts.
        hideActionBar();
        return true;
    }

    @Override
    public final boolean onZoom(float[] points, float zoomLevel) {
        if (CropHighlight.zoomEnabled) {
            // Pinch zoom reaches the image only when zoom is enabled; otherwise the gesture is
            // consumed without effect.
            zoomTo(zoomLevel, points[0], points[1]);
        }
        return true;
    }

    @Override
    public final void onZoomGestureEnd() {
        if (CropHighlight.zoomEnabled) {
            enableBounce();
        }
        handler.removeCallbacks(hideActionBarTask);
        handler.postDelayed(hideActionBarTask, 1000);
    }

    @Override
    public final boolean onDoubleTap(float x, float y) {
        if (CropHighlight.zoomEnabled) {
            zoomToPoint(x, y);
        }
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed() {
        // A confirmed single tap cancels any pending hide and toggles the action bar.
        handler.removeCallbacks(hideActionBarTask);
        ((CropImageActivity) context).toggleActionBar();
        return true;
    }

    @Override
    public final boolean onUp() {
        boolean selected = false;
        // In selection mode, the first focused highlight becomes the activity's currentHighlight,
        // every other highlight is hidden, the view zooms to it and selection mode ends.
        if (((CropImageActivity) context).highlightSelecting) {
            for (int i = 0; i < highlights.size(); i++) {
                CropHighlight hv = (CropHighlight) highlights.get(i);
                if (hv.hasFocus()) {
                    ((CropImageActivity) context).currentHighlight = hv;
                    for (int j = 0; j < highlights.size(); j++) {
                        if (j == i) {
                            continue;
                        }
                        ((CropHighlight) highlights.get(j)).hide();
                    }

                    zoomToHighlight(hv);

                    ((CropImageActivity) context).highlightSelecting = false;
                    selected = true;
                    break;
                }
            }
        } else if (activeHighlight != null) {
            // Outside selection mode, releasing a dragged highlight zooms to it when zoom is
            // disabled and returns it to CropMode.None.
            if (!CropHighlight.zoomEnabled) {
                zoomToHighlight(activeHighlight);
            }

            activeHighlight.setMode(CropMode.None);
        }

        // a newly selected highlight keeps its state and position
        if (!selected) {
            activeHighlight = null;
            // Without a committed selection, the drag target is forgotten and, with zoom disabled,
            // the image is re-centred.
            if (!CropHighlight.zoomEnabled) {
                centerImage(true, true);
            }
        }

        if (CropHighlight.zoomEnabled) {
            enableBounce();
        }

        // Each up restarts the 1000 ms countdown to hiding the action bar.
        handler.removeCallbacks(hideActionBarTask);
        handler.postDelayed(hideActionBarTask, 1000);

        return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Stops any running zoom or fling so the new touch takes over.
        cancelAnimation();

        if (!((CropImageActivity) context).highlightSelecting) {
            for (int i = 0; i < highlights.size(); i++) {

                CropHighlight hv = (CropHighlight) highlights.get(i);
                int edge = hv.getHit(e.getX(), e.getY());

                // GROW_NONE is skipped only when zoom is disabled. Otherwise that highlight
                // becomes active with GROW_NONE, which makes onScroll pan the image.
                if (!CropHighlight.zoomEnabled && edge == CropHighlight.GROW_NONE) {
                    continue;
                }

                // Records the hit code, highlight and down point of the first highlight accepted
                // by the check above.
                activeEdge = edge;
                activeHighlight = hv;
                touchDownX = e.getX();
                touchDownY = e.getY();

                // Hit codes carrying an edge bit resize the highlight. Any other code
                // moves it.
                boolean resize = (edge & CropHighlight.GROW_BOTTOM_EDGE) != 0 || (edge & CropHighlight.GROW_LEFT_EDGE) != 0
                        || (edge & CropHighlight.GROW_RIGHT_EDGE) != 0 || (edge & CropHighlight.GROW_TOP_EDGE) != 0;

                activeHighlight.setMode((resize) ? CropMode.Grow : CropMode.Move);

                break;
            }
        } else {
            // handle touch events until user solidify selection
            selectHighlightAt(e);
        }

        handler.removeCallbacks(hideActionBarTask);
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e, float distanceX,
            float distanceY) {
        // Any scroll hides the action bar at once.
        hideActionBar();

        distanceX = -distanceX;
        distanceY = -distanceY;

        // During selection, dragging only moves focus to the highlight under the finger.
        if (((CropImageActivity) context).highlightSelecting) {
            selectHighlightAt(e);
        } else if (activeHighlight != null) {
            // Moves or resizes the active highlight by the sign-flipped scroll distances, then
            // pans so it stays inside the view.
            activeHighlight.handleMotion(activeEdge, distanceX, distanceY);
            keepHighlightInView(activeHighlight);
        }

        if (!CropHighlight.zoomEnabled) {
            // With zoom disabled, the image is re-centred while it is at scale 1.
            if (getScale() == 1f) {
                centerImage(true, true);
            }
        }

        // A GROW_NONE hit pans the image, within the clamped bounds, rather than changing a
        // highlight.
        if (activeEdge == CropHighlight.GROW_NONE) {
            clampTranslation(distanceX, distanceY, false, false);
        }

        return true;
    }

    @Override
    public final boolean onFling(float veloX, float veloY) {
        hideActionBar();
        // The action bar is hidden on every fling, but the image flings only when zoom is enabled.
        if (CropHighlight.zoomEnabled) {
            fling(veloX, veloY, this);
        }

        return true;
    }

    @Override
    public final void onFlingStart() {
    }

    @Override
    public final void onFlingUpdate() {
    }

}
