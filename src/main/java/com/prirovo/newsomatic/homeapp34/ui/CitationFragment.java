package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;

public class CitationFragment extends BaseFragment {

	public static CitationFragment getInstance(Bundle args) {
		CitationFragment frag = new CitationFragment();
		frag.setArguments(args);
		return frag;
	}
}
