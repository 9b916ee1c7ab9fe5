/*
 * Draws one circle per pager page in a horizontally centred row, filling the current page's circle
 * and outlining every circle. setViewPager registers this view as a page-change listener on the
 * pager; onPageSelected then updates mCurrentPage and redraws, and all three callbacks are passed
 * on to the optional listener. Styling comes from the CirclePageIndicator attributes, with
 * defaults in dp. setCurrentItem calls the pager directly, so it needs setViewPager to have run
 * first.
 */
package com.prirovo.newsomatic.homeapp34.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.prirovo.newsomatic.homeapp34.R;

/**
 * A row of circles under a ViewPager, one per page, the current one filled. It listens to the
 * pager and passes the page changes on to the listener given with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Fill for every circle except the current one; it is transparent by default, so those circles
	 * show only their outline.
	 */
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pixels per dp, used for the defaults: a 4dp radius and a 1dp stroke.
		float dp = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, 4 * dp);
		mPaintPage.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, Color.TRANSPARENT));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, Color.LTGRAY));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, dp));
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, Color.WHITE));
		// The TypedArray is recycled once all attributes have been read.
		a.recycle();
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		mPager.addOnPageChangeListener(this);
		invalidate();
	}

	public void setCurrentItem(int item) {
		// Records the page here as well, so the filled circle moves even before the pager reports
		// the selection.
		mPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setStrokeColor(int color) {
		mPaintStroke.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height fits one circle and its stroke: at density 2 the defaults give 2·8 + 2 = 18, plus
		// padding and 1. Width takes whatever the parent's spec allows.
		int height = (int) (2 * mRadius + mPaintStroke.getStrokeWidth()) + getPaddingTop()
				+ getPaddingBottom() + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a pager with an adapter has been set.
		if (mPager == null || mPager.getAdapter() == null) {
			return;
		}
		int count = mPager.getAdapter().getCount();
		// Centres sit three radii apart, leaving one radius of gap between neighbouring circles.
		float step = 3 * mRadius;
		// Centres the row: with 3 pages, radius 8 and width 200, step is 24 and left is (200 − 48)
		// / 2 = 76, giving centres at 76, 100 and 124.
		float left = (getWidth() - (count - 1) * step) / 2;
		// Offset by half the stroke so the stroke's top edge sits on the top padding.
		float cy = getPaddingTop() + mRadius + mPaintStroke.getStrokeWidth() / 2;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
			// The outline is drawn after the fill so it stays visible on top of it.
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a completed selection moves the filled circle; onPageScrolled does not redraw
		// during a swipe.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
