package com.zenvorio.hulibang.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zenvorio.hulibang.R;

/**
 * Spinner adapter showing plain strings in the app's spinner item layout.
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	public SpinnerArrayAdapter(Context context, String[] items) {
		// R.layout.myspinner must contain a TextView with id spinner_text, which ArrayAdapter
		// fills with each string.
		super(context, R.layout.myspinner, R.id.spinner_text, items);
	}
}
