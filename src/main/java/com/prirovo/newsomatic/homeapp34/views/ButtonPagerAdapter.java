/*
 * Gives a ViewPager three fixed pages, inflating each layout when the pager asks for it and
 * removing it when the pager destroys it. Every ImageButton at any depth in a page gets the
 * adapter's context as its click listener, so that context must implement View.OnClickListener.
 * isViewFromObject compares by identity because each page view is also the key object returned for
 * it.
 */
package com.prirovo.newsomatic.homeapp34.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.prirovo.newsomatic.homeapp34.R;

/**
 * The three pages of article tool buttons; the context (the article screen) handles their clicks.
 */
public class ButtonPagerAdapter extends PagerAdapter {

	private static final int[] PAGES = new int[] { R.layout.article_values_layout1,
			R.layout.article_values_layout2, R.layout.article_values_layout3 };

	private Context mContext;

	public ButtonPagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated unattached and then added exactly once below, so the pager's container holds
		// the page.
		ViewGroup page = (ViewGroup) LayoutInflater.from(mContext).inflate(PAGES[position], container, false);
		setListener(page);
		container.addView(page);
		return page;
	}

	/**
	 * Walks the page's view tree recursively; children that are neither buttons nor groups are
	 * skipped.
	 */
	private void setListener(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ImageButton) {
				// The cast throws ClassCastException when the context does not implement
				// View.OnClickListener.
				child.setOnClickListener((View.OnClickListener) mContext);
			} else if (child instanceof ViewGroup) {
				setListener((ViewGroup) child);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
