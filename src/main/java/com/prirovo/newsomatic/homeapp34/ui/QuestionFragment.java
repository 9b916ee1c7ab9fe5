package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;

/**
 * The article's questions with their answers, submitted to the server.
 */
public class QuestionFragment extends BaseFragment {

	public static QuestionFragment getInstance(Bundle args) {
		QuestionFragment frag = new QuestionFragment();
		frag.setArguments(args);
		return frag;
	}
}
