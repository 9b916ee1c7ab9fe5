package com.prirovo.newsomatic.homeapp34;

import android.os.Bundle;

import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.ui.BaseFragment;

public class DetailFragment extends BaseFragment {

	public static DetailFragment newInstance(int articleId, int editionIndex, String editionId, int position) {
		return new DetailFragment();
	}

	public Article getArticle() {
		return null;
	}

	public String getAudioUrl() {
		return null;
	}

	public void getUpdateData() {
	}

	public void leftLayoutGone() {
	}

	public void logArticleEvent(String category, String event, boolean timed) {
	}

	public void addQuestionFragment(Bundle bundle) {
	}
}
