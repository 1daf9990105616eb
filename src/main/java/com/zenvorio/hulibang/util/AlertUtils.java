/*
 * Builds a modal progress dialog from an inflated layout and its own style; the returned Dialog is
 * the caller's only handle for dismissing it.
 */
package com.zenvorio.hulibang.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvorio.hulibang.R;

/**
 * Dialog helpers.
 */
public class AlertUtils {

	/** Creates and shows a "loading" dialog with msg; the caller dismisses it. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tipText = (TextView) view.findViewById(R.id.tipTextView);
		// The text is set only if the layout has the tip view, so a layout without it still shows.
		if (tipText != null) {
			tipText.setText(msg);
		}
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// The back key can cancel it, but a tap outside cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
