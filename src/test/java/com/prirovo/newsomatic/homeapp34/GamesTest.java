/*
 * Plays the games menu and its three games against the stub server. Each test reaches GameActivity
 * from home, either through a list row's game button or through the home games image, then follows
 * into one game and taps its buttons by their labels. holdBackgroundWork queues a blocking task on
 * AsyncTask's serial executor so that a game's fetch waits behind it. That opens a window in which
 * taps must do nothing, and the test then releases the latch. Offline and server-error cases check
 * the alerts the game screens show.
 */
package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.puzzle.PuzzleSelectActivity;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


public class GamesTest extends AppTest {

	/** The games menu from home: the games button of the row (0 is the current edition). */
	private static GameActivity openGames(int row) {
		HomeActivity home = startApp();
		ListView list = (ListView) home.findViewById(R.id.listview);
		// The rows appear only once the editions list is filled, and row must be below the child
		// count.
		waitFor(() -> list.getChildCount() > row);
		list.getChildAt(row).findViewById(R.id.game).performClick();
		return follow(home, GameActivity.class);
	}

	/** Holds back the app's background work (a game's fetch) until the latch opens (10 s at most). */
	private static CountDownLatch holdBackgroundWork() {
		CountDownLatch hold = new CountDownLatch(1);
		// The serial executor runs one task at a time, so any AsyncTask started after this waits
		// until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				// The 10 s cap frees the shared executor even if a test never counts down.
				hold.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		return hold;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the button of the group showing the label. */
	private static void tap(Activity a, ViewGroup group, String label) {
		// Looks only at the group's direct children and clicks the first Button whose text equals
		// the label exactly.
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	@Test
	public void menuCountsReadsAndOnThisDatePlaysToTheEnd() {
		HomeActivity home = startApp();
		// Reading the current edition is counted on the server.
		ReadingTest.openEdition(home, 0);
		home.findViewById(R.id.home_games_img).performClick();
		GameActivity games = follow(home, GameActivity.class);
		// The read count arrives from the server after the menu opens.
		waitFor(() -> !text(games, R.id.profileParent).isEmpty());
		// The count must be a positive whole number with no leading zero.
		assertTrue(text(games, R.id.profileParent).matches("Editions read: [1-9][0-9]*"));

		CountDownLatch late = holdBackgroundWork();
		games.findViewById(R.id.dategame_image).performClick();
		OnThisDateActivity date = follow(games, OnThisDateActivity.class);
		date.findViewById(R.id.year1).performClick(); // before the events arrive: nothing happens
		late.countDown();
		// March 14 shows once the held fetch has run and the events are loaded.
		waitFor(() -> text(date, R.id.date1).equals("March 14"));
		ViewGroup years = (ViewGroup) date.findViewById(R.id.datelin);
		assertEquals("0 right, 3 to go", text(date, R.id.ques_no));
		tap(date, years, "1850");
		// 1850 is a miss here, and the reset prompt appears.
		assertEquals(date.getString(R.string.reset), text(date, R.id.trytext));
		tap(date, years, "1879");
		// After 1879, the next question's event text is shown.
		assertEquals("Eli Whitney gets a patent for the cotton gin.", text(date, R.id.text));
		tap(date, years, "1794");
		tap(date, years, "1988");
		// Three questions and four taps end with two right and none left, so the game shows the
		// solve text and hides the year buttons.
		assertEquals("2 right, 0 to go", text(date, R.id.ques_no));
		assertEquals(date.getString(R.string.solve), text(date, R.id.trytext));
		assertEquals(View.GONE, years.getVisibility());
	}

	@Test
	public void mysteryWordOfAPastEditionSolvesThenShowsTheWordOnMisses() {
		// Row 1 is a past edition.
		GameActivity games = openGames(1);
		CountDownLatch late = holdBackgroundWork();
		games.findViewById(R.id.mystery_image).performClick();
		MystoryWordActivity word = follow(games, MystoryWordActivity.class);
		ViewGroup keys = (ViewGroup) word.findViewById(R.id.mainKeyLin);
		tap(word, keys, "O"); // before the words arrive: nothing happens
		late.countDown();
		// Three blanks mean the first word has three letters.
		waitFor(() -> text(word, R.id.text).equals("_ _ _"));
		assertEquals("This bird hunts at night and hoots.", text(word, R.id.clueTxt));
		for (int i = 0; i < keys.getChildCount(); i++) { // every key shows whole on the screen
			int[] at = new int[2];
			keys.getChildAt(i).getLocationInWindow(at);
			// A key's left edge in the window plus its width must not pass the decor view's width.
			assertTrue(at[0] + keys.getChildAt(i).getWidth() <= word.getWindow().getDecorView().getWidth());
		}
		tap(word, keys, "O");
		tap(word, keys, "Z");
		// O fills the first blank; Z is a miss and selects the first buzz light.
		assertEquals("O _ _", text(word, R.id.text));
		assertTrue(word.findViewById(R.id.buzz1).isSelected());
		tap(word, keys, "W");
		tap(word, keys, "L");
		assertEquals("O W L", text(word, R.id.text));
		assertEquals(word.getString(R.string.solve), text(word, R.id.trytext));

		// Next gives a new five-letter word and clears the buzz lights.
		word.findViewById(R.id.next).performClick();
		assertEquals("_ _ _ _ _", text(word, R.id.text));
		assertFalse(word.findViewById(R.id.buzz1).isSelected());
		tap(word, keys, "N");
		assertEquals("_ _ N _ _", text(word, R.id.text));
		tap(word, keys, "X");
		tap(word, keys, "Y");
		tap(word, keys, "Q");
		// Three misses in a row select the third buzz light, end the game, reveal the word and
		// hide next.
		assertTrue(word.findViewById(R.id.buzz3).isSelected());
		assertEquals("C A N A L", text(word, R.id.text));
		assertEquals("Game over! The word was CANAL.", text(word, R.id.trytext));
		assertEquals(View.GONE, word.findViewById(R.id.next).getVisibility());
	}

	@Test
	public void puzzleSwapsTilesUntilSolvedAndPlaysTheCompleteSound() throws Exception {
		GameActivity games = openGames(2);
		games.findViewById(R.id.puzzle_image).performClick();
		PuzzleSelectActivity puzzle = follow(games, PuzzleSelectActivity.class);
		ViewGroup grid = (ViewGroup) puzzle.findViewById(R.id.grid);
		// The grid has nine tiles, three by three.
		waitFor(() -> grid.getChildCount() == 9);
		// Reads SoundManager's private pool so its shadow can tell whether the puzzle sound
		// played.
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		SoundPool sounds = (SoundPool) pool.get(SoundManager.getInstance(puzzle));
		// Puts piece i in cell i, one swap at a time; until the last swap it is not solved.
		for (int i = 0; i < 9; i++) {
			// Tags hold piece numbers. For cell i, the inner loop looks to its right for piece i
			// and stops once cell i holds it. For example, with piece 4 in cell 0 and piece 0 in
			// cell 6, tapping cell 0 then cell 6 swaps them, and the loop moves on to cell 1.
			for (int j = i + 1; j < 9 && (Integer) grid.getChildAt(i).getTag() != i; j++) {
				if ((Integer) grid.getChildAt(j).getTag() == i) {
					// Before every swap the puzzle is still unsolved: the tap prompt is shown and
					// the sound has not played.
					assertEquals(puzzle.getString(R.string.tap_text), text(puzzle, R.id.txt));
					assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.puzzle));
					grid.getChildAt(i).performClick();
					grid.getChildAt(j).performClick();
				}
			}
		}
		assertEquals(puzzle.getString(R.string.solve), text(puzzle, R.id.txt));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.puzzle));
	}

	@Test
	public void offlineTheMenuStillOpensTheGames() {
		HomeActivity home = startApp();
		shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		home.findViewById(R.id.home_games_img).performClick();
		GameActivity games = follow(home, GameActivity.class);
		// Offline, no read count is fetched, so the line stays empty.
		assertEquals("", text(games, R.id.profileParent));
		games.findViewById(R.id.dategame_image).performClick();
		OnThisDateActivity date = follow(games, OnThisDateActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(home.getString(R.string.low_network_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The alert dismissed with back: with no events a year does nothing.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Nothing is asserted; the tap must only not throw with no events loaded.
		date.findViewById(R.id.year1).performClick();
	}

	@Test
	public void aServerErrorInAGameShowsTheAlert() {
		HomeActivity home = startApp();
		// Edition 7 is passed in directly, and the server answers the puzzle fetch for it with an
		// error.
		GameActivity games = Robolectric.buildActivity(GameActivity.class,
				new Intent(home, GameActivity.class).putExtra("edition", 7)).setup().get();
		games.findViewById(R.id.puzzle_image).performClick();
		PuzzleSelectActivity puzzle = follow(games, PuzzleSelectActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(puzzle.getString(R.string.parsing_error), shadowOf(alert).getMessage().toString());
		// OK on the alert closes the puzzle screen.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(puzzle::isFinishing);
	}
}
