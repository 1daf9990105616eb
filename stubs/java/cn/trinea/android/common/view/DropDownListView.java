// Stand-in for Trinea android-common's DropDownListView: a ListView with a pull-down refresh header and a "load more" footer.
package cn.trinea.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private static final String HEADER_PULL = "下拉刷新";
	private static final String HEADER_RELEASE = "松开刷新";
	private static final String HEADER_LOADING = "正在刷新…";
	private static final String FOOTER_MORE = "加载更多";
	private static final String FOOTER_LOADING = "正在加载…";

	private TextView header;
	private Button footer;
	private OnDropDownListener onDropDownListener;
	private OnClickListener onBottomListener;
	private CharSequence secondText;
	private boolean hasMore = true;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setText(HEADER_PULL);
		addHeaderView(header, null, false);

		footer = new Button(context);
		footer.setText(FOOTER_MORE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setOnBottomListener(OnClickListener listener) {
		onBottomListener = listener;
	}

	public void onDropDown() {
		refreshing = true;
		header.setText(HEADER_LOADING);
		setSelection(0);
		if (onDropDownListener != null) {
			onDropDownListener.onDropDown();
		}
	}

	public void onDropDownComplete(CharSequence secondText) {
		this.secondText = secondText;
		refreshing = false;
		showHeaderText(HEADER_PULL);
	}

	private void onBottom() {
		if (!hasMore || loadingMore) {
			return;
		}
		loadingMore = true;
		footer.setText(FOOTER_LOADING);
		footer.setEnabled(false);
		if (onBottomListener != null) {
			onBottomListener.onClick(footer);
		}
	}

	public void onBottomComplete() {
		loadingMore = false;
		footer.setText(FOOTER_MORE);
		footer.setEnabled(true);
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		footer.setVisibility(hasMore ? View.VISIBLE : View.GONE);
	}

	private void showHeaderText(String text) {
		header.setText(secondText == null ? text : text + "\n" + secondText);
	}

	// Pull down while the list is at its top, then release past the header's height: refresh.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && !refreshing) {
					showHeaderText(pulledFarEnough(ev) ? HEADER_RELEASE : HEADER_PULL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downY >= 0 && !refreshing) {
					if (ev.getAction() == MotionEvent.ACTION_UP && pulledFarEnough(ev)) {
						onDropDown();
					} else {
						showHeaderText(HEADER_PULL);
					}
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean pulledFarEnough(MotionEvent ev) {
		int min = Math.max(header.getHeight(), (int) (48 * getResources().getDisplayMetrics().density));
		return ev.getY() - downY > min;
	}
}
