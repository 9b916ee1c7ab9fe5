package com.prirovo.newsomatic.homeapp34;

import android.os.Bundle;

import com.prirovo.newsomatic.homeapp34.ui.SlideShowFragment;

/**
 * Slideshow screen: hosts SlideShowFragment with the intent's extras (article_index,
 * edition_index, edition_id) as its arguments.
 */
public class SlideshowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slideshow);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentsContainer, SlideShowFragment.newInstance(getIntent().getExtras()))
					.commit();
		}
	}
}
