package com.jalmevia.photography.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;
import android.widget.ImageView;

/**
 * The crop rectangle over a CropImageView. cropRect is kept in bitmap coordinates and drawRect is
 * its mapping through matrix into view coordinates. It can be moved and resized by its edges,
 * keeps its aspect ratio when one is fixed, stays inside the image, and draws as a circle for a
 * circle crop.
 */
final class CropHighlight {

    // getHit codes: 1 is outside, the edge bits may be combined, 32 is inside.
    static final int GROW_NONE = 1;
    static final int GROW_LEFT_EDGE = 2;
    static final int GROW_RIGHT_EDGE = 4;
    static final int GROW_TOP_EDGE = 8;
    static final int GROW_BOTTOM_EDGE = 0x10;
    static final int MOVE = 32;

    /** Zooming and panning the image under the rectangle; off, the image follows the rectangle. */
    static boolean zoomEnabled;

    private final View view;
    Matrix matrix;
    Rect drawRect;
    RectF cropRect;
    boolean focused;

    private RectF imageRect;
    private boolean circle;
    private boolean maintainAspect;
    private float aspectRatio;
    private boolean hidden;
    private CropMode mode = CropMode.None;

    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();

    CropHighlight(View view) {
        this.view = view;
        dimPaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        handlePaint.setColor(0xFFFF8A00);
        handlePaint.setAntiAlias(true);
    }

    /**
     * imageRect is the whole bitmap and cropRect the starting rectangle, both in bitmap
     * coordinates.
     */
    final void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
        this.matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.circle = circle;
        this.maintainAspect = circle || maintainAspect;
        this.aspectRatio = cropRect.width() / cropRect.height();
        this.drawRect = computeLayout();
    }

    final void invalidate() {
        drawRect = computeLayout();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    final void setFocus(boolean focus) {
        focused = focus;
    }

    final boolean hasFocus() {
        return focused;
    }

    final void hide() {
        hidden = true;
    }

    final void setMode(CropMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * The crop rectangle in bitmap pixels.
     */
    final Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /**
     * x, y are view coordinates. Within 20 px of an edge gives that edge's bit, inside gives MOVE.
     */
    final int getHit(float x, float y) {
        Rect r = computeLayout();
        final float hysteresis = 20F;
        int retval = GROW_NONE;

        if (circle) {
            float distX = x - r.centerX();
            float distY = y - r.centerY();
            int distanceFromCenter = (int) Math.sqrt(distX * distX + distY * distY);
            int radius = r.width() / 2;
            int delta = distanceFromCenter - radius;
            if (Math.abs(delta) <= hysteresis) {
                // On the ring: the nearer axis picks the edge to grow.
                if (Math.abs(distY) > Math.abs(distX)) {
                    retval = distY < 0 ? GROW_TOP_EDGE : GROW_BOTTOM_EDGE;
                } else {
                    retval = distX < 0 ? GROW_LEFT_EDGE : GROW_RIGHT_EDGE;
                }
            } else if (distanceFromCenter < radius) {
                retval = MOVE;
            }
        } else {
            boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
            boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);

            if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
                retval |= GROW_LEFT_EDGE;
            }
            if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
                retval |= GROW_RIGHT_EDGE;
            }
            if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
                retval |= GROW_TOP_EDGE;
            }
            if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
                retval |= GROW_BOTTOM_EDGE;
            }
            if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
                retval = MOVE;
            }
        }
        return retval;
    }

    /**
     * dx, dy are the finger's movement in view pixels.
     */
    final void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE) {
            return;
        }
        // view pixels to bitmap pixels
        float xScale = cropRect.width() / r.width();
        float yScale = cropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
        } else {
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            float xDelta = dx * xScale;
            float yDelta = dy * yScale;
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
                    (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // back inside the image
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        invalidate();
        view.invalidate();
    }

    /**
     * Grows (or shrinks) both sides of each axis by dx, dy bitmap pixels.
     */
    private void growBy(float dx, float dy) {
        if (maintainAspect) {
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }

        RectF r = new RectF(cropRect);
        // no wider or taller than the image
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspect) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspect) {
                dx = dy * aspectRatio;
            }
        }
        r.inset(-dx, -dy);

        // at least 25 view pixels on each side
        float widthCap = 25F * cropRect.width() / Math.max(1, drawRect.width());
        if (r.width() < widthCap) {
            r.inset(-(widthCap - r.width()) / 2F, 0F);
        }
        float heightCap = maintainAspect ? (widthCap / aspectRatio) : widthCap;
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }

        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0F);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }

        cropRect.set(r);
        invalidate();
        view.invalidate();
    }

    /**
     * Dims everything outside the rectangle when focused, draws its outline (a circle for a circle
     * crop), and the edge handles while it is being resized.
     */
    final void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        if (!zoomEnabled) {
            // the rectangle follows every move of the image, animated zooms included
            matrix.set(((ImageView) view).getImageMatrix());
        }
        invalidate();

        Path path = new Path();
        if (!focused) {
            outlinePaint.setColor(Color.BLACK);
            canvas.drawRect(drawRect, outlinePaint);
            return;
        }

        Rect viewDrawingRect = new Rect();
        view.getDrawingRect(viewDrawingRect);
        if (circle) {
            float width = drawRect.width();
            float height = drawRect.height();
            path.addCircle(drawRect.left + (width / 2), drawRect.top + (height / 2), width / 2, Path.Direction.CW);
            outlinePaint.setColor(0xFFEF04D6);
        } else {
            path.addRect(new RectF(drawRect), Path.Direction.CW);
            outlinePaint.setColor(0xFFFF8A00);
        }
        canvas.save();
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewDrawingRect, dimPaint);
        canvas.restore();
        canvas.drawPath(path, outlinePaint);

        if (mode == CropMode.Grow) {
            float radius = 10F;
            if (circle) {
                float d = (float) (drawRect.width() / 2 / Math.sqrt(2));
                canvas.drawCircle(drawRect.centerX() + d, drawRect.centerY() - d, radius, handlePaint);
            } else {
                canvas.drawCircle(drawRect.left, drawRect.centerY(), radius, handlePaint);
                canvas.drawCircle(drawRect.right, drawRect.centerY(), radius, handlePaint);
                canvas.drawCircle(drawRect.centerX(), drawRect.top, radius, handlePaint);
                canvas.drawCircle(drawRect.centerX(), drawRect.bottom, radius, handlePaint);
            }
        }
    }
}
