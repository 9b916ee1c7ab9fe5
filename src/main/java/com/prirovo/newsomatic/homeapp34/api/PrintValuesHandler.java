/*
 * Checks that a reply carries print values and wraps them, with the raw body, in an
 * ArticleResponse.
 */
package com.prirovo.newsomatic.homeapp34.api;

import android.content.Context;

import org.json.JSONObject;

import com.prirovo.newsomatic.homeapp34.model.Article;

/**
 * Reads an article{N}.php / article{N}past.php reply, {"result":"OK","printcover":..,
 * "printheader":.., ...}, into an ArticleResponse whose article holds the print* values.
 */
public class PrintValuesHandler extends JSONHandler {

	public PrintValuesHandler(Context context, NewsApiTypes apiType) {
		super(context, apiType);
	}

	@Override
	public APIResponse parseAndGetResponse(String data) throws APIHandlingException {
		Object reply = ArticleHandler.readReply(data);
		// printbody is the only key checked; a reply lacking it, or not an object, throws without
		// a JSON cause.
		if (!(reply instanceof JSONObject) || !((JSONObject) reply).has("printbody")) {
			throw new APIHandlingException("no print values: " + data);
		}
		Article article = new Article();
		ArticleHandler.fillStrings(article, (JSONObject) reply);
		// optInt gives 0 when articleId is absent or is not a number.
		article.articleId = ((JSONObject) reply).optInt("articleId");
		return new ArticleResponse(article, data);
	}
}
