/*
 * Shows the page named by the "url" extra in a WebView, with an optional "title" extra for the
 * title bar. When no title is given, each finished page sets the title to its own title, passed
 * through StringUtil.getSubStrDot with 6. The WebViewClient sends tel: and .apk links to the
 * system. It reacts to links carrying "status=success" or "status=error" with a toast and a screen
 * change, then still loads them. The back key walks back through page history before closing the
 * activity.
 */
package com.zenvorio.hulibang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenvorio.hulibang.AppManager;
import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.ZhaopinListActivity;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 普通页面
 * 
 */
public class WebViewActivity extends BaseActivity {
	@ViewInject(R.id.mWebView)
	private WebView mWebView;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	/**
	 * Holds the message shown when a link reports status=error.
	 */
	private String msg = null;
	private String title;
	private String url;
	private IncludeUtil iu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_webview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);
		ViewUtils.inject(this);
		iu = new IncludeUtil(this);
		url = getBundleExtrasString("url");
		title = getBundleExtrasString("title");
		// A title from the extras is set once here; when it is empty, onPageFinished fills the
		// title from each loaded page instead.
		if (!StringUtil.empty(title)) {
			iu.initBackTitleAndImageWebView(title, mWebView);
		}
		findView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		// Visible before the first load; onPageFinished hides it once a page is done.
		progressBar.setVisibility(View.VISIBLE);
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		setting.setLoadWithOverviewMode(true);

		setting.setUseWideViewPort(true);

		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
					if (StringUtil.empty(title)) {
						iu.initBackTitleAndImageWebView(
								StringUtil.getSubStrDot(mWebView.getTitle(), 6),
								mWebView);
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("tel:") || url.endsWith(".apk")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						WebViewActivity.this.startActivity(intent);
					} else {
						// Matched anywhere in the link: with "status=success" it shows a success
						// toast and opens ZhaopinListActivity; with "status=error" it shows a
						// failure toast and finishes the current activity through AppManager.
						// Either way the link is then loaded here.
						if (url.contains("status=success")) {
							toast("发布成功");
							Intent intent = new Intent(WebViewActivity.this,
									ZhaopinListActivity.class);
							startActivity(intent);
						} else if (url.contains("status=error")) {
							msg = "发布失败";
							toast(msg);
							AppManager.getAppManager().finishActivity();
						}
						progressBar.setVisibility(View.VISIBLE);
						myLoadUrl(url);
					}
					// Returning true keeps every link inside this method's handling, so loads go
					// through myLoadUrl and its progress bar.
					return true;
				}
			});
			myLoadUrl(url);
		}

	}

	public void myLoadUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history pops one page and consumes the key; with none, the WebView is paused,
		// AppManager finishes the current activity, and the key still reaches the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
			mWebView.onPause();
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
