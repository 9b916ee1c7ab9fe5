/*
 * Builds Edition models, with their articles, from an editions reply: ArticleHandler.readReply
 * parses the body and ArticleHandler.readArticle builds each article. Any bad field throws, so the
 * caller gets every edition or none.
 */
package com.prirovo.newsomatic.homeapp34.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.prirovo.newsomatic.homeapp34.model.Edition;

/**
 * Reads a backhome.php / backpast.php reply, {"result":"OK","editions":[{..., "articles":[...]}]},
 * into an EditionResponse; every article, question and answer carries its edition's index and id.
 */
public class EditionHandler extends JSONHandler {

	public EditionHandler(Context context, NewsApiTypes apiType) {
		super(context, apiType);
	}

	@Override
	public APIResponse parseAndGetResponse(String data) throws APIHandlingException {
		Object reply = ArticleHandler.readReply(data);
		EditionResponse response = new EditionResponse();
		try {
			// A top level that is not an object goes through the JSONException catch below, so it
			// is wrapped with the same message as any other bad field.
			if (!(reply instanceof JSONObject)) {
				throw new JSONException("not an object");
			}
			// editions, editionID, editionIndex and articles must be present; for the opt fields
			// optString gives "" and optLong gives 0 when they are absent.
			JSONArray editions = ((JSONObject) reply).getJSONArray("editions");
			for (int i = 0; i < editions.length(); i++) {
				JSONObject e = editions.getJSONObject(i);
				Edition edition = new Edition();
				edition.editionID = e.getString("editionID");
				edition.editionIndex = e.getInt("editionIndex");
				edition.editionSequence = e.optString("editionSequence");
				edition.editiondate = e.optString("editiondate");
				edition.imageUrl = e.optString("imageUrl");
				edition.timestamp = e.optLong("timestamp");
				edition.isNewsBiteAvail = e.optString("isNewsBiteAvail");
				edition.poll_url = e.optString("poll_url");
				edition.poll_activated = e.optString("poll_activated");
				JSONArray articles = e.getJSONArray("articles");
				for (int k = 0; k < articles.length(); k++) {
					// k + 1 numbers the articles from 1: the array's first entry is passed as 1.
					edition.addArticle(ArticleHandler.readArticle(articles.getJSONObject(k), k + 1,
							edition.editionIndex, edition.editionID));
				}
				response.editions.add(edition);
			}
		} catch (JSONException e) {
			throw new APIHandlingException("invalid editions: " + data, e);
		}
		return response;
	}
}
