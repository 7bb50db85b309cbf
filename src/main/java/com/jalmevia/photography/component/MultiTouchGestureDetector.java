/*
 * Tracks a two-finger pinch and reports it to a MultiTouchListener as a begin callback, repeated
 * scale callbacks and an end callback. A pinch can begin on the second pointer down, but only once
 * both the first and second pointers lie inside the display by at least the edge slop. Until then
 * the gesture is marked sloppy and begin is retried on each move. While a pinch runs, each move
 * compares the vector between the two pointers with the vector in the last event the listener
 * accepted, giving the focus midpoint and the span ratio. Events are copied with
 * MotionEvent.obtain and recycled when replaced or reset.
 */
package com.jalmevia.photography.component;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects multi touch gestures involving the end user's fingers.
 * 
 */
public final class MultiTouchGestureDetector {
    
    private float focusY;
    /**
     * Vectors from pointer 0 to pointer 1 in the reference event and the current event; their
     * lengths are the spans.
     */
    private float prevSpanX;
    private float prevSpanY;
    private float curSpanX;
    private float curSpanY;
    /**
     * A value of -1 marks a span or factor not yet computed since the last updateEvents;
     * getScaleFactor fills them in lazily.
     */
    private float curSpan;
    private float prevSpan;
    private float scaleFactor;
    /**
     * Summed pressure of both pointers in the current event; pressureDelta, despite its name,
     * holds the same sum for the reference event.
     */
    private float pressureSum;
    private float pressureDelta;
    private long timeDelta;
    private boolean inProgress;
    /**
     * Set when the second pointer went down too close to a screen edge; the pinch then waits for
     * both pointers to move inside.
     */
    private boolean sloppyGesture;
    private final MultiTouchListener mListener;
    private final Context context;
    /**
     * Platform edge slop in pixels: the minimum distance from the left and top edges, while maxX
     * and maxY bound the right and bottom.
     */
    private final float edgeSlop;
    private MotionEvent prevEvent;
    private MotionEvent curEvent;
    private float focusX;
    /**
     * Screen size minus the edge slop, refreshed on every second-pointer down; for example, a
     * width of 1080 and a slop of 24 give maxX 1056.
     */
    private float maxX;
    private float maxY;

    /**
     * Constructs a new MultiTouchGestureDetector.
     * 
     * @param context
     *           the application's context
     * @param listener
     *           the listener invoked for all the callbacks, this must
     *           not be null.
     */
    public MultiTouchGestureDetector(Context context, MultiTouchListener listener) {
        ViewConfiguration config = ViewConfiguration.get(context);
        this.context = context;
        mListener = listener;
        edgeSlop = config.getScaledEdgeSlop();
    }

    /**
     * Accepts MotionEvents and dispatches events to a {@link MultiTouchListener} when the
     * appropriate conditions occur.
     * 
     * @param event
     *           The event to process
     * @return true if the event was processed and the detector wants to receive the
     *            rest of the MotionEvents in this event stream.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        if (!inProgress) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    // Only a gesture waiting on the edge check re-examines moves; other moves
                    // before a pinch begins are ignored.
                    if (!sloppyGesture) {
                        break;
                    }
                    float edgeSlop = this.edgeSlop;
                    float maxX = this.maxX;
                    float maxY = this.maxY;
                    // getRawX is the first pointer in screen coordinates, and the helpers derive
                    // the second pointer's screen position, so both are tested against the display
                    // bounds.
                    float rightSlopEdge = event.getRawX();
                    float bottomSlopEdge = event.getRawY();
                    float rightSlopEdge2 = getRawAverageX(event);
                    float bottomSlopEdge2 = getRawAverageY(event);
                    boolean sloppy1 = rightSlopEdge < edgeSlop || bottomSlopEdge < edgeSlop
                                 || rightSlopEdge > maxX || bottomSlopEdge > maxY;
                    boolean sloppy2 = rightSlopEdge2 < edgeSlop || bottomSlopEdge2 < edgeSlop
                                 || rightSlopEdge2 > maxX || bottomSlopEdge2 > maxY;
                    // While a pointer is near an edge, the focus follows the other pointer, or
                    // becomes -1,-1 when both are near an edge; once both are inside, the pinch
                    // begins.
                    if (sloppy1 && sloppy2) {
                        focusX = -1;
                        focusY = -1;
                    } else if (sloppy1) {
                        focusX = event.getX(1);
                        focusY = event.getY(1);
                    } else if (sloppy2) {
                        focusX = event.getX(0);
                        focusY = event.getY(0);
                    } else {
                        sloppyGesture = false;
                        // The listener may decline, which leaves inProgress false so later events
                        // take this not-started path again.
                        inProgress = mListener.onScaleBegin(this);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    DisplayMetrics metrics1 = context.getResources().getDisplayMetrics();
                    this.maxX = metrics1.widthPixels - this.edgeSlop;
                    this.maxY = metrics1.heightPixels - this.edgeSlop;
                    // Clears any earlier pair first; prevEvent must be set before updateEvents,
                    // which reads it as the reference.
                    resetState();
                    prevEvent = MotionEvent.obtain(event);
                    timeDelta = 0;
                    updateEvents(event);
                    float edgeSlop1 = this.edgeSlop;
                    float maxX1 = this.maxX;
                    float maxY1 = this.maxY;
                    float rightSlopEdge1 = event.getRawX();
                    float bottomSlopEdge1 = event.getRawY();
                    float rightSlopEdge3 = getRawAverageX(event);
                    float bottomSlopEdge3 = getRawAverageY(event);
                    boolean sloppy1_1 = rightSlopEdge1 < edgeSlop1 || bottomSlopEdge1 < edgeSlop1
                                 || rightSlopEdge1 > maxX1 || bottomSlopEdge1 > maxY1;
                    boolean sloppy2_1 = rightSlopEdge3 < edgeSlop1 || bottomSlopEdge3 < edgeSlop1
                                 || rightSlopEdge3 > maxX1 || bottomSlopEdge3 > maxY1;

                    // Same edge test as on move, but a failure here marks the gesture sloppy so
                    // that later moves retry it.
                    if (sloppy1_1 && sloppy2_1) {
                        focusX = -1;
                        focusY = -1;
                        sloppyGesture = true;
                    } else if (sloppy1_1) {
                        focusX = event.getX(1);
                        focusY = event.getY(1);
                        sloppyGesture = true;
                    } else if (sloppy2_1) {
                        focusX = event.getX(0);
                        focusY = event.getY(0);
                        sloppyGesture = true;
                    } else {
                        inProgress = mListener.onScaleBegin(this);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (!sloppyGesture) {
                        break;
                    }
                    // The lifting finger's index is packed into the action bits; the focus moves
                    // to whichever of the first two pointers remains.
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                 >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int skipIndex = pointerIndex == 0 ? 1 : 0;
                    focusX = event.getX(skipIndex);
                    focusY = event.getY(skipIndex);
                    break;
                default:
                    break;
            }
        } else {
            // Transform gesture in progress - attempt to handle it
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only accept the first pointer down and ignore the rest
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateEvents(event);
                    // Ratio of current to reference pressure; for example, 0.5 now against 1.0
                    // before gives 0.5, which is below 0.67, so the move is skipped without
                    // calling the listener.
                    final float pressureDelta = pressureSum / this.pressureDelta;
                    if (pressureDelta > 0.67f && mListener.onScale(this)) {
                        // The reference event advances only when the listener accepts a step, so
                        // declined steps accumulate into the next factor.
                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    updateEvents(event);
                    // Seek the next best focus point (the other end of the line)
                    int pointerIndex1 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                 >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int skipIndex1 = pointerIndex1 == 0 ? 1 : 0;
                    focusX = event.getX(skipIndex1);
                    focusY = event.getY(skipIndex1);
                    // The end callback fires only when the gesture is not marked sloppy;
                    // resetState then clears progress so the next second-pointer down starts
                    // afresh.
                    if (!sloppyGesture) {
                        mListener.onScaleEnd();
                    }
                    resetState();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (!sloppyGesture) {
                        mListener.onScaleEnd();
                    }
                    resetState();
                    break;
            }
        }

        // Returns true for every action, whether or not it was used.
        return true;
    }

    /**
     * Converts the second pointer to screen coordinates by adding the first pointer's
     * raw-minus-local offset; for example, raw 500, local 300 and pointer 1 local 400 give 600.
     */
    private static float getRawAverageX(MotionEvent event) {
        return event.getRawX() - event.getX() + event.getX(1);
    }

    private static float getRawAverageY(MotionEvent event) {
        return event.getRawY() - event.getY() + event.getY(1);
    }

    /**
     * Both prevEvent and the new event must hold at least two pointers, since indices 0 and 1 are
     * read unconditionally.
     */
    private void updateEvents(MotionEvent event) {
        if (curEvent != null) {
            curEvent.recycle();
        }
        curEvent = MotionEvent.obtain(event);
        // Cached values are invalidated here, so getScaleFactor recomputes them from the new
        // vectors.
        curSpan = -1f;
        prevSpan = -1f;
        scaleFactor = -1f;

        // Previous		
        final MotionEvent prev = prevEvent;

        final float px0 = prev.getX(0);
        final float py0 = prev.getY(0);
        final float px1 = prev.getX(1);
        final float py1 = prev.getY(1);
        final float pvx = px1 - px0;
        final float pvy = py1 - py0;

        // Current
        final float cx0 = event.getX(0);
        final float cy0 = event.getY(0);
        final float cx1 = event.getX(1);
        final float cy1 = event.getY(1);
        final float cvx = cx1 - cx0;
        final float cvy = cy1 - cy0;

        prevSpanX = pvx;
        prevSpanY = pvy;
        curSpanX = cvx;
        curSpanY = cvy;
        // Midpoint of the two pointers; for example, (100,200) and (300,400) give (200,300).
        focusX = cx0 + cvx * 0.5f;
        focusY = cy0 + cvy * 0.5f;
        timeDelta = event.getEventTime() - prev.getEventTime();
        pressureSum = event.getPressure(0) + event.getPressure(1);
        pressureDelta = prev.getPressure(0) + prev.getPressure(1);
    }

    private void resetState() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (curEvent != null) {
            curEvent.recycle();
            curEvent = null;
        }
        sloppyGesture = false;
        inProgress = false;
    }

    /**
     * Get the current X coordinate of the gesture's focal point
     * @return The current gesture point
     */
    public final float getFocusX() {
        return focusX;
    }

    /**
     * Get the current Y coordinate of the gesture's focal point
     * @return The current gesture point
     */
    public final float getFocusY() {
        return focusY;
    }

    /**
     * Return the scaling factor from the previous scale event to the current
     * event. This value is defined as
     * (current span / previous span).
     * @return The current scaling factor.
     */
    public final float getScaleFactor() {
        // Each span is a vector length computed once per update; for example, a reference vector
        // (100,0) and a current vector (120,0) give 120/100 = 1.2, above 1 as the fingers spread.
        if (scaleFactor == -1f) {
            // Get the current and previous spans.
            float curSpan = this.curSpan;
            if (curSpan == -1f) {
                curSpan =
                                FloatMath.sqrt(curSpanX * curSpanX + curSpanY
                                                  * curSpanY);
                this.curSpan = curSpan;
            }

            float prevSpan = this.prevSpan;
            if (prevSpan == -1f) {
                prevSpan = FloatMath.sqrt(prevSpanX * prevSpanX
                                                            + prevSpanY * prevSpanY);
                this.prevSpan = prevSpan;
            }

            scaleFactor = curSpan / prevSpan;
        }
        return scaleFactor;
    }

}
