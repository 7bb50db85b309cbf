/*
 * Rotates a view in 3D about a given centre using a Camera, around the X or Y axis, and scales it
 * by an amount that ScaleType derives from a 0.75 base and the animation's progress. The angle
 * moves linearly in interpolated time from the start value to the end value.
 */
package com.jalmevia.photography.component;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation {
    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;

    private final float startValue;
    private final float endValue;
    private final float centerX;
    private final float centerY;
    private Camera camera;
    private float scale;
    private final ScaleType scaleType;
    private int axis;

    public Rotate3dAnimation(float startValue, float endValue, float centerX, float centerY,
            ScaleType scaleType) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.centerX = centerX;
        this.centerY = centerY;
        // Base scale handed to ScaleType on every frame.
        this.scale = 0.75f;
        if (scaleType != null)
            this.scaleType = scaleType;
        else
            this.scaleType = ScaleType.SCALE_CYCLE;
        axis = AXIS_Y;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation relies on initialize having run,
        // which the animation framework does before the first frame.
        camera = new Camera();
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = startValue;
        // For example, start 0 and end 90 at interpolated time 0.5 give 45 degrees.
        final float degrees = fromDegrees + (endValue - fromDegrees) * interpolatedTime;
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from adding onto the previous one.
        camera.save();

        if (axis == AXIS_X) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }

        camera.getMatrix(matrix);
        camera.restore();
        // Shifting to the origin first and back afterwards makes the rotation pivot on the centre
        // instead of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        matrix.preScale(scaleType.getScale(scale, interpolatedTime),
                scaleType.getScale(scale, interpolatedTime), centerX, centerY);
    }

    /**
     * Any value other than AXIS_X rotates around Y.
     */
    public final void setAxis(int axis) {
        this.axis = axis;
    }
}
