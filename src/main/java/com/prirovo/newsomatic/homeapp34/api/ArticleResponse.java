package com.prirovo.newsomatic.homeapp34.api;

import com.prirovo.newsomatic.homeapp34.model.Article;

/**
 * The article an ArticleHandler or PrintValuesHandler read, with the reply's raw body.
 */
public class ArticleResponse implements APIResponse {

	private final Article article;
	private final String detail;

	public ArticleResponse(Article article, String detail) {
		this.article = article;
		this.detail = detail;
	}

	/**
	 * The parsed article; an empty Article (all fields null) when the reply held none.
	 */
	public Article getArticleValues() {
		return article;
	}

	/**
	 * The body of the reply as it came.
	 */
	public String getArticleDetail() {
		return detail;
	}
}
