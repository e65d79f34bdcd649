/*
 * Builds a non-cancelable dialog showing a padded wait text; callers show and dismiss it
 * themselves.
 */
package com.media.superinvitation.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class UiUtil {

	/** A "please wait" dialog, not yet shown. */
	public static Dialog displayWaitDialog(Context context) {
		Dialog dialog = new Dialog(context);
		TextView text = new TextView(context);
		text.setText("请稍候…");
		text.setPadding(40, 40, 40, 40);
		dialog.setContentView(text);
		dialog.setCancelable(false);
		return dialog;
	}
}
