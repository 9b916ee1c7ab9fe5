package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;

public class RateFragment extends BaseFragment {

	public static RateFragment getInstance(Bundle args) {
		RateFragment frag = new RateFragment();
		frag.setArguments(args);
		return frag;
	}
}
