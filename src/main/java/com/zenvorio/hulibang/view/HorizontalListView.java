/*
 * On each layout pass, rebuilds all its children from the adapter, places the items side by side
 * and shifts them left by mOffset. A horizontal drag past the touch slop changes the offset.
 * scrollToOffset clamps the offset to the content width and moves the existing children, so a drag
 * needs no new layout. Data changes reported to the registered observer request a new layout, and
 * setAdapter resets the scroll to the start.
 */
package com.zenvorio.hulibang.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views out left to right, scrolls them horizontally by touch and reports
 * taps through performItemClick.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled from the left; clamped to at least 0 and at most mContentWidth minus the
	 * view width.
	 */
	private int mOffset;
	private int mContentWidth;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffset = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// position is used as a child index. Its left edge plus the current offset gives its
		// unscrolled x, which becomes the new offset.
		View child = getChildAt(position);
		if (child != null) {
			scrollToOffset(child.getLeft() + mOffset);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Used only when the height is not exact: the first item is measured without limits, its
		// height plus padding is taken, and the result is capped by an AT_MOST size.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			View child = mAdapter.getView(0, getChildAt(0), this);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The old children are kept so getView can reuse the one at the same index as its
		// convertView.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, lp, true);
			child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, lp.height));
			// Placed at content x minus the offset: with left padding 10, items 100 wide and
			// offset 150, the second item spans -40 to 60.
			child.layout(x - mOffset, getPaddingTop(), x - mOffset + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x + getPaddingRight();
		scrollToOffset(mOffset);
	}

	// clamps the offset to the content and moves the children by the difference
	private void scrollToOffset(int offset) {
		offset = Math.max(0, Math.min(offset, mContentWidth - getWidth()));
		for (int i = 0; i < getChildCount(); i++) {
			// Children move by the old offset minus the new one, so raising the offset by 20 moves
			// each child 20 left.
			getChildAt(i).offsetLeftAndRight(mOffset - offset);
		}
		mOffset = offset;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackTouch(ev);
		// Once a drag starts, the rest of the gesture is taken from the children, so no item
		// treats it as a tap.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackTouch(ev);
		// A tap is an ACTION_UP with no drag since ACTION_DOWN; the child under the point is found
		// by a hit test.
		if (ev.getAction() == MotionEvent.ACTION_UP && !mDragging) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
						&& ev.getY() >= child.getTop() && ev.getY() < child.getBottom()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
		}
		return true;
	}

	private void trackTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				// Stops ancestors from taking over once the gesture is horizontal.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				scrollToOffset(mOffset + (int) (mLastX - ev.getX()));
			}
			mLastX = ev.getX();
			break;
		}
	}
}
