package com.prirovo.newsomatic.homeapp34.views;

import android.content.Context;
import android.view.View;

public class ChromeHelpPopup {

	public ChromeHelpPopup(Context context, String text) {
	}

	public void show(View anchor) {
	}
}
