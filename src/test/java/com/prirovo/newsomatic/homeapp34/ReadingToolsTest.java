/*
 * Robolectric tests of the tools on an edition's article pages: fact, citation, author, language
 * and highlight; rating and questions; read-to-me, video, slideshow, drawing and the
 * WriteToRussActivity screen; saving and its limit; closing cursors; printing; and alerts when
 * offline or without a user name. Static helpers find the visible page fragment, click a view and
 * let work settle, read a view's text, wait for an alert by message and dismiss it, read the
 * latest popup's text, and turn the pager to an article. SavedCursors wraps the app's content
 * provider to keep its cursors on saved articles. PrintJobs is a PrintManager shadow that records
 * job names, and print drives the print path through the activity's private mWebView field.
 */
package com.prirovo.newsomatic.homeapp34;

import static com.prirovo.newsomatic.homeapp34.ReadingTest.openEdition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.model.Article;
import com.prirovo.newsomatic.homeapp34.model.Question;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContentProvider;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadingToolsTest extends AppTest {

	static DetailFragment page(DetailActivity d) {
		return ((DetailActivity.DetailPagerAdapter) ((ViewPager) d.findViewById(R.id.detail_viewpager))
				.getAdapter()).getCurrentVisibleFragment();
	}

	static View click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Waiting on a condition that is already true gives work posted by the click a chance to
		// run before the caller checks.
		waitFor(() -> true);
		return v;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for an alert with this message and closes it. */
	static void alert(String message) {
		// The isShowing check keeps a dialog that was already dismissed from matching again, so
		// dismissing here lets a later call with the same message wait for a new alert.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog()
				.isShowing() && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	static String popup(Activity a) {
		// Reads the R.id.text view inside the content of the most recent popup window.
		return text(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), R.id.text);
	}

	static DetailActivity toArticle(DetailActivity d, int n) {
		((ViewPager) d.findViewById(R.id.detail_viewpager)).setCurrentItem(n);
		// Position n holds article n, so the wait ends once the visible page shows that article.
		waitFor(() -> page(d).getArticle().articleId == n);
		return d;
	}

	@Test
	public void factCitationAuthorLanguageAndHighlightOnArticleOne() {
		DetailActivity d = openEdition(startApp(), 0);
		View w = d.getWindow().getDecorView();
		Article a = page(d).getArticle();
		click(d, R.id.btn_fact);
		// The fact tool shows both the article's fact and act texts.
		assertEquals(a.fact, text(w, R.id.webview_fact));
		assertEquals(a.act, text(w, R.id.webview_act));
		click(d, R.id.img_close);
		// Closing removes the fact view from the window.
		assertNull(d.findViewById(R.id.webview_fact));
		click(d, R.id.btn_citation);
		assertEquals(a.citation, text(w, R.id.webview_citation));
		click(d, R.id.btn_author);
		// The author panel shows the name label and the bio text, compared together as one string.
		assertEquals(a.author1 + a.bio1, text(w, R.id.title_author_label)
				+ text(w, R.id.webview_author_info));
		waitFor(() -> ((ImageView) d.findViewById(R.id.webview_author_image)).getDrawable() != null);
		click(d, R.id.btn_language);
		assertEquals("Spanish", text(w, R.id.btn_second_language));
		click(d, R.id.btn_second_language);
		// Choosing Spanish swaps the page's article text for spanish_text.
		waitFor(() -> a.spanish_text.equals(text(page(d).getView(), R.id.article_text)));
		click(d, R.id.btn_highlight);
		assertEquals(d.getString(R.string.highlight_text), popup(d));
		// A word of the article can be selected.
		TextView article = (TextView) page(d).getView().findViewById(R.id.article_text);
		// The cast holds only if the view keeps its text as a Spannable; selecting the first four
		// characters must then give a selection.
		Selection.setSelection((Spannable) article.getText(), 0, 4);
		assertTrue(article.hasSelection());
	}

	@Test
	public void rateAndQuestionsOnArticleTwoStayAnsweredAfterARestart() {
		DetailActivity d = toArticle(openEdition(startApp(), 0), 2);
		View w = d.getWindow().getDecorView();
		click(d, R.id.btn_rate);
		click(d, R.id.btn_awesome);
		// The awesome count becomes "1" while the stinks count stays "0".
		waitFor(() -> "1".equals(text(w, R.id.rate_awesome_label)));
		assertEquals("0", text(w, R.id.rate_stinks_label));
		SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(d), "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.awesome));
		click(d, R.id.btn_awesome);
		// A second rating of the same article only shows this alert.
		alert("You already rated this article.");
		click(d, R.id.img_close);

		click(d, R.id.btn_question);
		View panel = page(d).getView().findViewById(R.id.ques_container);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(d, R.id.submit);
		// Submitting with nothing chosen is refused.
		alert("Please answer every question.");
		int right = 0;
		ViewGroup list = (ViewGroup) panel.findViewById(R.id.quesCont);
		// Each question gets its first choice checked, and right counts the questions whose first
		// answer has is_correct "1"; if only one does, the expected score is "1 / 2".
		for (int i = 0; i < list.getChildCount(); i++) {
			RadioGroup group = (RadioGroup) list.getChildAt(i).findViewById(R.id.radioGroup1);
			group.check(group.getChildAt(0).getId());
			Question q = page(d).getArticle().quesList.get(i);
			right += "1".equals(q.answerList.get(0).is_correct) ? 1 : 0;
		}
		panel.findViewById(R.id.submit).performClick();
		String score = right + " / 2";
		waitFor(() -> score.equals(text(panel, R.id.ques_no)));
		// Once answered, the question tool is disabled.
		assertFalse(d.findViewById(R.id.btn_question).isEnabled());
		Cursor c = d.getContentResolver().query(NewsOMeticContract.Articles.CONTENT_URI, new String[] { "ques_avail" },
				"Edition_Id = ? AND _id = 2", new String[] { page(d).getArticle().editionId }, null);
		c.moveToFirst();
		// Article 2 of this edition is stored with ques_avail "2".
		assertEquals("2", c.getString(0));
		c.close();
		// A new app start reopens the edition, and the question tool must stay disabled from
		// storage.
		DetailActivity again = toArticle(openEdition(startApp(), 0), 2);
		assertFalse(again.findViewById(R.id.btn_question).isEnabled());
	}

	@Test
	public void readToMeVideoSlideshowDrawAndAskRussOnArticleOne() {
		// A saved user name lets draw open DrawingActivity; without one, draw asks the user to
		// register, as the offline test shows.
		PrefrenceUtils.saveUserInfo("Kim", 0);
		DetailActivity d = openEdition(startApp(), 0);
		click(d, R.id.btn_readto_me);
		// The private player field is read by reflection to check that it plays the article's
		// sound1.
		MediaPlayer player = ReflectionHelpers.getField(d, "mediaPlayer");
		waitFor(player::isPlaying);
		assertEquals(DataSource.toDataSource(page(d).getArticle().sound1), shadowOf(player).getDataSource());
		click(d, R.id.btn_video);
		Intent video = shadowOf(d).getNextStartedActivity();
		// The video tool views the article's video1; action and data are compared as one joined
		// string.
		assertEquals(Intent.ACTION_VIEW + page(d).getArticle().video1, video.getAction() + video.getData());
		click(d, R.id.btn_slide_show);
		assertEquals(SlideshowActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		click(d, R.id.btn_draw);
		assertEquals(DrawingActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		click(d, R.id.btn_ask_russ);
		WriteToRussActivity russ = follow(d, WriteToRussActivity.class);
		// The screen gets the ID "120_1" for article 1 of this edition.
		assertEquals("120_1", russ.getIntent().getStringExtra("ID"));
		click(russ, R.id.btn_send);
		// Sending an empty question only shows this alert; once text is typed, sending finishes
		// the screen.
		alert("Please write your question first.");
		((EditText) russ.findViewById(R.id.editText)).setText("Why do whales sing?");
		click(russ, R.id.btn_send);
		waitFor(russ::isFinishing);
	}

	/**
	 * The player acts as on a device (a call in a wrong state puts it in its error state), and the
	 * first tap's sound can not be prepared.
	 */
	@Test
	public void readToMeWhoseSoundCouldNotBePreparedPlaysOnTheNextTap() {
		DetailActivity d = openEdition(startApp(), 0);
		// With EMULATE, a call made in a wrong player state moves the player to its error state
		// instead of throwing.
		MediaPlayer player = ReflectionHelpers.getField(d, "mediaPlayer");
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// A one-element array lets the lambda read a flag that the test changes later.
		boolean[] reachable = { false };
		// While the flag is false the provider gives no media info for the source, so preparing it
		// fails; afterwards the source reports a 300 ms length with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> reachable[0] ? new ShadowMediaPlayer.MediaInfo(300, 0) : null);
		click(d, R.id.btn_readto_me);
		// Both background work and queued work are drained so the failed first tap has finished
		// before the second tap.
		waitForBackgroundWork();
		waitFor(() -> true);
		reachable[0] = true;
		click(d, R.id.btn_readto_me);
		waitFor(player::isPlaying);
	}

	@Test
	public void saveOfASavedArticleAndAtTheLimit() {
		DetailActivity d = openEdition(startApp(), 0);
		Article a = page(d).getArticle();
		// Article 1 is saved already (UserSavedTest drives the save itself).
		ContentValues row = NewsOMeticContract.Articles.toValues(a);
		d.getContentResolver().insert(NewsOMeticContract.SavedArticles.CONTENT_URI, row);
		click(d, R.id.btn_save);
		assertEquals(d.getString(R.string.saved_text), popup(d));
		// Fourteen more copies under "Edition 1" to "Edition 14" bring the saved table to 15 rows.
		for (int i = 1; i < 15; i++) {
			row.put("Edition_Id", "Edition " + i);
			d.getContentResolver().insert(NewsOMeticContract.SavedArticles.CONTENT_URI, row);
		}
		click(toArticle(d, 2), R.id.btn_save);
		// Saving article 2 with 15 saved rows shows the limit dialog instead of saving.
		assertEquals(d.getString(R.string.save_limit_msg), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.saved_limit_text));
	}

	/** The app's provider, keeping each cursor it gives out on the saved articles. */
	public static class SavedCursors extends NewsOMeticContentProvider {
		/**
		 * Every cursor returned for the saved-articles URI, kept so the test can check afterwards
		 * that each one was closed.
		 */
		final List<Cursor> kept = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			Cursor c = super.query(uri, projection, selection, args, order);
			// Only an exact match with the saved-articles URI is kept; other URIs pass through
			// unrecorded.
			if (uri.equals(NewsOMeticContract.SavedArticles.CONTENT_URI)) {
				kept.add(c);
			}
			return c;
		}
	}

	@Test
	public void eachPageClosesItsSaveCheck() {
		// The wrapped provider is registered under the app's authority, so the app's queries go
		// through it.
		SavedCursors provider = Robolectric.setupContentProvider(SavedCursors.class, NewsOMeticContract.CONTENT_AUTHORITY);
		toArticle(openEdition(startApp(), 0), 3);
		waitForBackgroundWork();
		// A non-empty list makes sure the loop below checks real cursors.
		assertFalse(provider.kept.isEmpty());
		for (Cursor c : provider.kept) {
			assertTrue(c.isClosed());
		}
	}

	/** Keeps the name of each print job the app hands to PrintManager (Robolectric has no print service). */
	@Implements(PrintManager.class)
	public static class PrintJobs {
		/**
		 * Static so the test can read the names after the app has called print.
		 */
		static final List<String> NAMES = new ArrayList<>();

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
			NAMES.add(name);
			// No print job is created; the app gets null back.
			return null;
		}
	}

	/** Prints the shown article: its print values go into a WebView whose page becomes a print job. */
	static void print(DetailActivity d) {
		click(d, R.id.btn_print);
		// The field is set while a print is pending.
		waitFor(() -> ReflectionHelpers.getField(d, "mWebView") != null);
		WebView web = ReflectionHelpers.getField(d, "mWebView");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(page(d).getArticle().titre1));
		// The page-finished callback is called by hand to hand the page on to printing, after
		// which the activity clears the field.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		waitFor(() -> ReflectionHelpers.getField(d, "mWebView") == null);
	}

	@Test
	@Config(shadows = PrintJobs.class)
	public void printCurrentAndPastEdition() {
		HomeActivity home = startApp();
		print(openEdition(home, 0));
		print(toArticle(openEdition(home, 1), 3));
		assertEquals(2, PrintJobs.NAMES.size());
		// The second job, from row 1, is named for its grade 3-4 edition.
		assertEquals("Kids' news, grades 3-4 Document", PrintJobs.NAMES.get(1));
	}

	@Test
	public void printWithATokenTheServerNeverGaveAsksToLogInAgain() {
		PrefrenceUtils.saveLoginToken("never-given");
		DetailActivity d = openEdition(startApp(), 0);
		click(d, R.id.btn_print);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && d.getString(R.string.login_error)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// A token the server does not know is cleared, and the app asks the user to log in again.
		assertNull(PrefrenceUtils.getLoginToken());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button opens the login screen.
		follow(d, LoginActivity.class);
	}

	/**
	 * The print path before KitKat, given the print values of an article whose cover the server
	 * lacks; as on a device, a file that holds no picture decodes to none.
	 */
	@Test
	public void printBeforeKitKatWithoutItsCoverStillMakesThePdf() {
		// Decoding a file that holds no picture then returns no bitmap, as on a device.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		DetailActivity d = openEdition(startApp(), 0);
		Article a = page(d).getArticle();
		// The print fields are filled from the article's own texts, and the cover points to a file
		// the server lacks.
		a.printheader = a.titre1;
		a.printsubheader = a.soustitre1;
		a.printbody = a.articleText;
		a.printcitation = a.citation;
		a.printcover = "gone.png";
		d.new printImageDownload().execute(a);
		Intent[] pdf = new Intent[1];
		// The lambda stores the started intent in the array so the test can inspect it after the
		// wait.
		waitFor(() -> (pdf[0] = shadowOf(d).getNextStartedActivity()) != null);
		assertEquals(ArticlePrintActivity.class.getName(), pdf[0].getComponent().getClassName());
		// The PDF handed to ArticlePrintActivity must exist and not be empty despite the missing
		// cover.
		assertTrue(new File(pdf[0].getData().getPath()).length() > 0);
	}

	@Test
	public void offlineToolsAndNoNameShowAlerts() {
		DetailActivity d = openEdition(startApp(), 0);
		shadowOf(d.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		String[] tools = { "rate", "save", "print", "ask russ", "read to me", "video", "slideshow" };
		int[] ids = { R.id.btn_rate, R.id.btn_save, R.id.btn_print, R.id.btn_ask_russ, R.id.btn_readto_me,
				R.id.btn_video, R.id.btn_slide_show };
		// Each offline tool names itself in the alert; for i = 2 the message is "In offline mode,
		// print is not accessible."
		for (int i = 0; i < ids.length; i++) {
			click(d, ids[i]);
			alert("In offline mode, " + tools[i] + " is not accessible.");
		}
		click(d, R.id.btn_draw);
		// With no saved user name, draw asks for registration.
		alert(d.getString(R.string.error_message_register));
		click(d, R.id.btn_draw);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		Intent register = shadowOf(d).getNextStartedActivity();
		// getIntExtra falls back to 0 when the extra is absent, so the joined string ends in 1
		// only when UserActivity is started with currentTab set to 1.
		assertEquals(UserActivity.class.getName() + 1, register.getComponent().getClassName()
				+ register.getIntExtra("currentTab", 0));
	}
}
