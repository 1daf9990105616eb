/*
 * Shows a booking's contract in a WebView and leads the user from signing to payment. onCreate
 * loads Book/sign/id/{id} from the configured server. Links stay inside the WebView except tel:
 * links, which open the dialer, and the progress bar is shown for each load and hidden when a page
 * finishes. Confirming in the dialog requests the booking's cards or point coupons (what=1). With
 * exactly one entry, readyToPay is requested (what=2) and its reply opens PayActivity, while with
 * several entries MemberCardActivity is opened; the booking fields read from the starting intent
 * are forwarded to whichever screen comes next.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.MemberCard;
import com.zenvorio.hulibang.pojo.OnsiteService;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.view.CustomDialog;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SignActivity extends BaseActivity{
	
	private static final String TAG = MainActivity.class.getSimpleName(); 
	public static String pageName = "";
	
	private CustomDialog mDialog;
	/**
	 * id, status, tel, price, textPrice and workerType come from the starting intent, with the
	 * ints defaulting to 0, and are only used in request URLs or passed on to the next screens.
	 */
	int id;
	int status;
	String tel;
	Intent intent ;
	String price;
	String textPrice;
	Button btnYes;
	private int workerType;
	/**
	 * Static, so it is shared by all instances and overwritten by each onCreate with the contract
	 * page address.
	 */
	private static String url;
	//声明dialog
	ProgressBar progressBar = null;
	private WebView mWebView;
	int screenWidth;
	IncludeUtil iu;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_sign);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		
		iu = new IncludeUtil(this);
		iu.initBackTitleAndImage("在线签约", this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mWebView = (WebView) findViewById(R.id.infoWebView);
		btnYes = (Button) findViewById(R.id.btn_yes);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		//获取值和url处理
		Intent getIntent = getIntent();
		id = getIntent.getIntExtra("id", 0);
		status = getIntent.getIntExtra("status", 0);
		tel = getIntent.getStringExtra("tel");
		price = getIntent.getStringExtra("price");
		textPrice = getIntent.getStringExtra("textPrice");
		workerType = getIntent.getIntExtra("workerType", 0);
		// Contract page for this booking; for example id 7 gives the server base followed by
		// Book/sign/id/7.
		url =  getResources().getString(R.string.url) + "Book/sign/id/"+id;
		
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(
						SignActivity.this);
				customBuilder
						.setMessage("请确认您已仔细阅读合同，签署合同后，需严格履行合同对应条款。")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									// The local url shadows the static field, so the contract
									// address is left as it was; the score list reply comes back
									// to callBack as what=1.
									public void onClick(DialogInterface dialog, int which) {
										//选择点券或者现金方式支付
										String url = getResources().getString(R.string.url) + "Score/listScore/bookId/"+id;
										FastJsonRequest request = new FastJsonRequest(url,RequestMethod.GET);
										NoHttpUtil.getNewInstance().add(SignActivity.this, request, callBack,1,true,true,true);
									}
								}).create();
				mDialog = customBuilder.create();
				mDialog.show();
			}
		});
		
		Log.i(TAG, "url==>"+url);
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					//页面加载完成
					progressBar.setVisibility(View.GONE);
				}

				// Returning true in both branches means the WebView never loads the link on its
				// own; tel: links go to the dialer, and every other link is loaded through
				// myLoadUrl in this same view.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("tel:")) {
						//启动拨号界面
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						Log.i(TAG, "url==>"+url);
						return true; // 电话链接交给拨号，不在网页里加载
					}
					//显示dialog
					progressBar.setVisibility(View.VISIBLE);
					myLoadUrl(url);
					return true;
				}
			});
			// 加载Url 地址
			myLoadUrl(url);
		}
	}

	public  boolean shouldOverridUrlLoading(WebView view,String url){  
        // 点击的链接还是在当前的webView中跳转
            view.loadUrl(url);
            return true;
    } 
	
	
	//加载url
	public void myLoadUrl(String url) {
		// Does nothing while mWebView is null; otherwise it starts the load and shows the progress
		// bar, which onPageFinished hides.
		if (mWebView != null) {
			mWebView.loadUrl(url);
			//显示dialog
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 监听手机上的返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when there is no earlier page does the key
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			//返回当前页
			mWebView.goBack(); 
			return true;
		} else {
			mWebView.canGoBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated my_web menu appear.
		getMenuInflater().inflate(R.menu.my_web, menu);
		return true;
	}
	
	
	//点券张券选择
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {
		
		@Override
		public void onSucceed(int what, Response<String> response) {
			try {
				if(what == 1) {
					// Parses the data array of the score list reply; a null or empty list leaves
					// the screen unchanged with no message.
					List<MemberCard> cl = JsonUtil.json2List(response.get(),"data", MemberCard.class);
					if(cl != null && cl.size() >= 1) {
						// A single entry needs no choice, so its id goes straight into the
						// readyToPay request, whose reply returns as what=2.
						if(cl.size() == 1) {
							//只有一张券或点券，直接进入支付页面
							String url = getResources().getString(R.string.url) + "Score/readyToPay/bookId/"+id+"/scoreId/"+cl.get(0).getId();
							FastJsonRequest request = new FastJsonRequest(url,RequestMethod.GET);
							NoHttpUtil.getNewInstance().add(SignActivity.this, request, callBack,2,false,true,true);
						}else {
							// With several entries, MemberCardActivity receives the same booking
							// fields that this screen got from its own intent.
							intent = new Intent(SignActivity.this,MemberCardActivity.class);
							intent.putExtra("price", price);
							intent.putExtra("textPrice", textPrice);
							intent.putExtra("id", id);
							intent.putExtra("tel", tel);
							intent.putExtra("status", status);
							intent.putExtra("workerType", workerType);
							startActivity(intent);
						}
					}

				}else if(what == 2) {
					String r = new JSONObject(response.get()).optString("msg");
					String data = new JSONObject(response.get()).optString("data");	
					// contains rather than equals, so any msg that includes ok counts as success.
					if(r.contains("ok")){
						//储存成功
						OnsiteService cl = JsonUtil.json2Bean(data,OnsiteService.class);
						Intent intent = new Intent(SignActivity.this.getApplicationContext(),PayActivity.class);
						intent.putExtra("price", cl.getMoney());
						intent.putExtra("textPrice", cl.getScoreName());
						intent.putExtra("logId", cl.getLogId());
						intent.putExtra("id", id);
						intent.putExtra("tel", tel);
						intent.putExtra("status", status);
						intent.putExtra("workerType", workerType);
						intent.putExtra("itemId", cl.getItemId());
						startActivity(intent);
					}else {
						Toast.makeText(SignActivity.this.getApplicationContext(),
								"系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Any parse error or exception in either branch ends here with the generic busy
				// toast.
				e.printStackTrace();
				Toast.makeText(SignActivity.this.getApplicationContext(),
						"系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	class webViewClient extends WebViewClient {
	}
}
