/*
 * Shows the member mall in a WebView. onCreate checks for a logged-in user: without one it opens
 * LoginActivity and finishes, otherwise it reads the user's numeric id from the stored user JSON.
 * The start URL comes from the "url" extra or, when that is empty, from the url_mall string plus a
 * bind path and the id. The WebViewClient sends tel: and .apk links to the system and "/gotopay/"
 * links to PayMallActivity. It loads all other links itself through myLoadUrl, which shows the
 * progress bar that onPageFinished hides. The back key walks back through page history before
 * leaving.
 */
package com.zenvorio.hulibang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenvorio.hulibang.AppManager;
import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.LoginActivity;
import com.zenvorio.hulibang.PayMallActivity;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员商城
 */
public class MemberShoppingWebActivity extends BaseActivity {
	@ViewInject(R.id.mWebView)
	private WebView mWebView;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	IncludeUtil iu;
	private String url;
	private UserUtil uu;
	/**
	 * Id of the logged-in user; stays 0 when there is no user or "id" fails to parse, and is then
	 * used as is in the default URL.
	 */
	private int id;


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_member_shopping_web);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);

		ViewUtils.inject(this);
		iu = new IncludeUtil(this);
		uu = new UserUtil();
		iu.initTitleNoBack("会员商城");
		iu.initFootAction(R.id.btnAsk, R.drawable.homepage_ask_true,
				R.id.homepage_ask_text, R.color.homepage_text);

		if (!uu.checkUser(MemberShoppingWebActivity.this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
		}else {
			JSONObject jo = uu.getUser(MemberShoppingWebActivity.this);
			if (jo != null) {
				try {
					id = jo.getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		
		Intent intent = getIntent();
		url = getBundleExtrasString("url");
		if (StringUtil.empty(url)) {
			// For example id 42 gives url_mall + "User/bindUser/clientId/42".
			url = getResources().getString(R.string.url_mall) + "User/bindUser/clientId/" + id;
			
		}
		String pageName = intent.getStringExtra("pageName");
		setTitle(pageName);
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// The title bar follows the title of each page that finishes loading.
					iu.initTitle(mWebView.getTitle());
					progressBar.setVisibility(View.GONE);
				}

				// 点击超链接的时调用
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// tel: and .apk links go to whatever app handles ACTION_VIEW for them, such as
					// the dialer or a download, instead of loading in the page.
					if (url.startsWith("tel:") || url.endsWith(".apk")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						MemberShoppingWebActivity.this.startActivity(intent);
					} else {
						// Only a link with text after "/gotopay/" opens payment: ".../gotopay/123"
						// gives bookId "123", while a link ending in "/gotopay/" loads as a normal
						// page.
						if (url.contains("/gotopay/") && !url.endsWith("/gotopay/")) {
							String[] gotopays = url.split("/gotopay/");
							String bookId = gotopays[1];
							Intent intent = new Intent(MemberShoppingWebActivity.this, PayMallActivity.class);
							intent.putExtra("bookId", bookId);
							startActivity(intent);
							return true;
						}
						myLoadUrl(url);
					}
					// Returning true means this method handled the link; other links still load in
					// this WebView through myLoadUrl so the progress bar shows.
					return true;
				}
			});
			myLoadUrl(url);
		}

	}

	/**
	 * Loads a page and shows the progress bar; onPageFinished hides it again.
	 */
	public void myLoadUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("keyCode", "keyCode=" + keyCode + " KEYCODE_BACK="
				+ KeyEvent.KEYCODE_BACK + " mWebView.canGoBack="
				+ mWebView.canGoBack());
		// Back with history pops one page and consumes the key; with no history the WebView is
		// paused, the activity finished, and the key is still passed to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
			mWebView.onPause();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
