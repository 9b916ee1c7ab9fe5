package com.prirovo.newsomatic.homeapp34.ui;

import com.prirovo.newsomatic.homeapp34.model.Article;

public class SavedArticleFragment extends BaseFragment {

	public static SavedArticleFragment newInstance(int articleId, int editionIndex, String editionId) {
		return new SavedArticleFragment();
	}

	public Article getArticle() {
		return null;
	}

	public String getAudioUrl() {
		return null;
	}

	public void loadArticleData(Article article) {
	}
}
