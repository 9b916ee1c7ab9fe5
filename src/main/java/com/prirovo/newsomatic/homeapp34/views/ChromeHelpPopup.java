/*
 * Wraps a focusable PopupWindow that sizes itself to the inflated popup layout showing the given
 * text. It uses a transparent background with outside touches enabled, and show places it as a
 * drop-down below the anchor view.
 */
package com.prirovo.newsomatic.homeapp34.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirovo.newsomatic.homeapp34.R;

/**
 * A small help bubble with one text, shown under the control it explains; a touch outside
 * closes it.
 */
public class ChromeHelpPopup {

	private final PopupWindow mWindow;

	public ChromeHelpPopup(Context context, String text) {
		// Inflated with no parent, since the PopupWindow supplies the container.
		View content = LayoutInflater.from(context).inflate(R.layout.popup, null);
		((TextView) content.findViewById(R.id.text)).setText(text);
		mWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
}
