/*
 * Shows a page in a WebView, taking its address from the "url" extra and its title from the
 * "status" extra. findView does all setup after onCreate has set the custom title and injected the
 * views. Link clicks stay inside the WebView, back presses walk its history, and btn_top closes
 * the screen.
 */
package com.zenvorio.hulibang;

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
import android.widget.Button;
import android.widget.ProgressBar;

import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class InfoWorkerActivity extends BaseActivity  {
	
	
	private Util u;
	private IncludeUtil iu;
	private UserUtil uu;
	private String url;
	private int id;
	private ProgressBar progressBar = null;
	private WebView infoWebView;
	private int status;
	private int workStatus;
		

	@ViewInject(R.id.btn_top)
	private Button btn_top;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_info_worker);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		ViewUtils.inject(this);
		u = new Util(this);
		iu = new IncludeUtil(this);
		uu = new UserUtil();
		findView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")	private void findView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		infoWebView = (WebView) findViewById(R.id.infoWebView);

		WebSettings setting = infoWebView.getSettings();
		setting.setJavaScriptEnabled(true);		
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		// A missing status defaults to -2. Values -1 through 3 get 护理员详情; -2 and anything from 4
		// up get 合同详情. For example, status 3 gives the first title and status 4 the second.
		status = intent.getIntExtra("status", -2);
		
		Log.d("status",status+"");
		if(status<4&&status>-2){
			iu.initBackTitleAndImage("护理员详情", this);
		}else{
			iu.initBackTitleAndImage("合同详情", this);
		}
		
		url = intent.getStringExtra("url");
		Log.d("InfoWorkerActivity的url", url);
		if (infoWebView != null) {
			infoWebView.setWebViewClient(new WebViewClient() {

				@Override
				// 网页加载完成时会回调
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
				}

				// tel: links go to the system through ACTION_VIEW. Other links load in this
				// WebView via myLoadUrl, and returning true keeps the WebView from loading them
				// itself.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if(url.startsWith("tel:")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true; // 电话链接交给拨号，不在网页里加载
					}
					progressBar.setVisibility(View.VISIBLE);
					myLoadUrl(url);
					return true; 
				}
			});
			myLoadUrl(url); 
		}
		
	}
	
	
	@OnClick({R.id.btn_top})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top:
			// btn_top only calls AppManager's finishActivity.
			AppManager.getAppManager().finishActivity();
			break;
		
		}
	}
	

	public void myLoadUrl(String url) {
		// Does nothing until infoWebView is found; each load shows the progress bar again until
		// onPageFinished hides it.
		if (infoWebView != null) {
			infoWebView.loadUrl(url); // 加载网页
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	// 重载onKeyDown方法,返回是否消耗事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history. At the first page it pauses the WebView, calls finish(),
		// and still passes the key to super. Other keys go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && infoWebView.canGoBack()) { // 表示按返回键
			infoWebView.goBack(); // 后退
			return true; // 已处理
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !infoWebView.canGoBack() ) {
			infoWebView.onPause();
			finish();
		}
		return super.onKeyDown(keyCode, event); // 未处理按键事件
	}
}
