/*
 * Zoomable image view that, while bounce is enabled, eases the image back toward its resting place
 * on each draw and hands touches to an optional gesture delegate. Each onDraw maps the bitmap
 * corners through the display matrix, works out each enabled axis's offset from the rest position,
 * and moves the image by a fraction of it, telling the ZoomCallback onZoomStart or onZoomEnd.
 * Flings go to a FlingController only while the image is zoomed in beyond scale 1.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmevia.photography.component.GestureTouchDelegate;

public class BounceImageViewTouch extends ImageViewTouch implements View.OnTouchListener {
    
    /**
     * Fraction of the remaining offset applied per frame; with 0.2, an offset of 50 px moves the
     * image 10 px this frame.
     */
    private float bounceFactor = 0.2F;
    private boolean enabled;
    private boolean horizontal;
    private boolean vertical;
    private boolean pinching;
    private boolean flinging;
    /**
     * Set when the last step on that axis was at least one pixel; while either flag is set the
     * listener gets onZoomStart, otherwise onZoomEnd.
     */
    private boolean verticalEdge;
    private boolean horizontalEdge;
    private FlingController flingController;
    private ZoomCallback bounceListener;
    
    private GestureTouchDelegate gestureDetector;
    
    public BounceImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public BounceImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BounceImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public final void setGestureDetector(GestureTouchDelegate gestureDetector) {
    	this.gestureDetector = gestureDetector;
    }

    private void init(Context context) {
        flingController = new FlingController(this, context);
        setOnTouchListener(this);
    }

    public final void setBounceListener(ZoomCallback listener) {
        bounceListener = listener;
    }

    public final void setHorizontalBounce(boolean value) {
        horizontal = value;
        // This call always switches vertical bounce on, whatever value is passed.
        vertical = true;
    }

    public final void enableBounce() {
        enabled = true;
        invalidate();
    }

    public final void disableBounce() {
        enabled = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(enabled && currentBitmap != null && !currentBitmap.isRecycled()) {
            Matrix matrix = getDisplayMatrix();
            // Mapping the bitmap's corners gives its on-screen bounds at the current zoom and pan.
            float topLeft[] = { 0.0F, 0.0F };
            float bottomRight[] = { currentBitmap.getWidth(), currentBitmap.getHeight() };
            matrix.mapPoints(topLeft);
            matrix.mapPoints(bottomRight);
            // move the image back a fraction of its distance from the edge on every frame
            if(vertical) {
                float dy = computeVerticalOffset(topLeft, bottomRight);
                if(dy != 0.0F) {
                    verticalEdge = false;
                    dy *= bounceFactor;
                    if(dy > 0.0F) {
                        verticalEdge = !(dy < 1.0F);
                        if(dy < 0.0F)
                            dy = 1.0F;
                        // The step is cut down to whole pixels, so an offset of 4 px scales to 0.8
                        // and moves nothing.
                        translateBy(0.0F, (int)dy);
                    } else {
                        verticalEdge = !(dy > -1F);
                        if(dy > 0.0F)
                            dy = 1.0F;
                        translateBy(0.0F, (int)dy);
                    }
                }
            }
            if(horizontal) {
                float dx = computeHorizontalOffset(topLeft, bottomRight);
                if(dx != 0.0F) {
                    horizontalEdge = false;
                    dx *= bounceFactor;
                    if(dx > 0.0F) {
                        horizontalEdge = !(dx < 1.0F);
                        if(dx < 0.0F)
                            dx = 1.0F;
                        translateBy((int)dx, 0.0F);
                    } else {
                        horizontalEdge = !(dx > -1F);
                        if(dx > 0.0F)
                            dx = 1.0F;
                        translateBy((int)dx, 0.0F);
                    }
                }
            }
            if(!verticalEdge && !horizontalEdge && bounceListener != null)
                bounceListener.onZoomEnd();
            else if(bounceListener != null)
                bounceListener.onZoomStart();
        }
    }

    /**
     * An image shorter than the view is centered; a taller one moves up if its top is below the
     * view's top, or down if its bottom is above the view's bottom, and otherwise stays. Example:
     * view 1000, image 600 with its top at 100 gives a center of 200, so the offset is 100.
     */
    float computeVerticalOffset(float[] topLeft, float[] bottomRight) {
        
        float height = getHeight();
        float f1 = bottomRight[1] - topLeft[1];
        
        if(f1 < height) {
            float center = (height - f1) / 2.0F;
            f1 = center - topLeft[1];
        } else if(topLeft[1] > 0.0F) {
            f1 = -topLeft[1];
        } else if(bottomRight[1] < height) {
            f1 = height - bottomRight[1];
        } else {
            f1 = 0.0F;
        }
        
        return f1;
    }

    /**
     * Same rule as computeVerticalOffset, applied along the x axis against the view width.
     */
    float computeHorizontalOffset(float topLeft[], float bottomRight[]) {
        
        float width = getWidth();
        float f1 = bottomRight[0] - topLeft[0];
        
        if(f1 < width) {
            float center = (width - f1) / 2.0F; 
            f1 = center - topLeft[0];
        } else if(topLeft[0] > 0.0F) {
            f1 = -topLeft[0];
        } else if(bottomRight[0] < width) {
            f1 = width - bottomRight[0];
        } else {
            f1 = 0.0F;
        }
        
        return f1;
    }

	public final void fling(float velocityX, float velocityY, FlingListener listener) {
        // At scale 1 or below there is nothing to pan, so the fling is dropped.
        if(getScale() <= 1.0F)
            return;
	    flingController.fling(velocityX, velocityY, listener);
    }

    public final void cancelAnimation() {
    	flingController.stop();
    }

    @Override
	public boolean onTouch(View view, MotionEvent event) {
    	// With no delegate, touches are not consumed and go on to the view's normal handling.
    	return gestureDetector != null ? gestureDetector.onTouchEvent(event) : false;
	}

}
