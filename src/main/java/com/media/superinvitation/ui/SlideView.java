package com.media.superinvitation.ui;

import android.view.View;

/** Holds the listener for a row that slides open. */
public class SlideView {

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}
}
