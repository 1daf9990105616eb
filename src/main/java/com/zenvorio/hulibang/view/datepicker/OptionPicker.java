/*
 * Shows the options in a single-choice AlertDialog built on the given activity, with the row found
 * by the last setSelectedItem call pre-checked. Tapping a row closes the dialog and reports its
 * index and text to the stored listener; the cancel button only closes it. Call
 * setOnOptionPickListener before a tap can happen, since the click handler calls the listener
 * directly.
 */
package com.zenvorio.hulibang.view.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * Dialog picker over a list of strings; tapping an option picks it and closes the dialog.
 */
public class OptionPicker {

	private final Activity mActivity;
	private final List<String> mOptions;
	/**
	 * -1 leaves no row checked when the dialog opens; setSelectedItem also gives -1 for an item
	 * not in the list, as indexOf returns -1.
	 */
	private int mSelected = -1;
	private OnOptionPickListener mListener;

	public OptionPicker(Activity activity, List<String> options) {
		this.mActivity = activity;
		this.mOptions = options;
	}

	/**
	 * Compares with equals, so with duplicate strings the first occurrence is the one checked.
	 */
	public void setSelectedItem(String item) {
		mSelected = mOptions.indexOf(item);
	}

	public void setOnOptionPickListener(OnOptionPickListener listener) {
		this.mListener = listener;
	}

	public void show() {
		// Builds a new dialog on each call and converts the list to an array at that moment, so
		// list changes made after construction show at the next show().
		new AlertDialog.Builder(mActivity)
				.setSingleChoiceItems(mOptions.toArray(new String[mOptions.size()]), mSelected,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Dismisses first, then reports; which is the tapped row's index
								// into the same list, so get(which) is its text.
								dialog.dismiss();
								mListener.onOptionPicked(which, mOptions.get(which));
							}
						})
				.setNegativeButton("取消", null)
				.show();
	}

	public interface OnOptionPickListener {
		void onOptionPicked(int position, String option);
	}
}
