package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;

public class LanguageFragment extends BaseFragment {

	public static LanguageFragment getInstance(Bundle args) {
		LanguageFragment frag = new LanguageFragment();
		frag.setArguments(args);
		return frag;
	}
}
