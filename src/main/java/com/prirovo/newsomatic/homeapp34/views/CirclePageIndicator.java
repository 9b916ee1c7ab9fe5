package com.prirovo.newsomatic.homeapp34.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
	}

	public void setCurrentItem(int item) {
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
	}

	public void setStrokeColor(int color) {
	}
}
