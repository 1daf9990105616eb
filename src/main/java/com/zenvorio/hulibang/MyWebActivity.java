/*
 * Opens a web page chosen by an intent in a WebView that keeps navigation inside the app and turns
 * /gotopay/ links into the native mall payment screen. onCreate builds the URL with
 * getUrlFromIntent, sets up the WebView and installs a client whose shouldOverrideUrlLoading
 * routes each link and whose onPageFinished copies the shortened page title into the title bar.
 * Page loads go through myLoadUrl, which shows the progress bar until the page finishes. The right
 * title button leads back to MainActivity, and the back key walks the WebView history before
 * closing the activity.
 */
package com.zenvorio.hulibang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;

/**
 * 
 * 对界面中出现按钮web处理
 * 
 */
public class MyWebActivity extends BaseActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private WebView mWebView;
	private final Handler handler = new Handler();
	private RelativeLayout rl_loading;
	private TextView tv_topbar_title;
	/**
	 * Static, so it is shared across instances; getUrlFromIntent writes it as well as returning
	 * it.
	 */
	private static String url;
	IncludeUtil iu;
	ProgressBar progressBar;
	private static final String APP_CACAHE_DIRNAME = "/webcache";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题栏
		setContentView(R.layout.activity_my_web);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		iu = new IncludeUtil(this);// 自定义控件
		iu.initBackActionByImage();
		Button btnRight = iu.setRightBtn("回到首页");
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWebActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mWebView = (WebView) findViewById(R.id.mWebView);// 从activity_my_web布局里取WebView
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true); // 支持JS
		setting.setLoadWithOverviewMode(true); // 自适应屏幕
		setting.setUseWideViewPort(true); // 自适应屏幕

		Intent intent = getIntent();
		// The URL comes from the btnId and url extras; see getUrlFromIntent.
		url = getUrlFromIntent(intent);
		String pageName = intent.getStringExtra("pageName");
		setTitle(pageName);// 设置title

		Log.i(TAG, "url==>" + url);
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// The title is replaced with the first part of the page title, cut by
					// StringUtil.getSubStrDot at length 6.
					iu.initTitle(StringUtil.getSubStrDot(mWebView.getTitle(), 6));
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("tel:") || url.endsWith(".apk")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);// 调用系统的拨号服务打开电话【这种方式不用申请权限】
						Log.i(TAG, "apk url==>" + url);
					} else {
						// The endsWith check guarantees a non-empty part after the marker; for
						// example, ".../gotopay/55" opens PayMallActivity with bookId "55". Unlike
						// other links, this one is not loaded into the WebView.
						if (url.contains("/gotopay/") && !url.endsWith("/gotopay/")) {
							String[] gotopays = url.split("/gotopay/");
							String bookId = gotopays[1];
							Log.v(TAG, "apk bookId==>" + bookId);
							Intent intent = new Intent(MyWebActivity.this, PayMallActivity.class);
							intent.putExtra("bookId", bookId);
							startActivity(intent);
							return true;
						}
						// Every other link is loaded in this same WebView through myLoadUrl.
						// Returning true stops the WebView from also loading it on its own.
						myLoadUrl(url);
					}
					return true;
				}
			});
			myLoadUrl(url);
		}
	}

	// native跳转时根据btnId判断跳转的url
	public static String getUrlFromIntent(Intent intent) {
		// A missing extra gives 1001, which matches no branch, so newsType keeps its value of 4.
		int btnId = intent.getIntExtra("btnId", 1001);// 获取int数值，用来跳转选择
		String jumpUrl = intent.getStringExtra("url");// 获取带跳转的url，有可能为空
		int newsType = 4;// 默认值是4

		// Separate ifs on one btnId, so at most one applies; for example, 10002 gives newsType 10,
		// and 1006 gives 2, the same as 102.
		if (btnId == 101) {
			newsType = 1;
		}
		if (btnId == 102) {
			newsType = 2;
		}
		if (btnId == 103) {
			newsType = 3;
		}
		if (btnId == 1004) {
			newsType = 4;
		}
		if (btnId == 1005) {
			newsType = 5;
		}
		if (btnId == 1006) {
			newsType = 2;
		}
		if (btnId == 1007) {
			newsType = 12;
		}

		if (btnId == 3001) {
			newsType = 6;
		}
		if (btnId == 3004) {
			newsType = 8;
		}
		if (btnId == 3006) {
			newsType = 7;
		}

		if (btnId == 4001) {
			newsType = 12;
		}
		if (btnId == 4004) {
			newsType = 13;
		}

		if (btnId == 10001) {
			newsType = 9;
		}
		if (btnId == 10002) {
			newsType = 10;
		}
		if (btnId == 10003) {
			newsType = 11;
		}

		url = "http://203.0.113.10/guoshui" + "/index.php/Index/listA/id/" + newsType;
		try {// 判断url是否为空，然后再设置
			// A non-empty url extra wins over the built list URL. A null extra throws inside the
			// try, and the built URL is kept.
			if (!jumpUrl.equals("")) {
				url = jumpUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	private class webViewClient extends WebViewClient {
	}

	/**
	 * 防止加载网页时调起系统浏览器
	 * 
	 * @param view
	 * @param url
	 * @return
	 */
	public boolean shouldOverridUrlLoading(WebView view, String url) {
		// An activity method rather than a WebViewClient override, so it runs only when called
		// directly; it loads the URL into the given view.
		view.loadUrl(url);
		return true;
	}

	/*
	 * 自定义的loadUrl方法
	 */
	public void myLoadUrl(String url) {
		// Loads the URL and shows the progress bar, which onPageFinished hides again.
		if (mWebView != null) {
			mWebView.loadUrl(url);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加入返回上一个页面的功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("keyCode",
				"keyCode=" + keyCode + " KEYCODE_BACK=" + KeyEvent.KEYCODE_BACK + " mWebView.canGoBack=" + mWebView.canGoBack());
		// 点击后退按钮,让WebView后退
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回上一次浏览的页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() == false) {
			mWebView.onPause();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.my_web, menu);
		return true;
	}

}
