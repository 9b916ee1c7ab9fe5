package com.prirovo.newsomatic.homeapp34;

import android.os.Bundle;

import com.prirovo.newsomatic.homeapp34.ui.DrawingFragment;

/**
 * Drawing screen: hosts DrawingFragment, which reads this activity's intent (edition_id,
 * article_index) when it submits.
 */
public class DrawingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawing);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentsContainer, DrawingFragment.getInstance(getIntent().getExtras()))
					.commit();
		}
	}
}
