/*
 * Robolectric tests of reading an edition: opening it from the home list on article 1, paging with
 * wrap-around and its sound, the read mark on the home list, a question with no answers in the
 * joined query, stopping sound before any has played, fetching an article that is missing from
 * storage, and a grade change applied on resume. The static helpers openEdition and shownTitle are
 * shared with the other test classes, which use them to reach an article and read its title.
 */
package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.SoundPool;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class ReadingTest extends AppTest {

	/**
	 * Opens the first edition of the home list and waits for its article 1.
	 */
	static DetailActivity openEdition(HomeActivity home, int row) {
		ListView list = (ListView) home.findViewById(R.id.listview);
		shadowOf(list).performItemClick(row);
		DetailActivity detail = follow(home, DetailActivity.class);
		// The edition counts as open only once its loading layout stops being visible, not when
		// the activity first appears.
		waitFor(() -> detail.findViewById(R.id.nom_loading_layout).getVisibility() != View.VISIBLE);
		return detail;
	}

	static String shownTitle(DetailActivity detail) {
		// The title comes from the fragment the pager adapter reports as currently visible, read
		// from its article's titre1 field.
		DetailFragment page = ((DetailActivity.DetailPagerAdapter) ((ViewPager) detail
				.findViewById(R.id.detail_viewpager)).getAdapter()).getCurrentVisibleFragment();
		return page.getArticle().titre1;
	}

	/**
	 * Whether the home list marks its row as unread.
	 */
	static boolean unread(HomeActivity home, int row) {
		ListView list = (ListView) home.findViewById(R.id.listview);
		// A fresh row view is built from the adapter rather than read from the screen, so it
		// follows the adapter's current data; a visible edition_no view marks the row as unread.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.edition_no).getVisibility() == View.VISIBLE;
	}

	@Test
	public void editionOpensOnArticleOneWrapsAroundAndIsMarkedRead() {
		HomeActivity home = startApp();
		assertTrue(unread(home, 0));
		DetailActivity detail = openEdition(home, 0);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.detail_viewpager);
		// The pager opens at position 1, and that position holds article 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, ((DetailActivity.DetailPagerAdapter) pager.getAdapter()).getCurrentVisibleFragment()
				.getArticle().articleId);
		// The manager's private SoundPool is read by reflection, and its play record is cleared so
		// only sounds from the page change below count.
		SoundPool sounds = ReflectionHelpers.getField(SoundManager.getInstance(detail), "mSoundPool");
		shadowOf(sounds).clearPlayed();
		pager.setCurrentItem(2);
		waitFor(() -> ((DetailActivity.DetailPagerAdapter) pager.getAdapter()).getCurrentVisibleFragment()
				.getArticle().articleId == 2);
		// Turning to another article plays the R.raw.article sound.
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.article));
		pager.setCurrentItem(6);
		// Setting position 6 ends back at position 1 with article 1, so the last position wraps
		// around to the start.
		waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals(1, ((DetailActivity.DetailPagerAdapter) pager.getAdapter()).getCurrentVisibleFragment()
				.getArticle().articleId);
		// Resuming home by hand makes its list pick up that row 0 has now been read, while row 1
		// stays unread.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		assertFalse(unread(home, 0));
		assertTrue(unread(home, 1));
	}

	@Test
	public void questionsJoinGivesTheIdOfAQuestionWithNoAnswers() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues question = new ContentValues();
		question.put("Question_id", "q9");
		question.put("question", "What did you like best?");
		// The new question has no answer rows.
		resolver.insert(NewsOMeticContract.Questions.CONTENT_URI, question);
		Cursor c = resolver.query(NewsOMeticContract.QuestionsJoinAnswer.CONTENT_URI, new String[] { "Question_id" },
				"question = ?", new String[] { "What did you like best?" }, null);
		// The joined query must still return the question without answers, with its Question_id.
		assertTrue(c.moveToFirst());
		assertEquals("q9", c.getString(0));
		c.close();
	}

	@Test
	public void stopWithNoSoundPlayedYetDoesNothing() {
		// Sound is cleaned up and then stopped before any sound has played; the test passes as
		// long as neither call throws.
		SoundManager.getInstance(RuntimeEnvironment.getApplication()).cleanup();
		SoundManager.getInstance(RuntimeEnvironment.getApplication()).stopSound();
	}

	@Test
	public void aPageWhoseArticleIsNotStoredYetFetchesItWhenShown() {
		HomeActivity home = startApp();
		// The sync stored the editions without their article 2.
		home.getContentResolver().delete(NewsOMeticContract.Articles.CONTENT_URI, "_id = 2", null);
		// Opening the edition and turning to article 2 makes its page find no stored article.
		DetailActivity detail = openEdition(home, 0);
		((ViewPager) detail.findViewById(R.id.detail_viewpager)).setCurrentItem(2);
		// The page's article stays null until the fetch finishes, and the title then comes from
		// the server.
		waitFor(() -> ReadingToolsTest.page(detail).getArticle() != null);
		assertEquals("A Rover Finds Shiny Rocks", shownTitle(detail));
	}

	@Test
	public void aGradeChangedWhileReadingReachesArticleFiveOnResume() {
		// Article 5 is shown before the grade changes.
		DetailActivity detail = ReadingToolsTest.toArticle(openEdition(startApp(), 0), 5);
		// The info screen's grade tab saves the grade while this screen waits behind it.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
		PrefrenceUtils.saveGrade("56");
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		// On resume the open edition reloads, and article 5 shows its grade-56 title.
		waitFor(() -> "Wind Farm Powers an Island".equals(shownTitle(detail)));
	}
}
