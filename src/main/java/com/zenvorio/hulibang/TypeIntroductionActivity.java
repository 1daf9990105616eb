/*
 * Shows a web page describing one service type and sends the user to the next step for that type.
 * The type comes from the intent and forms the page URL. Type 6 shows the two hourly-service
 * images, and every other type shows a single next button. Links tapped in the page load in the
 * same WebView through myLoadUrl, while tel: links go to the system, and the progress bar stays up
 * until each page finishes. The back key steps back through the page history before it closes the
 * screen.
 */
package com.zenvorio.hulibang;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenvorio.hulibang.activity.hour.HourChoiceTimeActivity;
import com.zenvorio.hulibang.activity.service.FillInTheInformationActivity;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TypeIntroductionActivity extends BaseActivity {

	private IncludeUtil iu;
	@ViewInject(R.id.mWebView)
	private WebView mWebView;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.other_layout)
	private LinearLayout other_layout;
	@ViewInject(R.id.hour_layout)
	private LinearLayout hour_layout;
	@ViewInject(R.id.hour_high)
	private ImageView hour_high;
	@ViewInject(R.id.hour_low)
	private ImageView hour_low;
	@ViewInject(R.id.btn_top)
	private Button btn_top;
	/**
	 * type stays 0 until findView reads the extra. For 0, or any value without a case below, the
	 * page still loads but the next button does nothing.
	 */
	private Integer type = 0;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView for the custom title to apply;
		// setFeatureInt then attaches title_in.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_introduction);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		iu  = new IncludeUtil(this);
		findView();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		// ViewUtils.inject fills the @ViewInject fields and binds the @OnClick method. It runs
		// after setContentView so the views exist, and before any field is used.
		ViewUtils.inject(this);
		type = getIntent().getIntExtra("type", 0);
		// For type 3, the URL is the url string resource followed by User/typeInfo/type/3.
		url = getResources().getString(R.string.url)+"User/typeInfo/type/"+type;
		if(type == 6){
			other_layout.setVisibility(View.GONE);
			hour_layout.setVisibility(View.VISIBLE);
		}else{
			other_layout.setVisibility(View.VISIBLE);
			hour_layout.setVisibility(View.GONE);
			btn_top.setText("下一步");
		}
		progressBar.setVisibility(View.VISIBLE);
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		iu.initBackTitleAndImage("服务介绍", this);
		
		if (mWebView!= null) {
			
			mWebView.setWebViewClient(new WebViewClient()  {
		        public void onPageFinished(WebView view, String url) {  
		        		progressBar.setVisibility(View.GONE);
		        }  
				// Returning true after calling myLoadUrl stops the WebView from also loading the
				// link by itself, so each link loads once and the progress bar shows for it.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("tel:")) {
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
	@OnClick({R.id.hour_high,R.id.hour_low,R.id.btn_top})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hour_high:
			Intent h_intent = new Intent(getApplicationContext(),HourChoiceTimeActivity.class);
			// isVip is 1 for the high image and 0 for the low one; both images open
			// HourChoiceTimeActivity.
			h_intent.putExtra("isVip", 1);
			startActivity(h_intent);
			break;
		case R.id.hour_low:
			Intent l_intent = new Intent(getApplicationContext(),HourChoiceTimeActivity.class);
			l_intent.putExtra("isVip", 0);
			startActivity(l_intent);
			break;
		case R.id.btn_top:
			// Type 1 first asks for a due date in TimeActivity, types 2 to 4 go to ListActivity
			// with a title, type 5 goes to AllTodayActivity, and types 7 and 8 go to
			// FillInTheInformationActivity. Each case passes its own type on.
			switch (type) {
			case 1:
				Intent intent1 = new Intent(getApplicationContext(),TimeActivity.class);
				intent1.putExtra("type", 1);
				startActivity(intent1);
				break;
			case 2:
				Intent intent2 = new Intent(getApplicationContext(),ListActivity.class);
				intent2.putExtra("title", "病患 老人看护");
				intent2.putExtra("type", 2);
				startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(getApplicationContext(),ListActivity.class);
				intent3.putExtra("title", "育儿嫂");
				intent3.putExtra("type", 3);
				startActivity(intent3);
				break;
			case 4:
				Intent intent4 = new Intent(getApplicationContext(),ListActivity.class);
				intent4.putExtra("title", "住家保姆");
				intent4.putExtra("type", 4);
				startActivity(intent4);
				break;
			case 5:
				Intent intent5 = new Intent(getApplicationContext(),AllTodayActivity.class);
				intent5.putExtra("type", 5);
				startActivity(intent5);
				break;
			case 7:
				Intent intent6 = new Intent(getApplicationContext(),FillInTheInformationActivity.class);
				intent6.putExtra("type", 7);
				startActivity(intent6);
				break;	
			case 8:
				Intent intent8 = new Intent(getApplicationContext(),FillInTheInformationActivity.class);
				intent8.putExtra("type", 8);
				startActivity(intent8);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * The progress bar is shown for every load and is hidden again by onPageFinished.
	 */
	public void myLoadUrl(String url){
		if (mWebView != null) {
			mWebView.loadUrl(url);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Back with page history moves one page back and consumes the key. Back without history pauses
	 * the WebView and finishes through AppManager, then still passes the key to the superclass;
	 * other keys go straight to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {  
            mWebView.goBack();  
            return true;  
        }  
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !mWebView.canGoBack()) {  
            mWebView.onPause();
            AppManager.getAppManager().finishActivity();
        }  
        return super.onKeyDown(keyCode, event);  
    }  

}
