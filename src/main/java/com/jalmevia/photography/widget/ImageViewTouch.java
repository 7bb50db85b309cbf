/*
 * Shows one bitmap through a matrix so it can be fitted to the view, zoomed and panned. The drawn
 * transform is baseMatrix, the fit-to-view scale and centering that setBitmap computes, followed
 * by suppMatrix, which holds the user's zoom and pan. getDisplayMatrix combines the two and
 * applyMatrix hands the result to ImageView. setBitmap needs a laid-out view, so a call made
 * before layout is stored and replayed from onLayout. A fair lock guards setBitmap,
 * getSecondaryBitmap and zoomTo, while panning and centering change suppMatrix without it.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.concurrent.locks.ReentrantLock;

public class ImageViewTouch extends ImageView implements PaintProvider {
	
	/**
	 * Fit-to-view scale and centering translation, rebuilt only in setBitmap.
	 */
	protected Matrix baseMatrix;
	/**
	 * User zoom and pan relative to the fitted image, so a scale of 1 here means fitted to the
	 * view.
	 */
	protected Matrix suppMatrix;
	/**
	 * Reused output of getDisplayMatrix; callers receive this shared instance, which the next call
	 * overwrites.
	 */
	protected Matrix displayMatrix;
	public Context context;
	protected Bitmap currentBitmap;
	/**
	 * Fair lock, so waiting threads acquire it in arrival order.
	 */
	private ReentrantLock lock;
	/**
	 * Slot 1 of three bitmap slots chosen by setBitmap's bitmapIndex; the last non-null bitmap
	 * passed is the one displayed, whatever its slot.
	 */
	private Bitmap primaryBitmap;
	private Bitmap secondaryBitmap;
	private Bitmap tertiaryBitmap;
	private int bitmapIndex;
	/**
	 * Scale that fits the whole bitmap inside the view, set by setBitmap.
	 */
	private float fitScale;
	private float midScale;
	/**
	 * Upper bound on the suppMatrix scale for zoomTo and zoomAt.
	 */
	private float maxScale;
	/**
	 * setBitmap call saved while the view has no size, consumed by onLayout.
	 */
	private Runnable pendingRunnable;
	AnimationListener listener;
	public final void setListener(AnimationListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returned by getPaint; this view is the PaintProvider handed to new drawables when no host is
	 * set.
	 */
	protected Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Scratch buffer for getMatrixValue, shared by every read.
	 */
	private float[] matrixValues = new float[9];

	/**
	 * PaintProvider given to each new drawable in setImageBitmap instead of this view when
	 * non-null.
	 */
	private PaintProvider host;
	private boolean drawDisabled;
	public final void setHost(PaintProvider host) {
		this.host = host;
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Forces the MATRIX scale type through super because this class's own setScaleType override
	 * throws.
	 */
	private void init(Context context) {
		super.setScaleType(ScaleType.MATRIX);
		this.context = context;
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		displayMatrix = new Matrix();
		lock = new ReentrantLock(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	/**
	 * Copies baseMatrix, then post-concatenates suppMatrix, so user zoom and pan apply on top of
	 * the fitted placement.
	 */
	public final Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}
	
	protected final void applyMatrix() {
		Matrix matrix = getDisplayMatrix();
		
		if (matrix == null) {
			setImageMatrix(null);
		} else {
			// ImageView treats an identity matrix as no matrix at all
			if (matrix.isIdentity()) {
				matrix.postScale(0.99999F, 0.99999F);
			}
			setImageMatrix(matrix);
		}
	}

	/**
	 * Stores the bitmap in slot 1, 2 or 3, recycling the slot's previous bitmap only when recycle
	 * is true and it differs from the new one; any other index stores nothing but still displays
	 * the bitmap. Example: view 1080x1920 and bitmap 4000x3000 give scale min(0.27, 0.64) = 0.27,
	 * a fitted size of 1080x810 and a base translation of (0, 555). With reset false, the current
	 * zoom and pan survive the new bitmap.
	 */
	public final void setBitmap(Bitmap bitmap, int bitmapIndex, boolean reset, boolean recycle) {
		
		lock.lock();
		
		// Set before the size check, so a deferred call still updates the index at once.
		this.bitmapIndex = bitmapIndex;
		try {

			int viewWidth = getWidth();
			int viewHeight = getHeight();

			// not laid out yet, retry from onLayout
			if (viewWidth <= 0 || viewHeight <= 0) {
				// Only the latest deferred call is kept; an earlier pending one is replaced.
				pendingRunnable = new SetBitmapRunnable(this, bitmap, bitmapIndex, reset, recycle);
				return;
			}

			if (bitmapIndex == 1) {
				if (primaryBitmap != bitmap) {
					if (recycle && primaryBitmap != null) {
						primaryBitmap.recycle();
					}
					primaryBitmap = bitmap;
				}
			}
			
			if (bitmapIndex == 2) {
				if (secondaryBitmap != bitmap) {
					if (recycle && secondaryBitmap != null) {
						secondaryBitmap.recycle();
					}
					secondaryBitmap = bitmap;
				}
			}

			if (bitmapIndex == 3) {
				if (tertiaryBitmap != bitmap) {
					if (recycle && tertiaryBitmap != null) {
						tertiaryBitmap.recycle();
					}
					tertiaryBitmap = bitmap;
				}
			}
			
			if (bitmap != null) {
				// calc base matrix
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				
				float scale = Math.min((float) viewWidth / (float) bitmapWidth, (float) viewHeight / (float) bitmapHeight);
				fitScale = scale;
				
				// Example: fitScale 0.27 is at least 5 away from 6, so maxScale is 6; fitScale 2
				// takes the else branch, giving 12, which is clamped back to 6.
				if (Math.abs(6.0F - fitScale) >= 5.0F) {
					maxScale = 6.0F;
				} else {
					maxScale = fitScale * 6.0F;
					if (maxScale > 6.0F) {
						maxScale = 6.0F;
					}
				}

				// Same rule for the double-tap target: fitScale 0.27 gives 3, and fitScale 2 gives
				// 6, clamped to 3.
				if (Math.abs(3.0F - fitScale) >= 2.0F) {
					midScale = 3.0F;
				} else {
					midScale = fitScale * 3.0F;
					if (midScale > 3.0F) {
						midScale = 3.0F;
					}
				}

				baseMatrix.reset();
				
				float tw = scale * bitmapWidth;
				float th = scale * bitmapHeight;
				
				baseMatrix.postScale(scale, scale);
				tw = (viewWidth - tw) / 2;
				th = (viewHeight - th) / 2;
				baseMatrix.postTranslate(tw, th);
				setImageBitmap(bitmap);
			}

			if (reset) {
				suppMatrix.reset();
			}

			applyMatrix();
		} finally {
			lock.unlock();
		}
	}
	
	public final Bitmap getSecondaryBitmap() {
		lock.lock();
		try {
			return secondaryBitmap;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Wraps the bitmap in a GravityBitmapDrawable and passes it to super.setImageDrawable, since
	 * this class's own setImageDrawable throws; currentBitmap then feeds the centering, clamping
	 * and double-tap code.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageDrawable(new GravityBitmapDrawable(context.getResources(), bitmap, host == null ? this : host));
		Drawable drawable = getDrawable();

		if (drawable != null) {
			drawable.setDither(true);
		}

		currentBitmap = bitmap;
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The field is cleared before running so that, if the view is still zero-sized and
		// setBitmap defers again, the new pending call is not wiped afterwards.
		if (pendingRunnable != null) {
			Runnable pending = pendingRunnable;
			pendingRunnable = null;
			pending.run();
			return;
		}
	}

	/**
	 * Copies all nine values into the shared buffer and returns one entry.
	 */
	private float getMatrixValue(Matrix matrix, int index) {
		matrix.getValues(matrixValues);
		return matrixValues[index];
	}

	/**
	 * Reads only suppMatrix, so 1 means fitted to the view whatever the base scale is.
	 */
	public final float getScale() {
		return suppMatrix != null ? getMatrixValue(suppMatrix, Matrix.MSCALE_X) : 1F;
	}

	float getTranslateY(Matrix matrix) {
		return matrix != null ? getMatrixValue(matrix, Matrix.MTRANS_Y) : 0;
	}
	
	float getTranslateX(Matrix matrix) {
		return matrix != null ? getMatrixValue(matrix, Matrix.MTRANS_X) : 0;
	}
	
	public static void mapPoints(Matrix matrix, float[] points) {
		matrix.mapPoints(points);
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}
	
	/**
	 * Moves without any bounds check; clampTranslation is the bounded variant.
	 */
	public void translateBy(float dx, float dy) {
		postTranslate(dx, dy);
		applyMatrix();
	}
	

	/**
	 * Maps the bitmap's top-left and bottom-right corners into view coordinates and checks, per
	 * axis, whether moving by dx/dy would open a gap at either edge. The returned pair is the
	 * overshoot, negative past the left or top edge. Example: left edge at -50 with dx 80 would
	 * land at 30, so deltaX is -30; with isOverX true, dx becomes 50 and the edge lands exactly at
	 * 0. The move is then applied and centerImage adjusts the flagged axes. currentBitmap must be
	 * non-null.
	 */
	public final float[] clampTranslation(float dx, float dy, boolean isOverX, boolean isOverY) {
		Matrix matrix = getDisplayMatrix();
		float[] srcPoints = new float[] { 0, 0 };
		float[] dstPoints = new float[] {
				currentBitmap.getWidth(),
				currentBitmap.getHeight()
		};
		matrix.mapPoints(srcPoints);
		matrix.mapPoints(dstPoints);
		float deltaX;
		float deltaY = 0;

		int viewWidth = getWidth();
		int viewHeight = getHeight();
		
		if (srcPoints[0] + dx > 0) {
			float edge = -srcPoints[0];
			deltaX = -(srcPoints[0] + dx);
			if (isOverX) {
				dx = edge;
			}
		} else if (dstPoints[0] + dx < viewWidth) {
			float edge = viewWidth - dstPoints[0];
			deltaX = viewWidth - (dstPoints[0] + dx);
			if (isOverX) {
				dx = edge;
			}
		} else {
			deltaX = 0;
		}
		
		if (srcPoints[1] + dy > 0) {
			float edge = -srcPoints[1];
			deltaY = -(srcPoints[1] + dy);
			if (isOverY) {
				dy = edge;
			}
		} else if (dstPoints[1] + dy < viewHeight) {
			float edge = viewHeight - dstPoints[1];
			deltaY = viewHeight - (dstPoints[1] + dy);
			if (isOverY) {
				dy = edge;
			}
		}

		postTranslate(dx, dy);
		centerImage(isOverY, isOverX);
		
		return new float[] { deltaX, deltaY };
	}

	/**
	 * Multiplies the current suppMatrix scale by deltaScale around (centerX, centerY). A result
	 * above maxScale drops the whole step rather than clamping it. A result below 1 scales by
	 * 1/scale instead, returning exactly to fitted size: at scale 1.2 a delta of 0.8 gives 0.96,
	 * so the matrix is scaled by 1/1.2 back to 1. If either scale is NaN, the user transform is
	 * reset.
	 */
	public final void zoomTo(float deltaScale, float centerX, float centerY) {
		lock.lock();
		try {
			float scale = getScale();
			float scaleTo = scale * deltaScale;

			if (scaleTo > maxScale) {
				return;
			}
			
			if (scaleTo < 1F) {
				suppMatrix.postScale(1F / scale, 1F / scale, centerX, centerY);
			} else {
				suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
			}
			
			if (Float.isNaN(scale) || Float.isNaN(scaleTo)) {
				Log.e("ImageViewTouch", "matrix calculate enter a mass mode, RESET");
				suppMatrix.reset();
				applyMatrix();
			} else {
				applyMatrix();	
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * At or below fitted size, posts an animation toward midScale about the tap point; otherwise
	 * posts one that starts from the current user translation and the view center.
	 */
	public final void zoomToPoint(float x, float y) {
		if (currentBitmap == null || currentBitmap.isRecycled()) {
			return;
		}
		if (getScale() <= 1) {
			
			float targetScale = midScale;
			
			int xd = (int) x;
			int yd = (int) y;
			
	        if (currentBitmap == null || currentBitmap.isRecycled()) {
	            return;
	        }

	        // Negated base translation, the fitted image's offset from the view's top-left corner.
	        final int deltaX = (int) -getTranslateX(this.baseMatrix);
	        final int deltaY = (int) -getTranslateY(this.baseMatrix);
	        
	        int width = getWidth();
	        int height = getHeight();
	        
	        // The base scale is uniform, so its X scale serves for both dimensions.
	        int fitWidth = (int) (currentBitmap.getWidth() * getMatrixValue(this.baseMatrix, Matrix.MSCALE_X));
	        int fitHeight = (int) (currentBitmap.getHeight() * getMatrixValue(this.baseMatrix, Matrix.MSCALE_X));
	        
	        // Tap position relative to the fitted image's top-left corner, with the image centered
	        // in the view.
	        int redPointX = xd - ((width - fitWidth) / 2);
	        int redPointY = yd - ((height - fitHeight) / 2);
	        
	        // Distance the tapped point moves when the image is scaled by targetScale about its
	        // edge, less the centering offset. Example: view and fitted width 1080, tap at x 540,
	        // targetScale 3 give redPointX 540 and dx = 540 * 2 - 0 = 1080.
	        int dx = (int) (redPointX * (targetScale - 1)) - ((width - fitWidth) / 2);
	        int dy = (int) (redPointY * (targetScale - 1)) - ((height - fitHeight) / 2);
	        
	        int maxWidth = (int) (fitWidth * targetScale);
	        int maxHeight = (int) (fitHeight * targetScale);
	        
	        // Keeps the offset within [0, zoomed size - view size] so no gap shows past the far
	        // edge; in the example, maxWidth 3240 allows dx up to 2160, so 1080 stands.
	        if (dx + width > maxWidth) {
	            dx = maxWidth - width;
	        }
	        
	        if (dy + height > maxHeight) {
	            dy = maxHeight - height;
	        }
	        
	        if (dx < 0) {
	            dx = 0;
	        }
	        
	        if (dy < 0) {
	            dy = 0;
	        }
	        
	        final float oldScale = getScale();
	        final long startTime = System.currentTimeMillis();

	        post(new ZoomToPointRunnable(this, startTime, dx, deltaX, dy, deltaY, oldScale, targetScale, xd, yd));
		} else {
			int centerX = getWidth() / 2;
			int centerY = getHeight() / 2;
	        if (currentBitmap == null || currentBitmap.isRecycled()) {
	            return;
	        }

	        int destX = (int) getTranslateX(suppMatrix);
	        int destY = (int) getTranslateY(suppMatrix);
	        
	        final float oldScale = getScale();
	        final long startTime = System.currentTimeMillis();
	        post(new ZoomAnimationRunnable(this, startTime, oldScale, destX, destY, centerX, centerY));
		}
	}

	/**
	 * Divides the remaining scale change by 300 and posts it with the start time and the pivot.
	 */
	protected void animateZoom(final float scaleTo, final float centerX, final float centerY) {
		float dz = (scaleTo - getScale()) / 300;

		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();
		
		post(new ScaleToPointRunnable(this, startTime, oldScale, dz, centerX, centerY));
	}
	
	/**
	 * For each enabled axis, an image smaller than the view is centered; otherwise a gap at the
	 * top/left or bottom/right is closed by moving that edge to the view border. Example: view
	 * height 1920 and image height 810 starting at 0 give deltaY = (1920 - 810) / 2 - 0 = 555.
	 * Does nothing without a bitmap.
	 */
	public final void centerImage(boolean vertical, boolean horizontal) {
		if (currentBitmap == null) {
			return;
		}
		
		Matrix matrix = getDisplayMatrix();
		float[] srcPoints = new float[] { 0, 0 };
		float[] dstPoints = new float[] {
				currentBitmap.getWidth(),
				currentBitmap.getHeight()
		};
		matrix.mapPoints(srcPoints);
		matrix.mapPoints(dstPoints);
		
		float deltaH = dstPoints[1] - srcPoints[1];
		float deltaW = dstPoints[0] - srcPoints[0];
		
		float deltaX = 0;
		float deltaY = 0;
		
		if (vertical) {
			int viewHeight = getHeight();
			if (deltaH < viewHeight) {
				deltaY = (viewHeight - deltaH) / 2 - srcPoints[1];
			} else if (srcPoints[1] > 0) {
				deltaY = -srcPoints[1];
			} else if (dstPoints[1] < viewHeight) {
				deltaY = getHeight() - dstPoints[1];
			}
		}
		
		if (horizontal) {
			int viewW = getWidth();
			if (deltaW < viewW) {
				deltaX = (viewW - deltaW) / 2 - srcPoints[0];
			} else if (srcPoints[0] > 0) {
				deltaX = -srcPoints[0];
			} else if (dstPoints[0] < viewW) {
				deltaX = viewW - dstPoints[0];
			}
		}
		
		postTranslate(deltaX, deltaY);
		applyMatrix();
	}
	
	/**
	 * Images must arrive through setBitmap or setImageBitmap so the matrices and currentBitmap
	 * stay in step.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		throw new UnsupportedOperationException("This class doesn't support this function");
	}
	
	@Override
	public void setImageResource(int resId) {
		throw new UnsupportedOperationException("This class doesn't support this function");
	}
	
	@Override
	public void setScaleType(ScaleType scaleType) {
		throw new UnsupportedOperationException("This class doesn't support this function, only can use matrix");
	}
	
	public final void resetMatrix() {
		suppMatrix.reset();
		applyMatrix();
	}
	
	@Override
	public final Paint getPaint() {
		return paint;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// With drawDisabled true, ImageView's own drawing is skipped.
		if (!drawDisabled) {
			super.onDraw(canvas);
		}
	}

	/**
	 * scale is an absolute target for the suppMatrix scale, capped at maxScale and turned into a
	 * ratio of the current scale. Example: current 2, requested 8 and maxScale 6 give a delta of
	 * 3. centerImage then re-applies the matrix with both axes adjusted.
	 */
	protected void zoomAt(float scale, float centerX, float centerY) {
		float scaleTo = scale;
		if (scaleTo > maxScale) {
			scaleTo = maxScale;
		}
		float delta = scaleTo / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		this.setImageMatrix(getDisplayMatrix());
		centerImage(true, true);
	}
	
}
