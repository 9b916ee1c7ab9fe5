/*
 * Plays the logo sound when sound is on, then starts SyncTask. On a worker thread, SyncTask
 * fetches the current and old editions for the saved grade through APIExecutor and EditionHandler.
 * Only after both fetches succeed does it call dropUnlisted, then storeEdition for each edition,
 * which calls storeArticle for each article; a failed fetch leaves the stored editions untouched.
 * Back on the UI thread, the result either opens HomeActivity or falls back to any stored
 * editions, and shows an alert when there are none.
 */
package com.prirovo.newsomatic.homeapp34;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.EditionHandler;
import com.prirovo.newsomatic.homeapp34.api.EditionResponse;
import com.prirovo.newsomatic.homeapp34.model.Answer;
import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.model.Edition;
import com.prirovo.newsomatic.homeapp34.model.Question;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;
import com.prirovo.newsomatic.homeapp34.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Launcher: plays the logo sound, syncs the current and past editions into the provider for the
 * saved grade, then opens the home screen.
 */
public class SplashActivity extends BaseActivity implements APIConstants {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (PrefrenceUtils.isSoundOn()) {
			SoundManager.getInstance(this).playSound(SoundManager.Sounds.NEWSOMETIC_LOGO, 1.0f);
		}
		// The sync does network and provider work, so it runs off the UI thread; onPostExecute
		// then decides whether the home screen opens.
		new SyncTask().execute();
	}

	private class SyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Without a connection it returns false at once and never touches the stored data.
			if (!Utils.isConnectingToInternet(SplashActivity.this)) {
				return false;
			}
			APIExecutor executor = new APIExecutor(NewsOMeticApplication.getInstance());
			Map<String, String> requestParams = new LinkedHashMap<String, String>();
			// Both requests send the same single parameter, the saved grade.
			requestParams.put(PARAM_GRADE, PrefrenceUtils.getGrade());
			List<Edition> editions = new ArrayList<Edition>();
			try {
				// The editions of both replies are collected first; nothing is written until the
				// whole loop has finished.
				for (NewsApiTypes type : new NewsApiTypes[] { NewsApiTypes.CURRENT_EDITION,
						NewsApiTypes.OLD_EDITION }) {
					EditionResponse response = (EditionResponse) executor.executeAndGet(type.url,
							requestParams, new EditionHandler(NewsOMeticApplication.getInstance(), type),
							APIExecutor.RequestType.GET);
					editions.addAll(response.editions);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in either request returns false before dropUnlisted runs, so a
				// half-fetched list cannot delete stored editions.
				return false;
			} finally {
				// The executor is released whether the requests succeeded or threw.
				executor.release();
			}
			// Dropping comes first, then each listed edition is rewritten in full.
			dropUnlisted(getContentResolver(), editions);
			for (Edition edition : editions) {
				storeEdition(getContentResolver(), edition);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean synced) {
			if (synced) {
				openHome();
				return;
			}
			((TextView) findViewById(R.id.splash_loading_label)).setText(R.string.splashscreen_network_error);
			Cursor stored = getContentResolver().query(NewsOMeticContract.Editions.CONTENT_URI, null,
					null, null, null);
			// Any edition stored by an earlier sync is enough to open the home screen offline,
			// with a toast about the failed sync.
			boolean hasEditions = stored.getCount() > 0;
			stored.close();
			if (hasEditions) {
				Toast.makeText(getApplicationContext(), R.string.splashscreen_network_error, Toast.LENGTH_LONG).show();
				openHome();
			} else {
				// With nothing stored there is nothing to show, so the splash stays up under an
				// alert instead of opening home.
				ExceptionAlert(getString(R.string.network_error), getString(R.string.splashscreen_network_error));
			}
		}
	}

	private void openHome() {
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing removes the splash from the back stack, so going back from home does not
		// return here.
		finish();
	}

	/**
	 * Removes the stored editions the server no longer lists, with their articles, questions and
	 * answers; saved articles have their own tables and stay.
	 */
	static void dropUnlisted(ContentResolver resolver, List<Edition> editions) {
		String[] listed = new String[editions.size()];
		for (int i = 0; i < listed.length; i++) {
			listed[i] = editions.get(i).editionID;
		}
		// Builds one placeholder per listed id; for ids A and B the selection becomes _id NOT IN
		// (?,?), with A and B bound in order.
		String notListed = " NOT IN (" + TextUtils.join(",", Collections.nCopies(listed.length, "?")) + ")";
		resolver.delete(NewsOMeticContract.Editions.CONTENT_URI, "_id" + notListed, listed);
		// Articles, questions and answers are matched on Edition_Id, which holds the same id that
		// editions keep in _id.
		resolver.delete(NewsOMeticContract.Articles.CONTENT_URI, "Edition_Id" + notListed, listed);
		resolver.delete(NewsOMeticContract.Questions.CONTENT_URI, "Edition_Id" + notListed, listed);
		resolver.delete(NewsOMeticContract.Answers.CONTENT_URI, "Edition_Id" + notListed, listed);
	}

	/**
	 * Replaces the stored edition and its articles with the ones just fetched; its read mark stays.
	 */
	static void storeEdition(ContentResolver resolver, Edition edition) {
		String[] editionArg = new String[] { edition.editionID };
		// The old row is deleted before the insert, so a re-fetched edition replaces its row
		// instead of adding a second one.
		resolver.delete(NewsOMeticContract.Editions.CONTENT_URI, "_id = ?", editionArg);
		ContentValues values = new ContentValues();
		values.put("_id", edition.editionID);
		values.put("Edition_Index", edition.editionIndex);
		values.put("Edition_Date", edition.editiondate);
		values.put("Edition_Sequence", edition.editionSequence);
		values.put("Image_Url", edition.imageUrl);
		values.put("timestamp", edition.timestamp);
		resolver.insert(NewsOMeticContract.Editions.CONTENT_URI, values);
		Cursor read = resolver.query(NewsOMeticContract.EditionRead.CONTENT_URI, null, "_id = ?",
				editionArg, null);
		// A read row with read_flag 0 is created only when none exists, so an edition already
		// marked read keeps its mark through every sync.
		if (read.getCount() == 0) {
			ContentValues readValues = new ContentValues();
			readValues.put("_id", edition.editionID);
			readValues.put("read_flag", 0);
			resolver.insert(NewsOMeticContract.EditionRead.CONTENT_URI, readValues);
		}
		read.close();
		for (Article article : edition.articleList) {
			storeArticle(resolver, article);
		}
	}

	/**
	 * Stores the article's row with its questions and answers, in place of any stored before; the
	 * row's own answered mark (ques_avail "2") and fetched slideshow stay.
	 */
	static void storeArticle(ContentResolver resolver, Article article) {
		// Article rows are keyed by edition id and article id together; questions and answers
		// carry the same pair in Edition_Id and Article_Id.
		String[] articleArgs = new String[] { article.editionId, String.valueOf(article.articleId) };
		ContentValues values = NewsOMeticContract.Articles.toValues(article);
		// The old values must be read before the deletes below, which remove the only stored copy
		// of them.
		Cursor old = resolver.query(NewsOMeticContract.Articles.CONTENT_URI,
				new String[] { "ques_avail", "article_slideshow" }, "Edition_Id = ? AND _id = ?", articleArgs, null);
		if (old.moveToFirst()) {
			// Only the answered mark "2" carries over; any other stored ques_avail gives way to
			// the fetched value.
			if ("2".equals(old.getString(0))) {
				values.put("ques_avail", "2");
			}
			// The stored slideshow overrides whatever toValues put there, even when the stored
			// value is null.
			values.put("article_slideshow", old.getString(1));
		}
		old.close();
		resolver.delete(NewsOMeticContract.Articles.CONTENT_URI, "Edition_Id = ? AND _id = ?", articleArgs);
		resolver.delete(NewsOMeticContract.Questions.CONTENT_URI, "Edition_Id = ? AND Article_Id = ?", articleArgs);
		resolver.delete(NewsOMeticContract.Answers.CONTENT_URI, "Edition_Id = ? AND Article_Id = ?", articleArgs);
		resolver.insert(NewsOMeticContract.Articles.CONTENT_URI, values);
		// Each question and each answer row repeats the article's ids, which is what the
		// per-article deletes above match on.
		for (Question question : article.quesList) {
			ContentValues q = new ContentValues();
			q.put("Question_id", question.question_id);
			q.put("Article_Id", article.articleId);
			q.put("Edition_Index", article.editionIndex);
			q.put("Edition_Id", article.editionId);
			q.put("question", question.question);
			q.put("type", question.type);
			resolver.insert(NewsOMeticContract.Questions.CONTENT_URI, q);
			for (Answer answer : question.answerList) {
				ContentValues a = new ContentValues();
				a.put("Answer_id", answer.answer_id);
				a.put("Question_id", question.question_id);
				a.put("Article_Id", article.articleId);
				a.put("Edition_Index", article.editionIndex);
				a.put("Edition_Id", article.editionId);
				a.put("question_text", answer.question_text);
				a.put("answer_text", answer.answer_text);
				a.put("is_correct", answer.is_correct);
				resolver.insert(NewsOMeticContract.Answers.CONTENT_URI, a);
			}
		}
	}
}
