/*
 * Exposes the app's SQLite tables through content Uris. A static UriMatcher turns each Uri path
 * into an integer code, and that code picks a table name for insert, a SelectionBuilder for query,
 * update and delete, or a MIME type for getType. Query uses buildExpandedSelection, which adds a
 * questions-to-answers join; update and delete use buildSimpleSelection, which covers only plain
 * tables. Insert, update and delete each notify observers of the Uri they were called with, and
 * query registers its cursor on its own Uri. applyBatch runs a list of operations inside one
 * database transaction.
 */
package com.prirovo.newsomatic.homeapp34.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.prirovo.newsomatic.homeapp34.utils.SelectionBuilder;

import java.util.ArrayList;

public class NewsOMeticContentProvider extends ContentProvider {
    private static final boolean LOGV = false;
    private static final String TAG = NewsOMeticContentProvider.class.getSimpleName();
    /**
     * Set in onCreate and shared by every call; each operation asks it for a database when it
     * runs.
     */
    private NewsOMeticDatabase mOpenHelper;
    /**
     * Match codes must stay distinct, because every switch below dispatches on them; nothing here
     * depends on their numeric order or on the gaps between them.
     */
    private static final int EDITIONS = 101;
    private static final int ARTICLES = 102;
    private static final int TIMELINES = 103;
    private static final int DRAW = 104;
    private static final int QUESTIONS = 105;
    private static final int ANSWERS = 106;
    private static final int QUES_JOIN_ANS = 107;
    private static final int MYSTERYWORDS = 108;
    private static final int ARTICLE_DETAIL_JOIN_ARTICLE = 112;
    private static final int ARTICLE_DETAIL = 110;
    private static final int ARTICLE_DETAIL_DELETE = 113;
    private static final int SAVED_ARTICLE1 = 114;
    private static final int READ_EDITIONS = 116;
    private static final int SAVED_ARTICLE2 = 117;
    private static final int SAVED_ARTICLE3 = 118;

    /**
     * Built once when the class loads and only read after that. UriMatcher.match returns NO_MATCH
     * (-1) for an unknown Uri, which falls to each switch's default case and throws
     * UnsupportedOperationException.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Registers fixed paths under one authority with no wildcard segments, so only the exact path
     * matches. For example, the path Editions gives EDITIONS, but Editions/5 matches nothing and
     * is rejected by every method.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Editions", EDITIONS);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Articles", ARTICLES);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "TimeLines", TIMELINES);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Draw", DRAW);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Questions", QUESTIONS);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Answers", ANSWERS);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "QuestionsJoinAnswer", QUES_JOIN_ANS);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "MysteryWords", MYSTERYWORDS);
        // ARTICLE_DETAIL_JOIN_ARTICLE and ARTICLE_DETAIL_DELETE match here, but no switch below
        // accepts them, so any call with them throws.
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "ArticledetailJoinArticle", ARTICLE_DETAIL_JOIN_ARTICLE);
        // Article_Detail is accepted by query, update and delete, but it has no case in getType or
        // insert, so those two throw for it.
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Article_Detail", ARTICLE_DETAIL);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Article_Delete", ARTICLE_DETAIL_DELETE);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Saved_Article1", SAVED_ARTICLE1);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Saved_Article2", SAVED_ARTICLE2);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Saved_Article3", SAVED_ARTICLE3);
        matcher.addURI("com.prirovo.newsometics.homeapp34.app.content", "Read_Editions", READ_EDITIONS);
        return matcher;
    }

    public NewsOMeticContentProvider() {
    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        mOpenHelper = new NewsOMeticDatabase(context);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case EDITIONS: {
                return "vnd.android.cursor.dir/vnd.gen.editions";
            }
            case ARTICLES:
                return "vnd.android.cursor.dir/vnd.gen.articles";
            case TIMELINES:
                return "vnd.android.cursor.dir/vnd.gen.timelines";
            case QUES_JOIN_ANS:
                return "vnd.android.cursor.dir/vnd.gen.Questions";
            case DRAW:
                return "vnd.android.cursor.dir/vnd.gen.draw";
            case QUESTIONS:
                return "vnd.android.cursor.dir/vnd.gen.Questions";
            case ANSWERS:
                return "vnd.android.cursor.dir/vnd.gen.Answers";
            case MYSTERYWORDS:
                return "vnd.android.cursor.dir/vnd.gen.mysterywords";
            case SAVED_ARTICLE1:
                return "vnd.android.cursor.dir/vnd.gen.Saved_Article1";
            case SAVED_ARTICLE2:
                return "vnd.android.cursor.dir/vnd.gen.Saved_Article2";
            case SAVED_ARTICLE3:
                return "vnd.android.cursor.dir/vnd.gen.Saved_Article3";
            case READ_EDITIONS:
                return "vnd.android.cursor.dir/vnd.gen.readeditions";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Uses the readable database, since nothing is written here.
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        final int match = sUriMatcher.match(uri);
        // SelectionBuilder applies the caller's selection and arguments to the Uri's table or
        // join. A Uri that matches no code throws inside buildExpandedSelection before any query
        // runs.
        Cursor c = buildExpandedSelection(uri, match).where(selection, selectionArgs).query(db, projection, sortOrder);
        // Observers are notified per Uri, so this cursor reloads only on writes made through the
        // same Uri. Writes through QuestionsJoinAnswer are rejected, so a join cursor is not told
        // about changes made to Questions or Answers through their own Uris.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // If any operation throws, this line is skipped, and endTransaction in the finally
            // block then rolls back every write made in this transaction.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        switch (match) {

            case EDITIONS:
                db.insert("Editions", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned Uri is built from the _ID the caller put into contentValues, not
                // from the row id that db.insert returns. Callers must supply _ID for the Uri to
                // name the new row.
                return NewsOMeticContract.Editions.buildEditionUri(contentValues.getAsString(BaseColumns._ID));
            case ARTICLES:
                db.insert("Article", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return NewsOMeticContract.Articles.buildArticleUri(contentValues.getAsString(BaseColumns._ID));
            case TIMELINES:
                db.insert("Timeline", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return NewsOMeticContract.TimeLines.buildTimeLineUri(contentValues.getAsString(BaseColumns._ID));
            case DRAW:
                db.insert("Draw", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return NewsOMeticContract.Draw.buildDrawUri(contentValues.getAsString(BaseColumns._ID));
            case QUESTIONS:
                db.insert("Questions", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return NewsOMeticContract.Questions.buildQuestionsUri(contentValues.getAsString(BaseColumns._ID));
            case ANSWERS:
                db.insert("Answers", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return NewsOMeticContract.Answers.buildAnswersUri(contentValues.getAsString(BaseColumns._ID));
            case MYSTERYWORDS:
                db.insert("MysteryWord", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return NewsOMeticContract.MysteryWords.buildMysteryWordsUri(contentValues.getAsString(BaseColumns._ID));
            case SAVED_ARTICLE1:
                db.insert("Saved_Article1", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                // All three saved-article tables return a Uri from the same builder, so the Uri
                // alone does not tell which table received the row.
                return NewsOMeticContract.SavedArticles.buildSavedArticleUri(contentValues.getAsString(BaseColumns._ID));
            case READ_EDITIONS:
                db.insert("ReadEdition", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return NewsOMeticContract.EditionRead.buildReadEditionUri(contentValues.getAsString(BaseColumns._ID));
            case SAVED_ARTICLE2:
                db.insert("Saved_Article2", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return NewsOMeticContract.SavedArticles.buildSavedArticleUri(contentValues.getAsString(BaseColumns._ID));
            case SAVED_ARTICLE3:
                db.insert("Saved_Article3", null, contentValues);
                getContext().getContentResolver().notifyChange(uri, null);
                return NewsOMeticContract.SavedArticles.buildSavedArticleUri(contentValues.getAsString(BaseColumns._ID));


            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);

            }
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        final int match = sUriMatcher.match(uri);
        int retVal = builder.where(selection, selectionArgs).delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SelectionBuilder builder = buildSimpleSelection(uri);
        int retVal = builder.where(selection, selectionArgs).update(db, contentValues);
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    /**
     * Maps a Uri to its single table for writes. QuestionsJoinAnswer has no case here, so update
     * and delete through it throw, while query accepts it.
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case EDITIONS:
                return builder.table("Editions");
            case ARTICLES:
                return builder.table("Article");
            case TIMELINES:
                return builder.table("Timeline");
            case DRAW:
                return builder.table("Draw");
            case QUESTIONS:
                return builder.table("Questions");
            case ANSWERS:
                return builder.table("Answers");
            case MYSTERYWORDS:
                return builder.table("MysteryWord");
            case ARTICLE_DETAIL:
                return builder.table("Article_Detail");
            case READ_EDITIONS:
                return builder.table("ReadEdition");
            case SAVED_ARTICLE1:
                return builder.table("Saved_Article1");
            case SAVED_ARTICLE2:
                return builder.table("Saved_Article2");
            case SAVED_ARTICLE3:
                return builder.table("Saved_Article3");

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Uses the same table mapping as buildSimpleSelection plus the questions-answers join, and
     * only query calls it. It takes the code the caller has already matched rather than matching
     * the Uri again.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case EDITIONS:
                return builder.table("Editions");
            case ARTICLES:
                return builder.table("Article");
            case TIMELINES:
                return builder.table("Timeline");
            case DRAW:
                return builder.table("Draw");
            case QUESTIONS:
                return builder.table("Questions");
            case ANSWERS:
                return builder.table("Answers");
            case QUES_JOIN_ANS:
                // LEFT OUTER JOIN keeps questions that have no answers, with their Answers columns
                // null. Question_id exists in both tables, so unqualified references to it would
                // be ambiguous in SQLite; a projection's Question_id is the question's own.
                return builder
                        .table("Questions LEFT OUTER JOIN Answers ON Questions.Question_id=Answers.Question_id ")
                        .mapToTable("Question_id", "Questions");
            case MYSTERYWORDS:
                return builder.table("MysteryWord");
            case ARTICLE_DETAIL:
                return builder.table("Article_Detail");
            case READ_EDITIONS:
                return builder.table("ReadEdition");
            case SAVED_ARTICLE1:
                return builder.table("Saved_Article1");
            case SAVED_ARTICLE2:
                return builder.table("Saved_Article2");
            case SAVED_ARTICLE3:
                return builder.table("Saved_Article3");


            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

}
