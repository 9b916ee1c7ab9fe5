package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;

public class AuthorFragment extends BaseFragment {

	public static AuthorFragment getInstance(Bundle args) {
		AuthorFragment frag = new AuthorFragment();
		frag.setArguments(args);
		return frag;
	}
}
