package com.prirovo.newsomatic.homeapp34;

import android.os.Bundle;

import com.prirovo.newsomatic.homeapp34.ui.EducatorsFragment;

/**
 * The parents' and teachers' area behind the parent gate: the educators' email sign-up and the
 * teacher registration.
 */
public class ParentGatewayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_info_parent_gateway);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, EducatorsFragment.getInstance(null))
					.add(R.id.container, new InfoActivity.RegisterFragment()).commit();
		}
	}
}
