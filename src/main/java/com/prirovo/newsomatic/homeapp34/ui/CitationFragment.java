/*
 * Shows the article's quote text in the overlay layout, read through OverlayFragment's
 * readArticle.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.R;

/**
 * The quote of the article.
 */
public class CitationFragment extends OverlayFragment {

	/**
	 * The bundle is kept as the fragment's arguments, so it must hold what readArticle reads.
	 */
	public static CitationFragment getInstance(Bundle args) {
		CitationFragment frag = new CitationFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflate(inflater, container, R.layout.fragment_citation);
		((TextView) v.findViewById(R.id.webview_citation)).setText(readArticle().citation);
		return v;
	}
}
