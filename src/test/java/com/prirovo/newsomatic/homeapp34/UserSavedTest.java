/*
 * Tests of the user area: registering, saving articles and reading them later offline or with
 * their files gone, read-to-me after a failed sound, and the drawings tab. The static helpers
 * drive the UI the way a user would: userArea opens the area from home, register fills tab 1,
 * saveArticles saves pages of the first edition and open shows a saved row. Saved files share one
 * folder, found from the author.png path, so tests check saves and deletes by counting the files
 * in it.
 */
package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.prirovo.newsomatic.homeapp34.ui.SavedArticleFragment;
import com.prirovo.newsomatic.homeapp34.utils.FileStorage;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class UserSavedTest extends AppTest {

	/**
	 * Opens the user area from the home screen's header button and clicks a tab.
	 */
	static UserActivity userArea(HomeActivity home, int tab) {
		// The home header image opens the user area, and the tab id then picks its page.
		home.findViewById(R.id.home_header_img).performClick();
		UserActivity user = follow(home, UserActivity.class);
		user.findViewById(tab).performClick();
		return user;
	}

	/**
	 * Registers through tab 1: name, then the birth date from the picker.
	 */
	static void register(UserActivity user, String name) {
		((EditText) user.findViewById(R.id.edit_name)).setText(name);
		// Tapping the date field opens the picker dialog, which the next line takes as the latest
		// dialog shown.
		user.findViewById(R.id.date1).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so 4 sets May 2, 2016.
		picker.updateDate(2016, 4, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the picker's date callback run before register is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		user.findViewById(R.id.register_btn).performClick();
	}

	/**
	 * Opens the first edition and saves its articles 1 to n, waiting for each save to end.
	 */
	static void saveArticles(HomeActivity home, int n) {
		// saveArticles uses this helper from ReadingTest to open the first edition.
		DetailActivity detail = ReadingTest.openEdition(home, 0);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.detail_viewpager);
		for (int i = 1; i <= n; i++) {
			// The loop pages to items 1 to n; each save waits until the save button is enabled
			// again.
			pager.setCurrentItem(i);
			waitFor(() -> detail.findViewById(R.id.btn_save).isEnabled());
			detail.findViewById(R.id.btn_save).performClick();
			// Each save writes a screenshot and the article picture; the author photo is shared.
			int files = 2 * i + 1;
			// For i = 1 the folder must hold 3 files, and for i = 2 it must hold 5; the dialog
			// must also be closed before the next page.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
					&& SavedArticleFragment.savedFile("author.png").getParentFile().list().length == files);
		}
	}

	/**
	 * Opens a row of the saved list and waits for the article to show.
	 */
	static SavedArticleActivity open(UserActivity user, int row) {
		ListView list = (ListView) user.findViewById(R.id.listview);
		// The row view comes from the adapter, because the click needs a view, its position and an
		// id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		SavedArticleActivity saved = follow(user, SavedArticleActivity.class);
		// The article is ready once its loading layout is no longer visible.
		waitFor(() -> saved.findViewById(R.id.nom_loading_layout).getVisibility() != View.VISIBLE);
		return saved;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void saveTwoThenListReadOfflineAndDeleteOne() {
		HomeActivity home = startApp();
		// The user registers first, so the saves belong to a named user.
		register(userArea(home, R.id.one), "Lina");
		saveArticles(home, 2);
		UserActivity user = userArea(home, R.id.two);
		ListView list = (ListView) user.findViewById(R.id.listview);
		assertEquals(2, list.getCount());
		// The network goes off before any saved row opens, so everything checked below must come
		// from stored data.
		shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Set<String> titles = new HashSet<String>();
		for (int row = 0; row < 2; row++) {
			SavedArticleActivity saved = open(user, row);
			String title = text(saved.getWindow().getDecorView(), R.id.title);
			// The title shown must be the title of the row that was opened.
			assertEquals(title, text(list.getAdapter().getView(row, null, list), R.id.title));
			titles.add(title);
			SavedArticleFragment page = (SavedArticleFragment) saved.getSupportFragmentManager()
					.findFragmentByTag("SavedArticleFragment");
			// The picture is the file saved beside the row.
			Bitmap shown = ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.article_image_view))
					.getDrawable()).getBitmap();
			// The picture must be decoded from the saved file for the article image URL, not
			// fetched from the network.
			assertEquals(SavedArticleFragment.savedFile(page.getArticle().articleImageUrl).getPath(),
					shadowOf(shown).getCreatedFromPath());
			View w = saved.getWindow().getDecorView();
			// Each tool button must show the saved article's own Spanish text, fact and author
			// bio.
			ReadingToolsTest.click(saved, R.id.btn_language);
			ReadingToolsTest.click(saved, R.id.btn_second_language);
			assertEquals(page.getArticle().spanish_text, text(w, R.id.article_text));
			ReadingToolsTest.click(saved, R.id.btn_fact);
			assertEquals(page.getArticle().fact, text(w, R.id.webview_fact));
			ReadingToolsTest.click(saved, R.id.btn_author);
			assertEquals(page.getArticle().bio1, text(w, R.id.webview_author_info));
			saved.finish();
		}
		// Two different titles show that the two rows open two different articles.
		assertEquals(2, titles.size());
		File folder = SavedArticleFragment.savedFile("author.png").getParentFile();
		int files = folder.list().length;
		// This deletes row 0 while the list stays on screen; the count must drop at once.
		list.getAdapter().getView(0, null, list).findViewById(R.id.close_btn).performClick();
		assertEquals(1, list.getCount());
		// Its screenshot and picture go; the author photo the other row shares stays.
		assertEquals(files - 2, folder.list().length);
		assertTrue(new File(folder, "author.png").exists());
	}

	@Test
	public void savedRowWhoseFilesAreGoneStillReads() {
		HomeActivity home = startApp();
		saveArticles(home, 1);
		for (File file : SavedArticleFragment.savedFile("author.png").getParentFile().listFiles()) {
			file.delete();
		}
		UserActivity user = userArea(home, R.id.two);
		ListView list = (ListView) user.findViewById(R.id.listview);
		assertEquals(1, list.getCount());
		SavedArticleActivity saved = open(user, 0);
		assertEquals(text(list.getAdapter().getView(0, null, list), R.id.title),
				text(saved.getWindow().getDecorView(), R.id.title));
		// No name yet: draw offers the register tab.
		saved.findViewById(R.id.btn_draw).performClick();
		// Confirming the dialog opens the user area, where the register form must be visible.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, follow(saved, UserActivity.class).findViewById(R.id.register_user).getVisibility());
		// Deleting a row whose files are already gone must still remove it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.close_btn).performClick();
		assertEquals(0, list.getCount());
	}

	/**
	 * The player acts as on a device (a call in a wrong state puts it in its error state); the first
	 * press's sound can not be prepared, then play, pause and play come while the sound prepares.
	 */
	@Test
	public void savedReadToMeAfterAFailedSoundAndAPauseWhilePreparing() {
		HomeActivity home = startApp();
		saveArticles(home, 1);
		SavedArticleActivity saved = open(userArea(home, R.id.two), 0);
		// The test reaches the activity's private player through reflection so it can set how the
		// shadow behaves.
		MediaPlayer player = ReflectionHelpers.getField(saved, "mediaPlayer");
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		boolean[] reachable = { false };
		// While reachable is false the provider returns no media info, so preparing fails. After
		// that each source gets a 300 ms sound with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> reachable[0] ? new ShadowMediaPlayer.MediaInfo(300, 0) : null);
		View button = saved.findViewById(R.id.btn_readto_me);
		button.performClick();
		// This lets the failed first prepare finish on both the background and main threads before
		// the source becomes reachable.
		waitForBackgroundWork();
		shadowOf(Looper.getMainLooper()).idle();
		reachable[0] = true;
		// Three presses mean play, pause and play, all given while the sound is still preparing;
		// an odd count must end with the player playing.
		button.performClick();
		button.performClick();
		button.performClick();
		waitForBackgroundWork();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
	}

	@Test
	public void loginTabAndRegisterRefusesEmptyNameAndMissingDate() {
		UserActivity user = userArea(startApp(), R.id.zero);
		// The login button must open LoginActivity; the user area stays underneath for the
		// register tab.
		user.findViewById(R.id.btn_login).performClick();
		follow(user, LoginActivity.class);
		user.findViewById(R.id.one).performClick();
		// With an empty name, register stops at the user name toast.
		user.findViewById(R.id.register_btn).performClick();
		assertEquals(user.getString(R.string.toast_error_enter_username), ShadowToast.getTextOfLatestToast());
		((EditText) user.findViewById(R.id.edit_name)).setText("Lina");
		// A name with no birth date stops at the date-of-birth toast, and the activity stays open.
		user.findViewById(R.id.register_btn).performClick();
		assertEquals(user.getString(R.string.toast_error_select_dob), ShadowToast.getTextOfLatestToast());
		assertFalse(user.isFinishing());
		// With both name and date set, register closes the area and stores the name in
		// preferences.
		register(user, "Lina");
		assertTrue(user.isFinishing());
		assertEquals("Lina", PrefrenceUtils.getUserName());
	}

	@Test
	public void addUserAndModUserSettingsAreKeptApart() {
		// Setting one value and then the other must leave the first unchanged, so the two settings
		// are stored apart.
		PrefrenceUtils.setAddUser(false);
		PrefrenceUtils.setModUser(2);
		assertFalse(PrefrenceUtils.getAddUser());
		assertEquals(2, PrefrenceUtils.getModUser());
	}

	@Test
	public void drawingsTabListsAndDeletes() {
		HomeActivity home = startApp();
		Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// The two pictures are written straight into FileStorage's folder, which the drawings tab
		// lists.
		FileStorage.createFileImage(picture, "100.jpg");
		FileStorage.createFileImage(picture, "200.jpg");
		UserActivity user = userArea(home, R.id.three);
		ListView list = (ListView) user.findViewById(R.id.listView1);
		assertEquals(2, list.getCount());
		// Deleting row 0 must remove 100.jpg from disk and keep 200.jpg.
		list.getAdapter().getView(0, null, list).findViewById(R.id.close_btn).performClick();
		assertEquals(1, list.getCount());
		assertFalse(new File(FileStorage.getLOCATION(), "100.jpg").exists());
		assertTrue(new File(FileStorage.getLOCATION(), "200.jpg").exists());
	}
}
