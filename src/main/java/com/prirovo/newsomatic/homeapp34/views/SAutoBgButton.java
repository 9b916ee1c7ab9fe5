/*
 * Re-tints and re-fades whatever background is set each time the drawable state changes, after the
 * superclass has updated that state, so a single drawable can serve every state. With no
 * background it does nothing.
 */
package com.prirovo.newsomatic.homeapp34.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button whose one background shows its states by itself: darker while pressed, faded while
 * disabled.
 */
public class SAutoBgButton extends Button {

	public SAutoBgButton(Context context) {
		super(context);
	}

	public SAutoBgButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SAutoBgButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable background = getBackground();
		if (background == null) {
			return;
		}
		if (isPressed()) {
			// SRC_ATOP with alpha 90 of 255 lays roughly 35% black only over the background's own
			// opaque pixels, so its shape is kept.
			background.setColorFilter(Color.argb(90, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		} else {
			background.clearColorFilter();
		}
		background.setAlpha(isEnabled() ? 255 : 110);
	}
}
