package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;

public class ReadingTest extends AppTest {

	/**
	 * Opens the first edition of the home list and waits for its article 1.
	 */
	static DetailActivity openEdition(HomeActivity home, int row) {
		ListView list = (ListView) home.findViewById(R.id.listview);
		shadowOf(list).performItemClick(row);
		DetailActivity detail = follow(home, DetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.nom_loading_layout).getVisibility() != android.view.View.VISIBLE);
		return detail;
	}

	static String shownTitle(DetailActivity detail) {
		DetailFragment page = ((DetailActivity.DetailPagerAdapter) ((ViewPager) detail
				.findViewById(R.id.detail_viewpager)).getAdapter()).getCurrentVisibleFragment();
		return page.getArticle().titre1;
	}

	@Test
	public void editionOpensOnArticleOneAndWrapsAround() {
		DetailActivity detail = openEdition(startApp(), 0);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.detail_viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, ((DetailActivity.DetailPagerAdapter) pager.getAdapter()).getCurrentVisibleFragment()
				.getArticle().articleId);
		pager.setCurrentItem(2);
		waitFor(() -> ((DetailActivity.DetailPagerAdapter) pager.getAdapter()).getCurrentVisibleFragment()
				.getArticle().articleId == 2);
		pager.setCurrentItem(6);
		waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals(1, ((DetailActivity.DetailPagerAdapter) pager.getAdapter()).getCurrentVisibleFragment()
				.getArticle().articleId);
	}
}
