package com.prirovo.newsomatic.homeapp34.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirovo.newsomatic.homeapp34.ui.DrawingFragment;

import java.util.ArrayList;

/**
 * A white page drawn on with the finger. Each finished stroke (Object[] {Path, Paint}) and each
 * paint bucket fill (int[] {x, y, color}) is one operation; the picture is the operations applied
 * in turn on the page's bitmap, so undo drops the last one and applies the rest again.
 */
public class DrawView extends View {

	public enum DrawingObject {
		PENCIL, MARKER, BRUSH, ERASOR, PAINT_BUCKET
	}

	private final ArrayList<Object> mOperations = new ArrayList<Object>();
	private DrawingObject mObject = DrawingObject.PENCIL;
	private int mColor = Color.BLACK;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	// The stroke the finger is drawing now and its paint.
	private Path mPath;
	private Paint mPaint;
	private View mUndoButton;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The button enabled only while there is an operation to undo. */
	public void setUndoButton(View undoButton) {
		mUndoButton = undoButton;
	}

	/** The view needs nothing from the fragment that hosts it. */
	public void setDrawingFragment(DrawingFragment fragment) {
	}

	public void setDrawingColor(int color) {
		mColor = color;
	}

	public void setDrawingObject(DrawingObject object) {
		mObject = object;
	}

	/** Removes the last operation. */
	public void undoDrawingOperation() {
		if (!mOperations.isEmpty()) {
			mOperations.remove(mOperations.size() - 1);
			repaint();
		}
	}

	public boolean isDrawSomething() {
		return !mOperations.isEmpty();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		repaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		if (mPath != null) {
			canvas.drawPath(mPath, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mObject == DrawingObject.PAINT_BUCKET) {
				add(new int[] { (int) x, (int) y, mColor });
				return true;
			}
			mPaint = newPaint();
			mPath = new Path();
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPath != null) {
				mPath.lineTo(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPath != null) {
				mPath.lineTo(x, y);
				add(new Object[] { mPath, mPaint });
				mPath = null;
			}
			break;
		}
		invalidate();
		return true;
	}

	/** Pencil thin, marker wide and see-through, brush wide and soft, eraser wide and white. */
	private Paint newPaint() {
		float dp = getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(mColor);
		switch (mObject) {
		case MARKER:
			paint.setStrokeWidth(20 * dp);
			paint.setAlpha(0x80);
			break;
		case BRUSH:
			paint.setStrokeWidth(16 * dp);
			paint.setMaskFilter(new BlurMaskFilter(6 * dp, BlurMaskFilter.Blur.NORMAL));
			break;
		case ERASOR:
			paint.setStrokeWidth(24 * dp);
			paint.setColor(Color.WHITE);
			break;
		default:
			paint.setStrokeWidth(3 * dp);
		}
		return paint;
	}

	private void add(Object operation) {
		mOperations.add(operation);
		apply(operation);
		mUndoButton.setEnabled(true);
		invalidate();
	}

	/** Clears the page and applies every operation again. */
	private void repaint() {
		mBitmap.eraseColor(Color.WHITE);
		for (Object operation : mOperations) {
			apply(operation);
		}
		mUndoButton.setEnabled(!mOperations.isEmpty());
		invalidate();
	}

	private void apply(Object operation) {
		if (operation instanceof int[]) {
			fill((int[]) operation);
		} else {
			Object[] stroke = (Object[]) operation;
			mCanvas.drawPath((Path) stroke[0], (Paint) stroke[1]);
		}
	}

	/** Paints the area of one colour around the touched pixel (4-neighbour flood fill). */
	private void fill(int[] op) {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int start = Math.min(Math.max(op[1], 0), h - 1) * w + Math.min(Math.max(op[0], 0), w - 1);
		int[] pixels = new int[w * h];
		mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int target = pixels[start];
		if (target == op[2]) {
			return;
		}
		// Each pixel is painted when it is pushed, so it is pushed at most once.
		int[] stack = new int[w * h];
		int n = 0;
		pixels[start] = op[2];
		stack[n++] = start;
		while (n > 0) {
			int p = stack[--n];
			int x = p % w;
			int[] next = { x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, p - w, p + w };
			for (int q : next) {
				if (q >= 0 && q < pixels.length && pixels[q] == target) {
					pixels[q] = op[2];
					stack[n++] = q;
				}
			}
		}
		mBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}
}
