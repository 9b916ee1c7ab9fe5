package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;

public class FactFragment extends BaseFragment {

	public static FactFragment getInstance(Bundle args) {
		FactFragment frag = new FactFragment();
		frag.setArguments(args);
		return frag;
	}
}
