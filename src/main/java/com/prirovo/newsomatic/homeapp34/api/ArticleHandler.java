package com.prirovo.newsomatic.homeapp34.api;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.prirovo.newsomatic.homeapp34.model.Answer;
import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.model.Question;

/**
 * Reads a texte.php / textepast.php reply, {"result":"OK", ..., "article":{...}}, into an
 * ArticleResponse. Any other JSON reply (edition_view.php, for instance) gives an empty Article
 * and its raw body; only a body that is not JSON, or {"result":"ERROR","error":...}, throws.
 */
public class ArticleHandler extends JSONHandler {

	public ArticleHandler(Context context, NewsApiTypes apiType) {
		super(context, apiType);
	}

	@Override
	public APIResponse parseAndGetResponse(String data) throws APIHandlingException {
		Object reply = readReply(data);
		Article article = new Article();
		try {
			JSONObject a = reply instanceof JSONObject ? ((JSONObject) reply).optJSONObject("article") : null;
			if (a != null) {
				article = readArticle(a, a.optInt("articleId"), a.optInt("editionIndex"), a.optString("editionId"));
			}
		} catch (JSONException e) {
			throw new APIHandlingException("invalid article: " + data, e);
		}
		return new ArticleResponse(article, data);
	}

	/**
	 * Parses any JSON value; an object whose result is there and not OK throws with its error text.
	 */
	static Object readReply(String data) throws APIHandlingException {
		Object reply;
		try {
			reply = new JSONTokener(data).nextValue();
		} catch (JSONException e) {
			throw new APIHandlingException("invalid reply: " + data, e);
		}
		if (reply instanceof JSONObject) {
			JSONObject o = (JSONObject) reply;
			if (o.has("result") && !"OK".equals(o.optString("result"))) {
				throw new APIHandlingException("reply not OK: " + data)
						.setStatusMessage(o.optString("error", o.optString("result")));
			}
		}
		return reply;
	}

	/**
	 * Sets every String field of the article whose name is a key of the object.
	 */
	static void fillStrings(Article article, JSONObject o) {
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String key = keys.next();
			try {
				Field f = Article.class.getField(key);
				if (f.getType() == String.class && !o.isNull(key)) {
					f.set(article, o.optString(key));
				}
			} catch (NoSuchFieldException | IllegalAccessException e) {
				// a key that is no Article field is skipped
			}
		}
	}

	/**
	 * One article of a texte.php or backhome.php reply with its questions and answers, all carrying
	 * the given ids.
	 */
	static Article readArticle(JSONObject o, int articleId, int editionIndex, String editionId) throws JSONException {
		Article article = new Article();
		fillStrings(article, o);
		article.articleId = articleId;
		article.editionIndex = editionIndex;
		article.editionId = editionId;
		JSONArray questions = o.optJSONArray("questions");
		for (int i = 0; questions != null && i < questions.length(); i++) {
			JSONObject q = questions.getJSONObject(i);
			Question question = new Question();
			question.articleId = articleId;
			question.editionIndex = editionIndex;
			question.editionId = editionId;
			question.question_id = q.optString("question_id");
			question.question = q.optString("question");
			question.type = q.optString("type");
			JSONArray answers = q.optJSONArray("answers");
			for (int k = 0; answers != null && k < answers.length(); k++) {
				JSONObject a = answers.getJSONObject(k);
				Answer answer = new Answer();
				answer.articleId = articleId;
				answer.editionIndex = editionIndex;
				answer.editionId = editionId;
				answer.answer_id = a.optString("answer_id");
				answer.question_text = question.question;
				answer.answer_text = a.optString("answer_text");
				answer.is_correct = a.optString("is_correct");
				question.addAns(answer);
			}
			article.addQues(question);
		}
		return article;
	}
}
