/*
 * Binds the wrapped activity's title bar and bottom tabs to behaviour through findViewById
 * lookups. Back controls get one of three listeners: one finishes the activity, one walks a
 * WebView's history before finishing, and one replays the BACK key through the activity.
 * initFootAction highlights the current tab and binds all four tab buttons and their labels to
 * open their screens.
 */
package com.zenvorio.hulibang.util;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvorio.hulibang.AskWebActivity;
import com.zenvorio.hulibang.MainActivity;
import com.zenvorio.hulibang.MeActivity;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.ZhaopinListActivity;

/**
 * Custom title bar (title_in and friends) and bottom tab bar of an activity.
 * Views a screen does not have are skipped.
 */
public class IncludeUtil {

	/**
	 * Owner of every view looked up here; the listeners finish it or start screens from it.
	 */
	private Activity activity;

	public IncludeUtil(Activity activity) {
		this.activity = activity;
	}

	public void initTitle(String title) {
		TextView titleView = (TextView) activity.findViewById(R.id.title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void initBackTitleAndImage(String title, Activity activity) {
		initTitle(title);
		setBack(R.id.image_back, finishListener());
	}

	/** Like initBackTitleAndImage, but the back image acts as the BACK key (screens that confirm before leaving). */
	public void initBackActionByImage(String title, final Activity activity) {
		initTitle(title);
		setBack(R.id.image_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				// Passing the press to onKeyDown first lets an override in the screen consume it.
				boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
				// Activity's own handling only starts tracking and leaves on key up
				if (!handled || (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
					activity.onBackPressed();
				}
			}
		});
	}

	public void initBackActionByImage() {
		setBack(R.id.image_back, finishListener());
	}

	public void initBackActionByImage(WebView webView) {
		setBack(R.id.image_back, webBackListener(webView));
	}

	public void initBackAction(WebView webView) {
		setBack(R.id.btn_back, webBackListener(webView));
	}

	public void initBackTitleAndImageWebView(String title, WebView webView) {
		initTitle(title);
		setBack(R.id.image_back, webBackListener(webView));
	}

	public void initTitleNoBack(String title) {
		initTitle(title);
		// Both back controls are hidden because a layout may use either id.
		setVisibility(R.id.btn_back, View.GONE);
		setVisibility(R.id.image_back, View.GONE);
	}

	public void initTitleCancel() {
		setVisibility(R.id.title_cancel, View.VISIBLE);
		setBack(R.id.title_cancel, finishListener());
	}

	/**
	 * Requires btn_right in the layout, as this lookup is not null-checked.
	 */
	public Button setRightBtn(String label) {
		Button btnRight = (Button) activity.findViewById(R.id.btn_right);
		btnRight.setText(label);
		btnRight.setVisibility(View.VISIBLE);
		return btnRight;
	}

	public void setRightImageButton() {
		setVisibility(R.id.btn_image_right, View.VISIBLE);
	}

	/** Highlights the current tab and opens the other tab screens on click. */
	public void initFootAction(int tabId, int selectedIconRes, int labelId, int selectedColorRes) {
		View tab = activity.findViewById(tabId);
		// An ImageView tab gets the highlighted icon as its image, and any other view gets it as
		// its background.
		if (tab instanceof ImageView) {
			((ImageView) tab).setImageResource(selectedIconRes);
		} else if (tab != null) {
			tab.setBackgroundResource(selectedIconRes);
		}
		TextView label = (TextView) activity.findViewById(labelId);
		if (label != null) {
			label.setTextColor(activity.getResources().getColor(selectedColorRes));
		}
		// The current tab is bound too; the class check in setTab stops it from reopening its own
		// screen.
		setTab(R.id.btn_homepage, R.id.homepage_text, MainActivity.class);
		setTab(R.id.btnMyZhaopin, R.id.homepage_book_text, ZhaopinListActivity.class);
		setTab(R.id.btnAsk, R.id.homepage_ask_text, AskWebActivity.class);
		setTab(R.id.btnMember, R.id.homepage_user_text, MeActivity.class);
	}

	private void setTab(int tabId, int labelId, final Class<? extends Activity> target) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The classes are compared exactly, so a subclass of the target still starts a new
				// screen.
				if (!activity.getClass().equals(target)) {
					activity.startActivity(new Intent(activity, target));
				}
			}
		};
		View tab = activity.findViewById(tabId);
		if (tab != null) {
			// Icon and label share one listener, so a tap on either opens the same screen.
			tab.setOnClickListener(listener);
		}
		View label = activity.findViewById(labelId);
		if (label != null) {
			label.setOnClickListener(listener);
		}
	}

	private OnClickListener finishListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	// Walks the WebView history first, then closes the screen.
	private OnClickListener webBackListener(final WebView webView) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null WebView or no history left, the activity finishes.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					activity.finish();
				}
			}
		};
	}

	private void setBack(int id, OnClickListener listener) {
		View back = activity.findViewById(id);
		if (back != null) {
			back.setOnClickListener(listener);
		}
	}

	private void setVisibility(int id, int visibility) {
		View view = activity.findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
