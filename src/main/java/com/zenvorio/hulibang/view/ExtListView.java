/*
 * A ListView whose only change is how its height is measured.
 */
package com.zenvorio.hulibang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its rows, so it can sit inside a ScrollView.
 */
public class ExtListView extends ListView {

	public ExtListView(Context context) {
		super(context);
	}

	public ExtListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is ignored. Integer.MAX_VALUE >> 2 fits in the bits a
		// MeasureSpec keeps for size, and AT_MOST lets ListView add up every row.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
