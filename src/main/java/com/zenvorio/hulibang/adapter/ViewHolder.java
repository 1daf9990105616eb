/*
 * Inflates a row layout once, tags the row view with its holder, and caches child views by id so
 * repeated binds skip findViewById. get reuses the holder from a recycled row's tag. setText and
 * setImageByUrl return the holder so calls can be chained.
 */
package com.zenvorio.hulibang.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Row view of a CommonAdapter, caching its child views by id.
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(ViewGroup parent, int layoutId) {
		// Inflating with the parent but attachToRoot false gives the row the parent's layout
		// params without adding it to the parent.
		mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
		// A view whose tag is not a ViewHolder gets a freshly inflated row; layoutId is used only
		// then, so a recycled row keeps the layout it was first built with.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		// An id not found in the row caches null, so the lookup is tried again on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		// Picasso fetches the url and sets the image on the view when it arrives.
		Picasso.with(mConvertView.getContext()).load(url).into(view);
		return this;
	}
}
