/*
 * Drives the drawing and slideshow screens from start to end against the stub server. Drawing
 * tests open DrawingActivity from article 1 of the current edition and feed touch events to the
 * DrawView. They read its backing bitmap through reflection, then check what Drawings recorded and
 * how many .jpg copies sit in FileStorage's folder. Slideshow tests read the article_slideshow
 * column straight from the content provider to see when a slideshow was fetched and stored. They
 * then check the ViewPager's pages, its captions and the error alerts.
 */
package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.utils.FileStorage;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.views.DrawView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import stubserver.Drawings;

public class DrawSlideTest extends AppTest {

	/** The app started, a name saved, draw tapped on article 1 of the current edition. */
	private static DrawingActivity openDrawing() {
		HomeActivity home = startApp();
		// Saved before the drawing screen opens; the send test saves again with an age it can
		// predict.
		PrefrenceUtils.saveUserInfo("Mia", 1262304000000L);
		// send.mp3 plays after a drawing is sent.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		DetailActivity detail = ReadingTest.openEdition(home, 0);
		detail.findViewById(R.id.btn_draw).performClick();
		DrawingActivity draw = follow(detail, DrawingActivity.class);
		// The canvas has no size before layout; the wait keeps the touch coordinates below inside
		// a laid-out view.
		waitFor(() -> draw.findViewById(R.id.drawView).getWidth() > 0);
		return draw;
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0; each call makes one event and dispatches
		// it straight to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * One short stroke, for example (20, 20) down, (60, 50) move, (100, 40) up.
	 */
	private static void stroke(DrawView v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, x + 40, y + 30);
		touch(v, MotionEvent.ACTION_UP, x + 80, y + 20);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Reads the private mBitmap, so the check sees the drawn ARGB pixel rather than the on-screen
	 * rendering.
	 */
	private static int pixel(DrawView v, int x, int y) throws Exception {
		Field f = DrawView.class.getDeclaredField("mBitmap");
		f.setAccessible(true);
		return ((Bitmap) f.get(v)).getPixel(x, y);
	}

	private static int copies() {
		// Only names ending in .jpg count, so other files in the folder leave the count unchanged.
		return new File(FileStorage.getLOCATION()).list((d, name) -> name.endsWith(".jpg")).length;
	}

	@Test
	public void drawUndoAndSendWithACopy() throws Exception {
		DrawingActivity draw = openDrawing();
		DrawView canvas = (DrawView) draw.findViewById(R.id.drawView);
		View undo = draw.findViewById(R.id.btn_undo);
		// Nothing is drawn yet, so there is nothing to undo.
		assertFalse(undo.isEnabled());
		stroke(canvas, 20, 20);
		click(draw, R.id.btn_marker);
		click(draw, R.id.color_red);
		stroke(canvas, 20, 120);
		click(draw, R.id.btn_paint_bucket);
		click(draw, R.id.color_blue);
		// The bucket fills on ACTION_DOWN alone; (5, 5) lies away from both strokes, so the white
		// around them takes the blue swatch's color.
		touch(canvas, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(0xFF4BBEF7, pixel(canvas, 5, 5));
		// Undo takes back the fill, so the corner is white again, and undo stays enabled after
		// this one step back.
		click(draw, R.id.btn_undo);
		assertEquals(Color.WHITE, pixel(canvas, 5, 5));
		assertTrue(undo.isEnabled());

		// Born on this day in a leap year: on the birthday the years are whole.
		Calendar born = Calendar.getInstance();
		// If the current year is 4k+3, then (4k+5) % 4 is 1 and the age is 11, which puts the
		// birth year at 4k-8, a multiple of 4; the age always falls between 10 and 13.
		int age = 10 + (born.get(Calendar.YEAR) + 2) % 4;
		born.add(Calendar.YEAR, -age);
		PrefrenceUtils.saveUserInfo("Mia", born.getTimeInMillis());
		// Counted before sending, so the checks below measure only what this send adds.
		int files = Drawings.FILES.size();
		int sent = Drawings.SUBMISSIONS.size();
		int kept = copies();
		click(draw, R.id.btn_send);
		// Yes sends and also keeps a local copy, which the last check counts.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// The screen finishes itself once the send is done.
		waitFor(draw::isFinishing);
		assertEquals(files + 1, Drawings.FILES.size());
		// Index sent is the first submission that this send added.
		Map<String, String> submission = Drawings.SUBMISSIONS.get(sent);
		// The submission names its image by the key of the uploaded file.
		assertTrue(Drawings.FILES.containsKey(submission.get("image")));
		assertEquals("Mia", submission.get("prenom"));
		assertEquals("Edition 120", submission.get("edition"));
		assertEquals("1", submission.get("article"));
		assertEquals(String.valueOf(age), submission.get("age"));
		assertEquals(kept + 1, copies());
	}

	@Test
	public void drawingErrors() throws Exception {
		DrawingActivity draw = openDrawing();
		DrawView canvas = (DrawView) draw.findViewById(R.id.drawView);
		int files = Drawings.FILES.size();
		// Empty canvas: nothing asked, nothing sent.
		Dialog before = ShadowDialog.getLatestDialog();
		click(draw, R.id.btn_send);
		// The latest dialog is unchanged, so send on an empty canvas opened no dialog.
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals(files, Drawings.FILES.size());

		// A submission the server refuses (its file is gone) shows its message.
		stroke(canvas, 20, 20);
		click(draw, R.id.btn_send);
		// No still sends; the loop below sees its file arrive.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		long end = System.currentTimeMillis() + 15000;
		// Waits without running the main looper, only until the upload reaches the stub (15 s at
		// most).
		while (Drawings.FILES.size() == files && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// With every stored file removed, the submission that follows points at a file the server
		// no longer has.
		Drawings.FILES.clear();
		waitFor(() -> "Your drawing did not reach us. Please send it again."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The refused send leaves the screen open.
		assertFalse(draw.isFinishing());

		// 20 copies kept: yes opens the drawings tab instead of sending.
		for (int i = copies(); i < 20; i++) {
			new File(FileStorage.getLOCATION(), "old" + i + ".jpg").createNewFile();
		}
		click(draw, R.id.btn_send);
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_yes).performClick();
		// The start is recorded at once, so no wait is needed.
		Intent next = shadowOf(draw).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
		// Without a currentTab extra this would read the default 0, so 3 proves the tab was asked
		// for.
		assertEquals(3, next.getIntExtra("currentTab", 0));

		// Offline: the network alert.
		shadowOf(draw.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(draw, R.id.btn_send);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(draw.getString(R.string.low_network_error), shadowOf(alert).getMessage());
		// The network alert is also the newest dialog of any kind, so no confirm dialog opened
		// with it.
		assertEquals(alert, ShadowDialog.getLatestDialog());
	}

	/** Taps slideshow on the article shown. */
	private static SlideshowActivity openSlides(DetailActivity detail) {
		detail.findViewById(R.id.btn_slide_show).performClick();
		return follow(detail, SlideshowActivity.class);
	}

	/**
	 * Returns null when no row matches. Edition index -1 holds the current edition's rows and 0
	 * the first past one, matching openEdition 0 and 1 in the tests below. The cursor is closed on
	 * every path.
	 */
	private static String stored(Activity a, int editionIndex, int article) {
		try (Cursor c = a.getContentResolver().query(NewsOMeticContract.Articles.CONTENT_URI,
				new String[] {"article_slideshow"}, "Edition_Index=? AND _id=?",
				new String[] {"" + editionIndex, "" + article}, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void slideshowFetchedStoredAndShown() throws Exception {
		HomeActivity home = startApp();
		DetailActivity detail = ReadingTest.openEdition(home, 0);
		// Nothing is stored yet for article 1 of the current edition.
		assertNull(stored(home, -1, 1));
		SlideshowActivity first = openSlides(detail);
		// Opening the slideshow fetches it and writes it into the article's row.
		waitFor(() -> stored(home, -1, 1) != null);
		first.findViewById(R.id.img_close).performClick();
		assertTrue(first.isFinishing());
		// Under Robolectric, finishing alone does not destroy an activity; this runs its onDestroy
		// before the next slideshow opens.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);

		// Paging away and back fetches the article again; its slideshow stays stored.
		ReadingToolsTest.toArticle(ReadingToolsTest.toArticle(detail, 2), 1);
		waitForBackgroundWork();
		assertNotNull(stored(home, -1, 1));
		// The stored text is a JSON array whose first object holds the gallery of pages.
		JSONArray gallery = new JSONArray(stored(home, -1, 1)).getJSONObject(0).getJSONArray("gallery");
		assertTrue(gallery.getJSONObject(1).getString("caption").contains("Edition 120"));
		SlideshowActivity slides = openSlides(detail);
		ViewPager pager = (ViewPager) slides.findViewById(R.id.slideShowPager);
		TextView caption = (TextView) slides.findViewById(R.id.txt_pic);
		waitFor(() -> pager.getAdapter() != null);
		// The gallery has three items, so the pager has three pages.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(gallery.getJSONObject(0).getString("caption"), caption.getText().toString());
		// The first page's image loads in the background; the wait ends once its ImageView holds a
		// drawable.
		waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.imagePic)).getDrawable() != null);
		// Moving the pager updates the caption at once, without idling.
		pager.setCurrentItem(1);
		assertEquals(gallery.getJSONObject(1).getString("caption"), caption.getText().toString());
	}

	@Test
	public void slideshowErrors() {
		HomeActivity home = startApp();
		// A past edition's article comes from the past endpoint.
		openSlides(ReadingTest.openEdition(home, 1));
		// The past edition's row is stored under index 0, and its content names Edition 119.
		waitFor(() -> stored(home, 0, 1) != null);
		assertTrue(stored(home, 0, 1).contains("Edition 119"));

		// Stored text that is not JSON: no pages, nothing fetched.
		ContentValues cv = new ContentValues();
		cv.put("article_slideshow", "not json");
		// Overwrites the current edition's article 1 with text that does not parse as JSON.
		home.getContentResolver().update(NewsOMeticContract.Articles.CONTENT_URI, cv, "Edition_Index=? AND _id=?",
				new String[] {"-1", "1"});
		SlideshowActivity broken = openSlides(ReadingTest.openEdition(home, 0));
		// The condition is true at once, so this runs the main looper a single time.
		waitFor(() -> true);
		assertNull(((ViewPager) broken.findViewById(R.id.slideShowPager)).getAdapter());
		// The bad text is still there, so no fetch replaced it.
		assertEquals("not json", stored(home, -1, 1));

		// The server answers an error (no article 9): the alert.
		Intent intent = new Intent().putExtra("edition_index", -1).putExtra("article_index", 9);
		SlideshowActivity missing = Robolectric.buildActivity(SlideshowActivity.class, intent).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(missing.getString(R.string.parsing_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void slideshowWithoutItsRowAndAfterATurn() {
		HomeActivity home = startApp();
		// An edition no longer kept has no rows: its slideshow is fetched and shown.
		home.getContentResolver().delete(NewsOMeticContract.Articles.CONTENT_URI, "Edition_Index=?",
				new String[] {"0"});
		Intent intent = new Intent().putExtra("edition_index", 0).putExtra("article_index", 1);
		ViewPager pager = (ViewPager) Robolectric.buildActivity(SlideshowActivity.class, intent).setup().get()
				.findViewById(R.id.slideShowPager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());

		// The server answers an error and the screen turns: the new screen shows the alert.
		intent = new Intent().putExtra("edition_index", -1).putExtra("article_index", 9);
		ActivityController<SlideshowActivity> missing = Robolectric.buildActivity(SlideshowActivity.class, intent)
				.setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Destroys the screen and builds a new one, as a rotation would.
		missing.recreate();
		// The earlier alert stops being the latest once the new screen shows its own.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		Object shownOn = ShadowAlertDialog.getLatestAlertDialog().getContext();
		// The dialog's context may wrap the activity in one or more ContextWrapper layers;
		// unwrapping stops at the first Activity.
		while (!(shownOn instanceof Activity)) {
			shownOn = ((ContextWrapper) shownOn).getBaseContext();
		}
		// The alert belongs to the new activity, not to the destroyed one.
		assertSame(missing.get(), shownOn);
	}
}
