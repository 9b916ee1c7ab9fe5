package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.ListView;

import com.prirovo.newsomatic.homeapp34.provider.NewsOMeticContract;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startSyncsEditionsAndHomeListsThem() {
		HomeActivity home = startApp();
		Cursor editions = home.getContentResolver().query(NewsOMeticContract.Editions.CONTENT_URI,
				null, null, null, null);
		assertEquals(4, editions.getCount());
		editions.close();
		ListView list = (ListView) home.findViewById(R.id.listview);
		assertEquals(4, list.getCount());
	}
}
