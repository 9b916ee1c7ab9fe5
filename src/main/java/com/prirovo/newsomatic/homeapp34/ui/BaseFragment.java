package com.prirovo.newsomatic.homeapp34.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Keeps the activity that hosts the fragment in sActivityInstance.
 */
public class BaseFragment extends Fragment {

	public static Activity sActivityInstance;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sActivityInstance = activity;
	}
}
