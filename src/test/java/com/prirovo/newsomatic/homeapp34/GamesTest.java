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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.puzzle.PuzzleSelectActivity;
import com.prirovo.newsomatic.homeapp34.utils.SoundManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;


public class GamesTest extends AppTest {

	/** The games menu for the edition: from home's games button for -1, else as home would open it. */
	private static GameActivity openGames(int edition) {
		HomeActivity home = startApp();
		if (edition == -1) {
			home.findViewById(R.id.home_games_img).performClick();
			return follow(home, GameActivity.class);
		}
		return Robolectric.buildActivity(GameActivity.class,
				new Intent(home, GameActivity.class).putExtra("edition", edition)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the button of the group showing the label. */
	private static void tap(Activity a, ViewGroup group, String label) {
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
		waitFor(() -> !text(games, R.id.profileParent).isEmpty());
		assertTrue(Integer.parseInt(text(games, R.id.profileParent)) >= 1);

		games.findViewById(R.id.dategame_image).performClick();
		OnThisDateActivity date = follow(games, OnThisDateActivity.class);
		waitFor(() -> text(date, R.id.date1).equals("March 14"));
		ViewGroup years = (ViewGroup) date.findViewById(R.id.datelin);
		assertEquals("0 right, 3 to go", text(date, R.id.ques_no));
		tap(date, years, "1850");
		assertEquals(date.getString(R.string.reset), text(date, R.id.trytext));
		tap(date, years, "1879");
		assertEquals("Eli Whitney gets a patent for the cotton gin.", text(date, R.id.text));
		tap(date, years, "1794");
		tap(date, years, "1988");
		assertEquals("2 right, 0 to go", text(date, R.id.ques_no));
		assertEquals(date.getString(R.string.solve), text(date, R.id.trytext));
		assertEquals(View.GONE, years.getVisibility());
	}

	@Test
	public void mysteryWordOfAPastEditionSolvesThenShowsTheWordOnMisses() {
		GameActivity games = openGames(0);
		games.findViewById(R.id.mystery_image).performClick();
		MystoryWordActivity word = follow(games, MystoryWordActivity.class);
		waitFor(() -> text(word, R.id.text).equals("_ _ _"));
		assertEquals("This bird hunts at night and hoots.", text(word, R.id.clueTxt));
		ViewGroup keys = (ViewGroup) word.findViewById(R.id.mainKeyLin);
		tap(word, keys, "O");
		tap(word, keys, "Z");
		assertEquals("O _ _", text(word, R.id.text));
		assertTrue(word.findViewById(R.id.buzz1).isSelected());
		tap(word, keys, "W");
		tap(word, keys, "L");
		assertEquals("O W L", text(word, R.id.text));
		assertEquals(word.getString(R.string.solve), text(word, R.id.trytext));

		word.findViewById(R.id.next).performClick();
		assertEquals("_ _ _ _ _", text(word, R.id.text));
		assertFalse(word.findViewById(R.id.buzz1).isSelected());
		tap(word, keys, "X");
		tap(word, keys, "Y");
		tap(word, keys, "Q");
		assertTrue(word.findViewById(R.id.buzz3).isSelected());
		assertEquals("C A N A L", text(word, R.id.text));
		assertEquals("Game over! The word was CANAL.", text(word, R.id.trytext));
		assertEquals(View.GONE, word.findViewById(R.id.next).getVisibility());
	}

	@Test
	public void puzzleSwapsTilesUntilSolvedAndPlaysTheCompleteSound() throws Exception {
		GameActivity games = openGames(-1);
		games.findViewById(R.id.puzzle_image).performClick();
		PuzzleSelectActivity puzzle = follow(games, PuzzleSelectActivity.class);
		ViewGroup grid = (ViewGroup) puzzle.findViewById(R.id.grid);
		waitFor(() -> grid.getChildCount() == 9);
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		SoundPool sounds = (SoundPool) pool.get(SoundManager.getInstance(puzzle));
		// Puts piece i in cell i, one swap at a time; until the last swap it is not solved.
		for (int i = 0; i < 9; i++) {
			for (int j = i + 1; j < 9 && (Integer) grid.getChildAt(i).getTag() != i; j++) {
				if ((Integer) grid.getChildAt(j).getTag() == i) {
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
		assertEquals("", text(games, R.id.profileParent));
		games.findViewById(R.id.dategame_image).performClick();
		follow(games, OnThisDateActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(home.getString(R.string.low_network_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aServerErrorInAGameShowsTheAlert() {
		GameActivity games = openGames(7);
		games.findViewById(R.id.puzzle_image).performClick();
		PuzzleSelectActivity puzzle = follow(games, PuzzleSelectActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(puzzle.getString(R.string.parsing_error), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(puzzle::isFinishing);
	}
}
