/*
 * Hosts the help centre pages in a WebView with JavaScript enabled. onCreate sets the titles and
 * footer, works out the start address from the launching Intent through getUrlFromIntent and loads
 * it with myLoadUrl. The WebViewClient hands tel: and .apk links to the system. It turns /gotopay/
 * links into a PayMallActivity launch, passing the trailing segment as bookId, and loads every
 * other link in place. Each finished page renames the title bar and hides the progress bar, and
 * the back key steps back through the WebView history before leaving the screen.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;

public class AskWebActivity extends BaseActivity {
	IncludeUtil iu;
	private WebView mWebView;
	private UserUtil uu;
	private final static String TAG = MainActivity.class.getSimpleName();
	private static String url;
	ProgressBar progressBar;
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置自定义标题,要先于setContentView
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_ask_web);
		// 绑定自定标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		iu = new IncludeUtil(this); 
		uu = new UserUtil();
		iu.initTitleNoBack("帮助中心");
		iu.initFootAction(R.id.btnAsk, R.drawable.homepage_ask_true, R.id.homepage_ask_text, R.color.homepage_text);
		// The home button is created but hidden, so its click handler runs only if something makes
		// the button visible.
		Button btnRight = iu.setRightBtn("回到首页");
		btnRight.setVisibility(View.GONE);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AskWebActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mWebView = (WebView) findViewById(R.id.mWebView);
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		// android webview 的一些默认设置
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		Intent intent = getIntent();
		url = getUrlFromIntent(intent);
		String pageName = intent.getStringExtra("pageName");
		setTitle(pageName);
		Log.i(TAG, "url==>" + url);
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				// 页面加载完成后，用网页标题更新标题栏并隐藏进度条
				@Override
				public void onPageFinished(WebView view, String url) {
					iu.initTitle(mWebView.getTitle());
					progressBar.setVisibility(View.GONE);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, final String url) {
					// Passing these links to ACTION_VIEW lets the dialer or download handler take
					// them, and returning true below keeps the WebView from loading them itself.
					if(url.startsWith("tel:") || url.endsWith(".apk")){
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(intent);
						Log.i(TAG, "apk url==>" + url);
					}else{
						// A link ending in /gotopay/ is excluded because split drops the trailing
						// empty piece, leaving no index 1. For example, a link ending /gotopay/123
						// gives bookId 123.
						if(url.contains("/gotopay/") && !url.endsWith("/gotopay/")){
							String[] gotopays = url.split("/gotopay/");
							String bookId = gotopays[1];
							Log.v(TAG, "apk bookId==>" + bookId);
							Intent intent = new Intent(AskWebActivity.this,PayMallActivity.class);
							intent.putExtra("bookId", bookId);
							startActivity(intent);
							return true;
						}
						myLoadUrl(url);
					}
					return true;
				}

			});
			myLoadUrl(url);
		}
	}
	public static String getUrlFromIntent(Intent intent){
		// Without a btnId extra the default 1001 matches no branch, so newsType stays 4.
		int btnId = intent.getIntExtra("btnId", 1001);
		String jumpUrl = intent.getStringExtra("url");
		int newsType = 4;
		if (btnId == 1004) {
			newsType = 4;
		} else if (btnId == 1005) {
			newsType = 5;
		} else if (btnId == 1006) {
			newsType = 2;
		} else if (btnId == 1007) {
			newsType = 12;
		} else if (btnId == 3001) {
			newsType = 6;
		} else if (btnId == 3004) {
			newsType = 8;
		} else if (btnId == 3006) {
			newsType = 7;
		} else if (btnId == 4001) {
			newsType = 12;
		} else if (btnId == 4004) {
			newsType = 13;
		} else if (btnId == 10001) {
			newsType = 9;
		} else if (btnId == 10002) {
			newsType = 10;
		} else if (btnId == 10003) {
			newsType = 11;
		} else if (btnId == 101) {
			newsType = 1;
		} else if (btnId == 102) {
			newsType = 2;
		} else if (btnId == 103) {
			newsType = 3;
		}
		String remote = "http://203.0.113.10/guoshui";
		// Builds the list page address from newsType. For example, btnId 3001 gives newsType 6 and
		// a path ending /index.php/Index/listA/id/6.
		url = remote+"/index.php/Index/listA/id/" + newsType;
		try {
			// A non-empty url extra overrides the list address. When the extra is absent, equals
			// on null throws and the catch keeps the list address.
			if (!jumpUrl.equals("")) {
				url = jumpUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	public boolean shouldOverridUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	public void myLoadUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
			// The progress bar is shown on every load and hidden again in onPageFinished.
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("keyCode", "keyCode=" + keyCode + " KEYCODE_BACK=" + KeyEvent.KEYCODE_BACK + " mWebView.canGoBack=" + mWebView.canGoBack());
		boolean result = false; 
		// Back first walks the WebView history. Only when there is none left does the screen pause
		// the WebView and finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { 
			mWebView.goBack();// goBack()表示返回WebView的上一页面
			result = true; 
		} else {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && !mWebView.canGoBack()) {
				mWebView.onPause();
				finish();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_web, menu);
		return true;
	}
}
