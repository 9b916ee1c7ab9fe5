package com.prirovo.newsomatic.homeapp34.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prirovo.newsomatic.homeapp34.ui.DrawingFragment;

public class DrawView extends View {

	public enum DrawingObject {
		PENCIL, MARKER, BRUSH, ERASOR, PAINT_BUCKET
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUndoButton(View undoButton) {
	}

	public void setDrawingFragment(DrawingFragment fragment) {
	}

	public void setDrawingColor(int color) {
	}

	public void setDrawingObject(DrawingObject object) {
	}

	public void undoDrawingOperation() {
	}

	public boolean isDrawSomething() {
		return false;
	}
}
