/*
 * A Dialog configured through the nested Builder. The builder collects a message and up to two
 * button labels with listeners. create() inflates the layout, fills in the message and wires both
 * buttons into a new CustomDialog that uses the Dialog theme. A button listener receives the
 * dialog and the matching DialogInterface button constant, so one listener can serve both buttons.
 */
package com.zenvorio.hulibang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvorio.hulibang.R;

/**
 * Confirmation dialog with a message and up to two buttons.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * create() builds a new dialog each time without showing it.
	 */
	public static class Builder {

		private Context context;
		/**
		 * Unset values stay null; a null message leaves the message view showing no text.
		 */
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Passing null text hides the negative button even if a listener is given.
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			initButton(dialog, (TextView) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		// a button whose text was never set is hidden; a click reports `which`, then dismisses
		private void initButton(final CustomDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A null listener is allowed, and the click then only closes the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismissal comes after the listener, so the listener can still read the
					// dialog's views.
					dialog.dismiss();
				}
			});
		}
	}
}
