/*
 * Creates the SQLite schema in one onCreate pass: an Editions table, the Article table and one
 * Saved_Article table for each of users 1 to 3 sharing ARTICLE_COLUMNS, question and answer
 * tables, game tables keyed by edition index, plus Draw, Article_Detail and ReadEdition.
 */
package com.prirovo.newsomatic.homeapp34.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: every table NewsOMeticContentProvider names.
 */
public class NewsOMeticDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "newsometic.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when the file does not exist yet, so a changed schema
	 * reaches installed copies only with a higher version, which calls onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Columns an article row has, in the Article table and in each user's Saved_Article table.
	 */
	private static final String ARTICLE_COLUMNS = "_id INTEGER, Edition_Index INTEGER, Edition_Id TEXT, "
			+ "Spanish TEXT, French TEXT, Arab TEXT, article_fact TEXT, article_act TEXT, Article_Text TEXT, "
			+ "spanish_text TEXT, french_text TEXT, arabic_text TEXT, Header1 TEXT, Titre1 TEXT, Fond1 TEXT, "
			+ "Soustitre1 TEXT, Soustitre2 TEXT, Fond11 TEXT, Caption11 TEXT, Caption12 TEXT, Author1 TEXT, "
			+ "Bio1 TEXT, Video1 TEXT, Sound1 TEXT, Sound2 TEXT, sound_french TEXT, sound_arabic TEXT, "
			+ "presenceimage1 TEXT, presencesound1 TEXT, presencesound2 TEXT, presencevideo1 TEXT, "
			+ "Caption11_spanish TEXT, frenchCaption TEXT, arabicCaption TEXT, presencesound_french TEXT, "
			+ "presencesound_arabic TEXT, poll_activated TEXT, poll_url TEXT, edtiondate TEXT, author_info TEXT, "
			+ "Citation TEXT, Article_Image_Url TEXT, Article_Image_Backg_Url TEXT, thumb_image_url TEXT, "
			+ "timestamp TEXT, update_timestamp TEXT, questions_available TEXT, ques_avail TEXT, "
			+ "article_slideshow TEXT, PRIMARY KEY (Edition_Id, _id)";

	public NewsOMeticDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Editions is keyed by a text _id, so each id is stored once.
		db.execSQL("CREATE TABLE Editions (_id TEXT PRIMARY KEY, Edition_Index INTEGER, Edition_Date TEXT, "
				+ "Edition_Sequence TEXT, Image_Url TEXT, timestamp INTEGER, newsbite_avail TEXT, "
				+ "poll_url TEXT, poll_activated TEXT)");
		// Article's key is the pair (Edition_Id, _id): a second row with the same pair breaks the
		// key.
		db.execSQL("CREATE TABLE Article (" + ARTICLE_COLUMNS + ")");
		// Users 1, 2 and 3 get Saved_Article1 to Saved_Article3; SavedArticles.CONTENT_URI appends
		// the user id to the same prefix.
		for (int user = 1; user <= 3; user++) {
			db.execSQL("CREATE TABLE Saved_Article" + user + " (" + ARTICLE_COLUMNS + ")");
		}
		db.execSQL("CREATE TABLE Questions (_id INTEGER PRIMARY KEY AUTOINCREMENT, Question_id TEXT, "
				+ "Article_Id INTEGER, Edition_Index INTEGER, Edition_Id TEXT, question TEXT, type TEXT, "
				+ "user_answer TEXT)");
		db.execSQL("CREATE TABLE Answers (_id INTEGER PRIMARY KEY AUTOINCREMENT, Answer_id TEXT, "
				+ "Question_id TEXT, Article_Id INTEGER, Edition_Index INTEGER, Edition_Id TEXT, "
				+ "question_text TEXT, answer_text TEXT, is_correct TEXT)");
		// Timeline and MysteryWord rows carry only Edition_Index as a link, the column GameHandler
		// deletes by before storing a new reply.
		db.execSQL("CREATE TABLE Timeline (_id INTEGER PRIMARY KEY AUTOINCREMENT, Edition_Index INTEGER, "
				+ "event_date TEXT, event TEXT, years TEXT, answer TEXT)");
		db.execSQL("CREATE TABLE MysteryWord (_id INTEGER PRIMARY KEY AUTOINCREMENT, Edition_Index INTEGER, "
				+ "word TEXT, clue TEXT)");
		db.execSQL("CREATE TABLE Draw (_id INTEGER PRIMARY KEY AUTOINCREMENT, Edition_Index INTEGER, "
				+ "draw TEXT, draw_url TEXT)");
		// Article_Detail has no primary key, so repeated inserts for the same _id keep every copy.
		db.execSQL("CREATE TABLE Article_Detail (_id INTEGER, Edition_Index INTEGER, detail TEXT)");
		// read_flag starts at 0 for a row inserted without it.
		db.execSQL("CREATE TABLE ReadEdition (_id TEXT PRIMARY KEY, read_flag INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
