package com.jalmevia.photography.testutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Robolectric leaves out: a SurfaceView whose holder gives a canvas on a
 * bitmap the size of the view, as a device's surface would, and none while the view has no size
 * (no surface yet). Use with
 * {@code @Config(shadows = SurfaceCanvasShadow.class)}.
 */
@Implements(SurfaceView.class)
public class SurfaceCanvasShadow extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** What the view last drew. */
    public Bitmap getBitmap() {
        return holder.bitmap;
    }

    private final class Holder extends FakeSurfaceHolder {
        Bitmap bitmap;

        @Override
        public Canvas lockCanvas() {
            Rect frame = getSurfaceFrame();
            if (frame.isEmpty()) return null;
            if (bitmap == null || bitmap.getWidth() != frame.width() || bitmap.getHeight() != frame.height()) {
                bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
