package com.prirovo.newsomatic.homeapp34.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public class ButtonPagerAdapter extends PagerAdapter {

	public ButtonPagerAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
