/*
 * Tests that start the app against the stub server and check what it stores and shows, and test
 * the content provider, the HTTP executor and the edition date helpers directly. Data.json keeps
 * each parsed file in one cached object, so a test can change a server reply by editing that
 * object, as long as it puts the object back afterwards. Tests that call startApp twice use the
 * first start to fill the local store and the second to sync again or to start offline.
 */
package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;

import com.prirovo.newsomatic.homeapp34.api.APIExecutor;
import com.prirovo.newsomatic.homeapp34.api.APIHandlingException;
import com.prirovo.newsomatic.homeapp34.api.APIUtils;
import com.prirovo.newsomatic.homeapp34.api.HtmlHandler;
import com.prirovo.newsomatic.homeapp34.api.HtmlResponse;
import com.prirovo.newsomatic.homeapp34.api.APIConstants.NewsApiTypes;
import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;
import com.prirovo.newsomatic.homeapp34.utils.DateUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.HashMap;

import stubserver.Data;

public class StartTest extends AppTest {

	@Test
	public void startSyncsEditionsAndHomeOpensOne() {
		HomeActivity home = startApp();
		Cursor editions = home.getContentResolver().query(NewsOMeticContract.Editions.CONTENT_URI,
				null, null, null, null);
		// The stub sends one current edition from backhome.php and the rest from backpast.php, and
		// the sync stores them all, so four rows means all four in editions.json.
		assertEquals(4, editions.getCount());
		editions.close();
		ListView list = (ListView) home.findViewById(R.id.listview);
		assertEquals(4, list.getCount());
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The stub gives the current edition (position 0) editionIndex 0 - 1 = -1, and that value
		// reaches the detail intent unchanged.
		assertEquals(-1, detail.getIntExtra("edition_index", 0));
		// The first row is the current edition, whose id the stub builds as "Edition " plus its
		// number.
		assertEquals("Edition 120", detail.getStringExtra("edition_id"));
		assertEquals("Friday, March 14, 2025", detail.getStringExtra("edition_date_text"));
		assertEquals(0, detail.getIntExtra("article_index", -1));
	}

	@Test
	public void aSyncDropsTheEditionsTheServerNoLongerLists() throws Exception {
		// The first start stores all four editions and their articles, so the second sync has rows
		// it must drop.
		startApp();
		JSONArray listed = Data.json("editions.json").getJSONArray("editions");
		// This removes the oldest edition from the very object the server reads, because Data
		// caches it, so the next sync sees only three editions.
		Object oldest = listed.remove(listed.length() - 1);
		try {
			HomeActivity home = startApp();
			assertEquals(3, ((ListView) home.findViewById(R.id.listview)).getCount());
			for (Uri table : new Uri[] { NewsOMeticContract.Articles.CONTENT_URI, NewsOMeticContract.Questions.CONTENT_URI,
					NewsOMeticContract.Answers.CONTENT_URI }) {
				// Rows for the dropped edition must be gone from all three child tables, not only
				// from the edition list.
				Cursor c = home.getContentResolver().query(table, null, "Edition_Id = ?", new String[] { "Edition 117" }, null);
				assertEquals(table.toString(), 0, c.getCount());
				c.close();
			}
		} finally {
			// This puts the edition back in the shared cached object, so later tests see the full
			// list again.
			listed.put(oldest);
		}
	}

	@Test
	public void startOfflineOpensHomeWithStoredEditions() {
		startApp();
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network the splash screen takes its offline path.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		HomeActivity home = follow(splash, HomeActivity.class);
		// Offline, the splash screen shows the network error toast but still goes on to home with
		// the four editions stored by the first start.
		assertEquals(home.getString(R.string.splashscreen_network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(4, ((ListView) home.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void providerWritesReadsAndRefusesUnknownUris() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("_id", "Edition 1");
		values.put("read_flag", 0);
		resolver.insert(NewsOMeticContract.EditionRead.CONTENT_URI, values);
		values.put("read_flag", 1);
		// update returns the number of rows changed: one row matches _id "Edition 1".
		assertEquals(1, resolver.update(NewsOMeticContract.EditionRead.CONTENT_URI, values, "_id = ?",
				new String[] { "Edition 1" }));
		Cursor c = resolver.query(NewsOMeticContract.EditionRead.CONTENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(c.getColumnIndexOrThrow("read_flag")));
		c.close();
		// A null selection deletes every row of the table, and here that is the single row
		// inserted above.
		assertEquals(1, resolver.delete(NewsOMeticContract.EditionRead.CONTENT_URI, null, null));
		try {
			// A path that the provider does not know must throw, not be ignored quietly.
			resolver.insert(Uri.parse("content://" + NewsOMeticContract.CONTENT_AUTHORITY + "/Nothing"), values);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void executorHandsBodiesOnAndRefusesErrors() throws Exception {
		APIExecutor executor = new APIExecutor(RuntimeEnvironment.getApplication());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grade", "12");
		// executeAndGet passes the body to the handler and returns what the handler builds, here
		// an HtmlResponse holding the raw page.
		HtmlResponse body = (HtmlResponse) executor.executeAndGet(NewsApiTypes.CURRENT_EDITION.url, params,
				new HtmlHandler(null, NewsApiTypes.CURRENT_EDITION), APIExecutor.RequestType.GET);
		assertTrue(body.html.contains("Edition 120"));
		try {
			executor.execute("/files/nothing.php", params);
			fail();
		} catch (APIHandlingException e) {
			// The stub answers 404 for an unknown path, and the executor turns that into an
			// exception carrying the status.
			assertEquals(404, e.getStatusCode());
		}
		try {
			executor.execute(" ", params);
			fail();
		} catch (APIHandlingException e) {
			// A URL that cannot be parsed fails before any request with an "invalid url" message.
			assertTrue(e.getMessage().startsWith("invalid url"));
		}
	}

	/**
	 * Each loop round gets an error reply through both execute overloads, twice over; if an error
	 * reply kept its connection, later calls could block, and the timeout turns such a hang into a
	 * failure.
	 */
	@Test(timeout = 20000)
	public void executorFreesItsConnectionAfterAnErrorReply() throws Exception {
		APIExecutor executor = new APIExecutor(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 2; i++) {
			try {
				executor.execute(URI.create(APIUtils.getAbsoluteUrl("/files/nothing.php")), null);
				fail();
			} catch (APIHandlingException expected) {
			}
			try {
				executor.execute("/files/nothing.php", null);
				fail();
			} catch (APIHandlingException expected) {
			}
		}
		assertTrue(executor.execute(NewsApiTypes.CURRENT_EDITION.url, null).contains("Edition 120"));
	}

	@Test
	public void editionDatesParseOrGiveMinusOne() {
		// The parsed time, formatted again, must give the weekday and long date of that day.
		long date = DateUtils.parseEditionDate("2025-03-14 08:00:00");
		assertEquals("Friday, March 14, 2025", DateUtils.formatEditionDate(date));
		// A date that does not match the expected pattern gives -1 instead of an exception.
		assertEquals(-1L, (long) DateUtils.parseEditionDate("14/03/2025"));
	}
}
