/*
 * Shows the article's fact and act texts in two TextViews of the fragment_fact_view layout.
 */
package com.prirovo.newsomatic.homeapp34.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.R;
import com.prirovo.newsomatic.homeapp34.model.Article;

/**
 * The article's fact and its act (a thing to do).
 */
public class FactFragment extends OverlayFragment {

	/**
	 * The bundle is kept as the fragment's arguments, which Android restores when it recreates the
	 * fragment, so readArticle still finds its data then.
	 */
	public static FactFragment getInstance(Bundle args) {
		FactFragment frag = new FactFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflate(inflater, container, R.layout.fragment_fact_view);
		// One readArticle call feeds both fields, so they come from the same article.
		Article article = readArticle();
		((TextView) v.findViewById(R.id.webview_fact)).setText(article.fact);
		((TextView) v.findViewById(R.id.webview_act)).setText(article.act);
		return v;
	}
}
