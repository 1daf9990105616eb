/*
 * Shows the mall web page in a WebView for the logged-in user and turns payment links inside it
 * into native payment screens. onCreate checks the login, reads the user id, sets up the WebView
 * and installs a client that sends tel: and .apk links to the system. For links carrying a
 * &goto891= or /gotopay/ marker, the client stores the trailing id in bookId and sends a GET
 * request whose reply reaches callBack with what 2 or 1. callBack parses the reply's msg field and
 * starts PayShoppingActivity or PayMallActivity. Pages load through myLoadUrl, which records
 * shareUrl and shows the progress bar that onPageFinished hides.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.Commodity;
import com.zenvorio.hulibang.pojo.Order;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.wxapi.WXShareUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城网页:拦截支付链接并跳转到支付页面
 */
public class MyDemoWebActivity extends BaseActivity {
	private static final String			TAG					= MainActivity.class.getSimpleName();
	private static final String			APP_CACAHE_DIRNAME	= "/webcache";
	private WebView						mWebView;
	private final Handler				handler				= new Handler();
	private RelativeLayout				rl_loading;
	private TextView					tv_topbar_title;
	/**
	 * Static, so it is shared by every instance of this activity; getUrlFromIntent below also
	 * overwrites it.
	 */
	private static String				url;
	private JSONObject					user;
	private UserUtil					uu;
	/**
	 * User id from the stored user JSON; it stays 0 when no user is stored or the id cannot be
	 * read, and the default mall URL then ends in clientId/0.
	 */
	private int							id;
	private WXShareUtil					wXShareUtil;
	private IWXAPI						api;
	private String shareUrl;
	private String title;
	IncludeUtil		iu;
	ProgressBar		progressBar;
	int count = 0;
     @SuppressLint("SetJavaScriptEnabled")
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//自定义标题栏
          setContentView(R.layout.activity_my_web);
		  getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_shopping_in);
		  uu = new UserUtil();
			
			// When no user is stored, LoginActivity is started and this activity is finished, but
			// the rest of onCreate still runs and sets up the WebView.
			if (!uu.checkUser(this)) {
				
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			} else {
				
				JSONObject jo = uu.getUser(this);
				if (jo != null) {
					try {
						Log.v("json", "name====" + jo.getString("name"));
						id=jo.getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
          iu = new IncludeUtil(this);// 自定义控件
          iu.initTitleCancel();
          Button btnRight = iu.setRightBtn("分享");
  		btnRight.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  			}
  		});
          progressBar=(ProgressBar) findViewById(R.id.progressBar);
          mWebView = (WebView) findViewById(R.id.mWebView);//从activity_my_web布局里取WebView
          WebSettings setting = mWebView.getSettings();
          setting.setJavaScriptEnabled(true); // 支持JS
          setting.setLoadWithOverviewMode(true); // 自适应屏幕
          setting.setUseWideViewPort(true); // 自适应屏幕
          // LOAD_NO_CACHE makes each load go to the network, so the mall pages show current order
          // and payment state.
          setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		  
          Intent intent = getIntent();
          
          url=getBundleExtrasString("url");
          // With no url extra, the page falls back to the mall bind-user page for this user; for
          // example, id 42 gives url_mall + "User/bindUser/clientId/42".
          if(StringUtil.empty(url)){
        	  url=getResources().getString(R.string.url_mall)+"User/bindUser/clientId/"+id;
          }
          String pageName = intent.getStringExtra("pageName");
          setTitle(pageName);//设置title
		  iu.initBackAction(mWebView);

          Log.i(TAG, "url==>" + url);
          if (mWebView != null) {
               mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
 					   progressBar.setVisibility(View.GONE);
 				   }
         			@Override
         			public boolean shouldOverrideUrlLoading(WebView view, String url) {
         				// Returning true below means the WebView never loads a link by itself;
         				// every URL is either handed to another app here or loaded again through
         				// myLoadUrl.
         				if (url.startsWith("tel:") || url.endsWith(".apk")) {
         					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         					startActivity(intent);// 调用系统的拨号服务打开电话【这种方式不用申请权限】
         					Log.i(TAG, "apk url==>" + url);
         				}else {
         				// The endsWith check ensures there is text after the marker, so
         				// gotopays[1] exists; for example, "...&goto891=77" gives bookId "77".
         				if(url.contains("&goto891=") && !url.endsWith("&goto891=")){
        					Log.i(TAG, "apk url==>" + url);
        					String[] gotopays = url.split("&goto891=");
        					bookId=gotopays[1];
        					 //获取支付日志信息后跳转支付
        					String serverCodeUrl=getResources().getString(R.string.api_mall) + "Pay/getLogInfo/logId/" + bookId;
        					FastJsonRequest request = new FastJsonRequest(serverCodeUrl, RequestMethod.GET);
    						NoHttpUtil.getNewInstance().add(MyDemoWebActivity.this, request, callBack,2,false, true, true);
        					
        				}else if (url.contains("/gotopay/") && !url.endsWith("/gotopay/")) {
        					String[] gotopays = url.split("/gotopay/");
        					bookId=gotopays[1];
        					Log.v(TAG, "apk bookId==>" + bookId);
        					String serverCodeUrl=getResources().getString(R.string.api_mall) + "Book/getBookInfo/bookId/" + bookId;
        					FastJsonRequest request = new FastJsonRequest(serverCodeUrl, RequestMethod.GET);
    						NoHttpUtil.getNewInstance().add(MyDemoWebActivity.this, request, callBack,1,false, true, true);
        					
        				} 
         				// This line runs for payment links too, so the WebView still navigates to
         				// the link while the request is pending.
         				myLoadUrl(url);
         				}
         				return true;
         			}
               });
               myLoadUrl(url);
               // loadUrl only starts an asynchronous load, so getUrl and getTitle here read what
               // the WebView reports before the new page finishes, and this overwrites the
               // shareUrl that myLoadUrl just stored.
               shareUrl = mWebView.getUrl();
				title = mWebView.getTitle();
				Log.d("shareUrl~~~~ + ~~~~title",shareUrl + title);
          }
          
          iu.initBackActionByImage(mWebView);//放在最后
     }
     //重新打开时刷新页面
     @Override
     protected void onRestart() {
          super.onRestart();
          // Reloading whenever the activity comes back to the foreground makes the page show
          // changes made elsewhere, such as a payment finished in another screen.
          mWebView.reload();
     }
     
     //native跳转时根据btnId判断跳转的url
     public static String getUrlFromIntent(Intent intent){
		// 1001 is the default when the extra is missing. It matches no branch below, so newsType
		// keeps its value of 4.
		int btnId = intent.getIntExtra("btnId", 1001);//获取int数值，用来跳转选择
		String jumpUrl=intent.getStringExtra("url");// 获取带跳转的url，有可能为空
		int newsType=4;//默认值是4

		// The checks are independent ifs on one value, so at most one matches; for example, btnId
		// 3004 sets newsType 8 and the URL ends in listA/id/8.
		if (btnId == 101) {
			newsType=1;
		}
		if (btnId == 102) {
			newsType=2;
		}
		if (btnId == 103) {
			newsType=3;
		}
		if (btnId == 1004) {
			newsType=4;
		}
		if (btnId == 1005) {
			newsType=5;
		}
		if (btnId == 1006) {
			newsType=2;
		}
		if (btnId == 1007) {
			newsType=12;
		}

		if (btnId == 3001) {
			newsType=6;
		}
		if (btnId == 3004) {
			newsType=8;
		}
		if (btnId == 3006) {
			newsType=7;
		}

		if (btnId == 4001) {
			newsType=12;
		}
		if (btnId == 4004) {
			newsType=13;
		}

		if (btnId == 10001) {
			newsType=9;
		}
		if (btnId == 10002) {
			newsType=10;
		}
		if (btnId == 10003) {
			newsType=11;
		}
		
		url="http://203.0.113.10/guoshui"+"/index.php/Index/listA/id/"+newsType;
		try {//判断url是否为空，然后再设置
			// A non-empty url extra replaces the built list URL. A null extra makes equals throw
			// inside the try, and the catch keeps the built URL.
			if (!jumpUrl.equals("")) {
				url = jumpUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is written to the static url field as well as returned.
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
          view.loadUrl(url);
          return true;
     }
    /*
     * 自定义的loadUrl方法
     */
     public  void myLoadUrl(String url){
    	      // Skipped when the WebView is missing, so the progress bar and shareUrl change only
    	      // when a load actually starts.
    	      if (mWebView != null) {
				mWebView.loadUrl(url);
				progressBar.setVisibility(View.VISIBLE);
				this.shareUrl=url;
				Log.i("分享的url到底是哪里出错？？？",shareUrl);
			}
     }
     
     /**
      * 加入返回上一个页面的功能
      */
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
          Log.v("keyCode", "keyCode=" + keyCode + " KEYCODE_BACK="
                    + KeyEvent.KEYCODE_BACK + " mWebView.canGoBack="
                    + mWebView.canGoBack());
          // 点击后退按钮,让WebView后退
          if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
               mWebView.goBack(); // goBack()表示返回上一次浏览的页面
               return true;
          }else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()==false) {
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

     
     //*********************微信相关***************************
     private String buildTransaction(final String type) {
 		// The transaction tag is the type followed by the current millisecond clock value, so
 		// calls made at different times get different tags; a null type gives just the digits.
 		return (type == null) ? String.valueOf(System.currentTimeMillis())
 				: type + String.valueOf(System.currentTimeMillis());
 	}
 	/**
 	 * 图片压缩
 	 */
 	protected byte[] bmpToByteArray(final Bitmap bitmap,
 			final boolean needRecycle) {
 		ByteArrayOutputStream output = new ByteArrayOutputStream();
 		// PNG is lossless, so the quality value of 100 has no effect on the output.
 		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
 		if (needRecycle) {
 			// Recycling after compress is safe because the pixels are already copied into the
 			// stream.
 			bitmap.recycle();
 		}
 		byte[] result = output.toByteArray();
 		try {
 			output.close();
 		} catch (IOException e) {
 			e.printStackTrace();
 		}
 		return result;
 	}
 	
 	/**
 	 * Set in shouldOverrideUrlLoading before the request is queued and read by callBack in the
 	 * what 1 branch, so a newer payment link replaces the id used by a pending reply.
 	 */
 	private String bookId;
 	private HttpCallBack<String> callBack = new HttpCallBack<String>() {

		@Override
		public void onSucceed(int what, Response<String> response) {
			try {
				// what is the code passed to NoHttpUtil.add: 1 for the book-info request, 2 for
				// the pay-log request.
				if(what==1){
					JSONObject jsonObject = new JSONObject(response.get());
					String msg = jsonObject.getString("msg");
				
					Log.d("订单数据", msg);
					Commodity cl=JsonUtil.json2Bean(msg, Commodity.class);
					if(cl!=null){
					int rc=cl.getRc();
					// An rc of 0 opens nothing; any other rc opens PayMallActivity with the bookId
					// held in the field.
					if(rc==0){}else{
						Intent intent = new Intent(MyDemoWebActivity.this, PayMallActivity.class);
						intent.putExtra("bookId", bookId);
						startActivity(intent);}
					
					}
				}else if (what==2) {

					JSONObject jsonObject = new JSONObject(response.get());
					String msg = jsonObject.getString("msg");
					Log.d("891的信息", msg);
					// The Order fields become PayShoppingActivity extras, with the back URL sent
					// as orderNo and source set to 891.
					Order cl=JsonUtil.json2Bean(msg, Order.class);
						Intent intent = new Intent(MyDemoWebActivity.this, PayShoppingActivity.class);
						intent.putExtra("logId", cl.getId());
						intent.putExtra("name", cl.getName());
						intent.putExtra("price", cl.getMoney());
						intent.putExtra("source", 891);
						intent.putExtra("orderNo", cl.getBackUrl());
						intent.putExtra("itemId", cl.getItemId());
						startActivity(intent);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				toast("获取订单信息失败");
			}
		}

	};
 	
 }
