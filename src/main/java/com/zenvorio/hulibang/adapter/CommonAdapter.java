/*
 * Serves rows from the list passed in, kept by reference, so changes to that list show once the
 * adapter is told to refresh. getView gets or makes a ViewHolder for the row layout, records the
 * position in mPosition, then calls convert to bind the item.
 */
package com.zenvorio.hulibang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a caller-owned list: subclasses only bind one row in convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected List<T> mDatas;
	protected int mItemLayoutId;
	// position of the row being bound in convert()
	protected int mPosition;

	public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
		this.mDatas = data;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(convertView, parent, mItemLayoutId);
		// Set just before convert so subclasses can read the position of the row they bind.
		mPosition = position;
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
