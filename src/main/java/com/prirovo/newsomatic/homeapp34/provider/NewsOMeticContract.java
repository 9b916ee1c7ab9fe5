package com.prirovo.newsomatic.homeapp34.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.prirovo.newsomatic.homeapp34.model.Article;

import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

/**
 * Content URIs of the tables NewsOMeticContentProvider serves.
 */
public class NewsOMeticContract {

	/**
	 * ContentResolver routes a URI to the provider registered under this authority, so this string
	 * must equal the authority the provider is declared with.
	 */
	public static final String CONTENT_AUTHORITY = "com.prirovo.newsometics.homeapp34.app.content";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

	private static Uri buildUri(Uri contentUri, String id) {
		return contentUri.buildUpon().appendPath(String.valueOf(id)).build();
	}

	public static class Editions {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("Editions").build();

		public static Uri buildEditionUri(String id) {
			return buildUri(CONTENT_URI, id);
		}
	}

	public static class Articles {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("Articles").build();

		public static Uri buildArticleUri(String id) {
			return buildUri(CONTENT_URI, id);
		}

		/**
		 * The Article row of an article, in the columns DetailActivity also writes for a saved one.
		 */
		public static ContentValues toValues(Article article) {
			// Keys must match the column names exactly, including Arab and edtiondate;
			// questions_available and article_slideshow are not written, so an insert leaves them
			// null.
			ContentValues cv = new ContentValues();
			// _id together with Edition_Id forms the primary key of the article tables, so one
			// article id may appear once per edition.
			cv.put("_id", article.articleId);
			cv.put("Edition_Index", article.editionIndex);
			cv.put("Edition_Id", article.editionId);
			cv.put("Spanish", article.spanish);
			cv.put("French", article.french);
			cv.put("Arab", article.arabic);
			cv.put("article_fact", article.fact);
			cv.put("article_act", article.act);
			cv.put("Article_Text", article.articleText);
			cv.put("spanish_text", article.spanish_text);
			cv.put("french_text", article.french_text);
			cv.put("arabic_text", article.arabic_text);
			cv.put("Header1", article.header1);
			cv.put("Titre1", article.titre1);
			cv.put("Fond1", article.fond1);
			cv.put("Soustitre1", article.soustitre1);
			cv.put("Soustitre2", article.soustitre2);
			cv.put("Fond11", article.fond11);
			cv.put("Caption11", article.caption11);
			cv.put("Caption12", article.caption12);
			cv.put("Author1", article.author1);
			cv.put("Bio1", article.bio1);
			cv.put("Video1", article.video1);
			cv.put("Sound1", article.sound1);
			cv.put("Sound2", article.sound2);
			cv.put("sound_french", article.sound_french);
			cv.put("sound_arabic", article.sound_arabic);
			cv.put("presenceimage1", article.presenceimage1);
			cv.put("presencesound1", article.presencesound1);
			cv.put("presencesound2", article.presencesound2);
			cv.put("presencevideo1", article.presencevideo1);
			cv.put("presencesound_french", article.presencesound_french);
			cv.put("presencesound_arabic", article.presencesound_arabic);
			cv.put("Caption11_spanish", article.caption11_spanish);
			cv.put("frenchCaption", article.french_caption);
			cv.put("arabicCaption", article.arabic_caption);
			cv.put("poll_activated", article.pollactivated);
			cv.put("poll_url", article.pollurl);
			cv.put("edtiondate", article.edtiondate);
			cv.put("author_info", article.author_info);
			cv.put("Citation", article.citation);
			cv.put("Article_Image_Url", article.articleImageUrl);
			cv.put("Article_Image_Backg_Url", article.articleBackgImageUrl);
			cv.put("thumb_image_url", article.thumb_Image);
			// timestamp and update_timestamp are stored as text, as the article tables declare
			// them.
			cv.put("timestamp", article.timestamp);
			cv.put("update_timestamp", article.update_timestamp);
			cv.put("ques_avail", article.ques_avail);
			return cv;
		}

		/**
		 * The article a row holds, read back from the same columns toValues writes.
		 */
		public static Article fromCursor(Cursor c) {
			// Every getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks
			// that column, so a query must project all 47 columns, not only those a screen shows.
			Article article = new Article();
			// _id and Edition_Index are the two integer columns; every other one is read as a
			// string.
			article.articleId = c.getInt(c.getColumnIndexOrThrow("_id"));
			article.editionIndex = c.getInt(c.getColumnIndexOrThrow("Edition_Index"));
			article.editionId = c.getString(c.getColumnIndexOrThrow("Edition_Id"));
			article.spanish = c.getString(c.getColumnIndexOrThrow("Spanish"));
			article.french = c.getString(c.getColumnIndexOrThrow("French"));
			article.arabic = c.getString(c.getColumnIndexOrThrow("Arab"));
			article.fact = c.getString(c.getColumnIndexOrThrow("article_fact"));
			article.act = c.getString(c.getColumnIndexOrThrow("article_act"));
			article.articleText = c.getString(c.getColumnIndexOrThrow("Article_Text"));
			article.spanish_text = c.getString(c.getColumnIndexOrThrow("spanish_text"));
			article.french_text = c.getString(c.getColumnIndexOrThrow("french_text"));
			article.arabic_text = c.getString(c.getColumnIndexOrThrow("arabic_text"));
			article.header1 = c.getString(c.getColumnIndexOrThrow("Header1"));
			article.titre1 = c.getString(c.getColumnIndexOrThrow("Titre1"));
			article.fond1 = c.getString(c.getColumnIndexOrThrow("Fond1"));
			article.soustitre1 = c.getString(c.getColumnIndexOrThrow("Soustitre1"));
			article.soustitre2 = c.getString(c.getColumnIndexOrThrow("Soustitre2"));
			article.fond11 = c.getString(c.getColumnIndexOrThrow("Fond11"));
			article.caption11 = c.getString(c.getColumnIndexOrThrow("Caption11"));
			article.caption12 = c.getString(c.getColumnIndexOrThrow("Caption12"));
			article.author1 = c.getString(c.getColumnIndexOrThrow("Author1"));
			article.bio1 = c.getString(c.getColumnIndexOrThrow("Bio1"));
			article.video1 = c.getString(c.getColumnIndexOrThrow("Video1"));
			article.sound1 = c.getString(c.getColumnIndexOrThrow("Sound1"));
			article.sound2 = c.getString(c.getColumnIndexOrThrow("Sound2"));
			article.sound_french = c.getString(c.getColumnIndexOrThrow("sound_french"));
			article.sound_arabic = c.getString(c.getColumnIndexOrThrow("sound_arabic"));
			article.presenceimage1 = c.getString(c.getColumnIndexOrThrow("presenceimage1"));
			article.presencesound1 = c.getString(c.getColumnIndexOrThrow("presencesound1"));
			article.presencesound2 = c.getString(c.getColumnIndexOrThrow("presencesound2"));
			article.presencevideo1 = c.getString(c.getColumnIndexOrThrow("presencevideo1"));
			article.presencesound_french = c.getString(c.getColumnIndexOrThrow("presencesound_french"));
			article.presencesound_arabic = c.getString(c.getColumnIndexOrThrow("presencesound_arabic"));
			article.caption11_spanish = c.getString(c.getColumnIndexOrThrow("Caption11_spanish"));
			article.french_caption = c.getString(c.getColumnIndexOrThrow("frenchCaption"));
			article.arabic_caption = c.getString(c.getColumnIndexOrThrow("arabicCaption"));
			// Java field and column names differ in many places (poll_activated into
			// pollactivated, frenchCaption into french_caption), so pairs must be matched with
			// toValues by field, not by name.
			article.pollactivated = c.getString(c.getColumnIndexOrThrow("poll_activated"));
			article.pollurl = c.getString(c.getColumnIndexOrThrow("poll_url"));
			article.edtiondate = c.getString(c.getColumnIndexOrThrow("edtiondate"));
			article.author_info = c.getString(c.getColumnIndexOrThrow("author_info"));
			article.citation = c.getString(c.getColumnIndexOrThrow("Citation"));
			article.articleImageUrl = c.getString(c.getColumnIndexOrThrow("Article_Image_Url"));
			article.articleBackgImageUrl = c.getString(c.getColumnIndexOrThrow("Article_Image_Backg_Url"));
			article.thumb_Image = c.getString(c.getColumnIndexOrThrow("thumb_image_url"));
			article.timestamp = c.getString(c.getColumnIndexOrThrow("timestamp"));
			article.update_timestamp = c.getString(c.getColumnIndexOrThrow("update_timestamp"));
			// ques_avail is read back, while questions_available, also in the table, is neither
			// read nor written here.
			article.ques_avail = c.getString(c.getColumnIndexOrThrow("ques_avail"));
			return article;
		}
	}

	/**
	 * GameHandler deletes and re-inserts this URI's rows by Edition_Index when a timeline reply
	 * arrives.
	 */
	public static class TimeLines {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("TimeLines").build();

		public static Uri buildTimeLineUri(String id) {
			return buildUri(CONTENT_URI, id);
		}
	}

	public static class Draw {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("Draw").build();

		public static Uri buildDrawUri(String id) {
			return buildUri(CONTENT_URI, id);
		}
	}

	/**
	 * Rows link to Answers through Question_id, a text column, not through the autoincrement _id.
	 */
	public static class Questions {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("Questions").build();

		public static Uri buildQuestionsUri(String id) {
			return buildUri(CONTENT_URI, id);
		}
	}

	public static class Answers {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("Answers").build();

		public static Uri buildAnswersUri(String id) {
			return buildUri(CONTENT_URI, id);
		}
	}

	/**
	 * Offers no build*Uri helper, unlike the other tables.
	 */
	public static class QuestionsJoinAnswer {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("QuestionsJoinAnswer").build();
	}

	/**
	 * GameHandler replaces this URI's rows for one edition when a mystery-word reply arrives.
	 */
	public static class MysteryWords {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("MysteryWords").build();

		public static Uri buildMysteryWordsUri(String id) {
			return buildUri(CONTENT_URI, id);
		}
	}

	public static class EditionRead {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("Read_Editions").build();

		public static Uri buildReadEditionUri(String id) {
			return buildUri(CONTENT_URI, id);
		}
	}

	/**
	 * Each user has a table of their own; PrefrenceUtils.setUserID points CONTENT_URI at it.
	 */
	public static class SavedArticles {
		public static Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath("Saved_Article" + PrefrenceUtils.getUserID()).build();

		/**
		 * Reads CONTENT_URI at call time, so the id is appended to whichever user's table it
		 * points to then.
		 */
		public static Uri buildSavedArticleUri(String id) {
			return buildUri(CONTENT_URI, id);
		}
	}
}
