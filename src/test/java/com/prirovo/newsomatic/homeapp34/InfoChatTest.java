/*
 * Robolectric tests of the info screen's tabs, of how a grade change reaches open and later
 * editions and the refresh sync, of an offline refresh, and of logging in and posting in the chat
 * room against the stub server. Private helpers open the info or chat screen by clicking its home
 * icon and passing the started screen to follow, switch tabs, compare tab backgrounds, and read a
 * whole stream into a string. Every test calls startApp from the AppTest base class. Preferences
 * are set and checked directly through PrefrenceUtils, and waitFor is used before assertions that
 * depend on queued or background work.
 */
package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.ui.InfoParentGatewayFragment;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.Accounts;

public class InfoChatTest extends AppTest {

	/**
	 * Clicks the info icon on the home screen, then passes home and the expected class to follow
	 * to get the InfoActivity that the click started.
	 */
	private static InfoActivity openInfo(HomeActivity home) {
		home.findViewById(R.id.home_info_img).performClick();
		return follow(home, InfoActivity.class);
	}

	private static void showTab(InfoActivity info, int tab) {
		((FragmentTabHost) info.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// The condition is already true; the call is made only for what waitFor does while
		// polling, so the tab switch can settle before the caller checks the content.
		waitFor(() -> true);
	}

	/** The tab content shows the outline drawable of this tab. */
	private static void assertOutline(InfoActivity info, int drawable) {
		// Each getDrawable call returns its own object, so the check compares constant states,
		// which are equal when both drawables come from the same resource.
		assertEquals(info.getResources().getDrawable(drawable).getConstantState(),
				info.findViewById(R.id.realtabcontent).getBackground().getConstantState());
	}

	private static String read(InputStream in) {
		// The delimiter \A matches only at the start of input, so next() returns the whole stream
		// as a single token; an empty stream makes next() throw NoSuchElementException.
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.next();
		}
	}

	@Test
	public void infoTabsSoundAndUpsetNewsEmail() throws Exception {
		InfoActivity info = openInfo(startApp());
		// The first tab's list is expected to hold eight entries.
		assertEquals(8, ((ListView) info.findViewById(R.id.listView1)).getAdapter().getCount());

		showTab(info, 1);
		assertOutline(info, R.drawable.outline_upset_news);
		WebView page = (WebView) info.findViewById(R.id.webview);
		assertEquals("file:///android_asset/upset.html", shadowOf(page).getLastLoadedUrl());
		String html = read(info.getAssets().open("upset.html"));
		// With (?s), . also matches line breaks, and the leading .* is greedy, so the page reduces
		// to the last mailto href it contains; a page with no such href does not match and would
		// stay unchanged.
		String mailto = html.replaceAll("(?s).*href=\"(mailto:[^\"]+)\".*", "$1");
		// A true return means the page's client handled the link itself rather than letting the
		// WebView load it; here that handling starts the send intent read on the next line.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, mailto));
		Intent email = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {mailto.substring(7)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// No app here takes the message: the tap says so instead of crashing.
		shadowOf(info.getApplication()).checkActivities(true);
		// The same tap again, now with checkActivities on, so the start fails to resolve and the
		// app must show the toast.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, mailto));
		assertEquals("No app here can send an email.", ShadowToast.getTextOfLatestToast());

		showTab(info, 2);
		assertOutline(info, R.drawable.outline_orange);
		// The third tab must host the parent gateway fragment under the tag "Parents".
		assertTrue(info.getSupportFragmentManager().findFragmentByTag("Parents") instanceof InfoParentGatewayFragment);

		showTab(info, 3);
		assertOutline(info, R.drawable.outline_settings);
		// Two clicks are made so the sound setting ends where it started, and each click must flip
		// it.
		boolean sound = PrefrenceUtils.isSoundOn();
		info.findViewById(R.id.imageSound).performClick();
		assertEquals(!sound, PrefrenceUtils.isSoundOn());
		info.findViewById(R.id.imageSound).performClick();
		assertEquals(sound, PrefrenceUtils.isSoundOn());

		info.findViewById(R.id.img_close).performClick();
		// Closing the info screen finishes it instead of starting another screen.
		assertTrue(info.isFinishing());
	}

	@Test
	public void gradeChangeReloadsAnOpenEditionAndRefreshSyncsThatGrade() {
		// The grade is saved before startApp so the home list and the first edition load for grade
		// 34.
		PrefrenceUtils.saveGrade("34");
		HomeActivity start = startApp();
		shadowOf((ListView) start.findViewById(R.id.listview)).performItemClick(0);
		// Building the detail screen from the started intent through a controller lets the test
		// pause, stop and later resume it by hand, as if it sat behind the info screen.
		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
				shadowOf(start).getNextStartedActivity()).setup();
		waitFor(() -> ReadingTest.shownTitle(detail.get()) != null);
		detail.pause().stop();
		InfoActivity info = openInfo(start);
		showTab(info, 3);
		// Clearing the flag first proves that the grade click at the next step is what sets it
		// again.
		PrefrenceUtils.setArticleUpdate(false);
		info.findViewById(R.id.grade3).performClick();
		// The grade3 button selects grade "56".
		assertEquals("56", PrefrenceUtils.getGrade());
		assertTrue(PrefrenceUtils.getArticleUpdate());
		// Resuming the waiting detail screen must reload the open edition, so article 1 shows its
		// grade-56 title.
		detail.restart().start().resume();
		waitFor(() -> "Record Heat Puts Coral Reefs at Risk".equals(ReadingTest.shownTitle(detail.get())));

		info.findViewById(R.id.img_refresh).performClick();
		// Refresh goes through the splash screen and then home, each reached with follow.
		HomeActivity home = follow(follow(info, SplashActivity.class), HomeActivity.class);
		assertEquals(4, ((ListView) home.findViewById(R.id.listview)).getCount());
		// The sync must have stored the new grade's texts: edition 120 has five articles, and the
		// first one by _id carries the grade-56 title.
		Cursor c = home.getContentResolver().query(NewsOMeticContract.Articles.CONTENT_URI, null,
				"Edition_Id = ?", new String[] {"Edition 120"}, "_id ASC");
		assertEquals(5, c.getCount());
		c.moveToFirst();
		assertEquals("Record Heat Puts Coral Reefs at Risk", c.getString(c.getColumnIndexOrThrow("Titre1")));
		c.close();
	}

	@Test
	public void aGradeChangeReachesTheNextEditionOpened() {
		HomeActivity home = startApp();
		InfoActivity info = openInfo(home);
		showTab(info, 3);
		// The detail screen is opened only after the grade change and the close, so it must load
		// grade 56 from the start.
		info.findViewById(R.id.grade3).performClick();
		info.findViewById(R.id.img_close).performClick();
		DetailActivity detail = ReadingTest.openEdition(home, 0);
		waitFor(() -> "Record Heat Puts Coral Reefs at Risk".equals(ReadingTest.shownTitle(detail)));
	}

	@Test
	public void refreshOfflineShowsErrorAndKeepsEditions() {
		InfoActivity info = openInfo(startApp());
		// A null active network puts the app in offline mode.
		shadowOf(info.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		info.findViewById(R.id.img_refresh).performClick();
		assertEquals(info.getString(R.string.refresh_network_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No screen is started when offline, so the splash and sync do not run and the four stored
		// editions stay.
		assertNull(shadowOf(info).getNextStartedActivity());
		Cursor c = info.getContentResolver().query(NewsOMeticContract.Editions.CONTENT_URI, null, null, null, null);
		assertEquals(4, c.getCount());
		c.close();
	}

	private static ChatRoomActivity openChat(HomeActivity home) {
		home.findViewById(R.id.home_newsroom_img).performClick();
		return follow(home, ChatRoomActivity.class);
	}

	/** Types the message, sends it and waits for the alert or the box being cleared. */
	private static void post(ChatRoomActivity chat, String msg) {
		EditText box = (EditText) chat.findViewById(R.id.chatEdit);
		// The post button stays disabled while the box is empty and is enabled once it holds text.
		assertFalse(chat.findViewById(R.id.post).isEnabled());
		box.setText(msg);
		assertTrue(chat.findViewById(R.id.post).isEnabled());
		chat.findViewById(R.id.post).performClick();
		// A successful post clears the box, and a failed one replaces the progress dialog with an
		// alert, so either one ends the wait.
		waitFor(() -> box.length() == 0 || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}

	@Test
	public void logInWrongThenRightOpenChatAndPostTwoMessages() throws Exception {
		HomeActivity home = startApp();
		home.findViewById(R.id.btn_login).performClick();
		LoginActivity login = follow(home, LoginActivity.class);
		login.findViewById(R.id.btn_login).performClick();
		// Tapping log in with both fields empty shows the login_alert toast.
		assertEquals(login.getString(R.string.login_alert), ShadowToast.getTextOfLatestToast());
		HomeGatesTest.type(login, R.id.login_username, "msgarcia");
		HomeGatesTest.type(login, R.id.login_password, "chalk");
		assertEquals("Wrong user name or password.", HomeGatesTest.alertAfter(login, R.id.btn_login));
		HomeGatesTest.type(login, R.id.login_password, "chalk42");
		login.findViewById(R.id.btn_login).performClick();
		// A correct log-in finishes the login screen, and the token it saved must map to the
		// account in the stub server's Accounts.
		waitFor(login::isFinishing);
		assertEquals("msgarcia", Accounts.userForToken(PrefrenceUtils.getLoginToken()));
		assertEquals("msgarcia", PrefrenceUtils.getLoginUserName());
		// This account is stored with the teacher flag set.
		assertTrue(PrefrenceUtils.getTeacher());

		ChatRoomActivity chat = openChat(home);
		String url = shadowOf((WebView) chat.findViewById(R.id.webview)).getLastLoadedUrl();
		// The chat page URL carries the saved token, the device type and the current grade.
		assertTrue(url, url.endsWith("chat.php?token=" + PrefrenceUtils.getLoginToken() + "&device=android_tablet&grade="
				+ PrefrenceUtils.getGrade()));
		post(chat, "Hello, class!");
		post(chat, "Whales <3 songs");
		String page = read(new URL(url).openStream());
		// The chat page is fetched from the server: both posts appear in order, and the "<" of the
		// second post comes back escaped as &lt;.
		assertTrue(page, page.contains("msgarcia:</b> Hello, class!</p><p><b>msgarcia:</b> Whales &lt;3 songs"));
	}

	@Test
	public void postWithoutLoginShowsError() throws Exception {
		// With no saved token, the post request fails.
		PrefrenceUtils.saveLoginToken(null);
		ChatRoomActivity chat = openChat(startApp());
		post(chat, "Anyone here?");
		assertEquals(chat.getString(R.string.parsing_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the failure the typed message stays in the box and never reaches the server's chat
		// page.
		assertEquals("Anyone here?", ((EditText) chat.findViewById(R.id.chatEdit)).getText().toString());
		String url = shadowOf((WebView) chat.findViewById(R.id.webview)).getLastLoadedUrl();
		assertFalse(read(new URL(url).openStream()).contains("Anyone here?"));
	}
}
