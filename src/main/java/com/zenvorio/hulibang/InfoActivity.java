/*
 * Shows one care worker's detail page in a WebView, with one action button chosen from the booking
 * state in the launching intent. onCreate reads the ids from the intent and loads the server page
 * built from the id. It then picks the visible button from the workStatus field of the "json"
 * extra. Every button click goes through onClick. Hiring uses a confirmation dialog and an
 * asynchronous NoHttp request that callBack answers. The interview request runs getJsonRun on a
 * new thread and hands its reply to showHandler on the main thread. Back presses step through the
 * WebView history before the screen closes.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvorio.hulibang.activity.WebViewActivity;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.zenvorio.hulibang.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers showHandler, an anonymous Handler subclass that keeps a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class InfoActivity extends BaseActivity {
	
	
	   // 定义用户界面显示后端演示网页
    private WebView mWebView;
	private static final String TAG = MainActivity.class.getSimpleName();
	IncludeUtil iu;
	Util u;
	UserUtil uu;
	private CustomDialog mDialog;
	private Button rightBtn;
	/**
	 * id, bookId and type come from intent extras in onCreate and are later put into request and
	 * page URLs; workStatus decides which action button is shown.
	 */
	int screenWidth, type,id,workStatus,bookId;
	private JSONObject user;
	/**
	 * Broadcast action sent after a worker is added through the btn_top click.
	 */
	public static final String action = "broadcast.action";
	public static String pageName = "";
	
	@ViewInject(R.id.book_btn)
	private Button bookBtn;
	@ViewInject(R.id.no_btn)
	private Button noBtn;
	@ViewInject(R.id.pingjia_btn)
	private Button pingjiaBtn;
	@ViewInject(R.id.try_btn)
	private Button tryBtn;
	@ViewInject(R.id.btn_top)
	private Button btnTop;
	/**
	 * Static, so every instance of this activity shares one value, and each onCreate rebuilds it.
	 */
	private static String url;
	int workerType;
	/**
	 * Raw JSON text from the "json" extra; onCreate parses it for workStatus, and addTopUser
	 * receives it unchanged.
	 */
	String json;
	private String workTel;
	private ProgressBar progressBar;
	
	
	
	//调用聘用接口的回调
	private HttpCallBack<String> callBack = new HttpCallBack<String>(){
	      @Override
	      public void onSucceed(int what, Response<String> response) {
	    	  try{
	    		  String msg = new JSONObject(response.get()).optString("msg");
	    		  String data = new JSONObject(response.get()).optString("data");
	    			if("ok".equals(msg)){
	    				toast(data);
	    				AppManager.getAppManager().finishActivity();
	    				AppManager.getAppManager().finishActivity(YingpinListActivity.class);
	    			}else{
	    				toast(data);
	    			}
	    	   } catch(Exception e){
	    		   toast("操作失败");
	    	   }
	      }
	};
	

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// 开启功能表支持
    	super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and the custom title layout is set
		// right after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,	R.layout.title_in);
		// Injection runs after setContentView, so the @ViewInject fields and the @OnClick handler
		// bind to views of this layout.
		ViewUtils.inject(this);
		setTitle("护理员详情");
		u = new Util(this);
		iu = new IncludeUtil(this);
		uu = new UserUtil();
		user = uu.getUser(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		mWebView = (WebView) findViewById(R.id.infoWebView);

		WebSettings setting = mWebView.getSettings();
		// JavaScript is enabled for the served page; overview mode and a wide viewport fit the
		// page width to the screen.
		setting.setJavaScriptEnabled(true);
		// 设置布局方式
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		
		Intent intent = getIntent();
		progressBar.setVisibility(View.VISIBLE);
		// Missing int extras default to 0; a missing tel or json extra leaves that field null.
		id = intent.getIntExtra("id", 0);
		bookId = intent.getIntExtra("bookId", 0);
		type = intent.getIntExtra("type", 0);
		workerType = intent.getIntExtra("workerType",0);
		workTel = intent.getStringExtra("tel");
		
		json = intent.getStringExtra("json");
		// Example: with id 42 the loaded page is the R.string.url base followed by
		// User/info/id/42.
		url = this.getResources().getString(R.string.url) + "User/info/id/"+ id;
		Log.i(TAG, "url==>" + url);

		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				// 网页加载完成时会回调
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
				}

				// tel: links go to the system as an ACTION_VIEW intent. Every other link loads
				// into this same WebView through myLoadUrl, and returning true keeps the WebView
				// from loading it a second time itself.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					if(url.startsWith("tel:")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						Log.i(TAG, "url==>" + url);
						return true; // 电话链接交给拨号，不在网页里加载
					}
					progressBar.setVisibility(View.VISIBLE);
					myLoadUrl(url);
					return true; // 返回true,代表事件已处理,事件流到此终止
				}
			});
			myLoadUrl(url); // 加载网页
		}

		// If this worker is already stored as a top choice for this id and type, btn_top is
		// disabled with its done label and recoloured.
		if(uu.isHadTopUser(this,id,type)){
			u.setButtonEnabled(R.id.btn_top, "已优先选择",false);
			btnTop.setBackgroundColor(getResources().getColor(R.color.main));
		}
		
		
		iu.initBackTitleAndImageWebView("护理员详情", mWebView);
		
		// An absent workStatus key and text that does not parse as JSON both give -1.
		try {
			JSONObject reader = new JSONObject(json);
			if(reader.has("workStatus")){
				workStatus = reader.getInt("workStatus");
			}else{
				workStatus = -1;
			}
		} catch (JSONException e1) {
			workStatus = -1;
		}
				
		// At most one action button is made visible: -1 shows btn_top, 0 shows try_btn, 1 shows
		// book_btn plus a title-bar call button, and 2 shows no_btn. Any other value shows none of
		// them.
		if(workStatus==-1){
			btnTop.setVisibility(View.VISIBLE);
		}else if(workStatus==0){
			tryBtn.setVisibility(View.VISIBLE);
		}else if(workStatus==1){
			bookBtn.setVisibility(View.VISIBLE);
			rightBtn = iu.setRightBtn("电话联系");
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL only opens the dialer with workTel filled in; the call is not
					// placed.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + workTel));
					startActivity(intent);
				}
			});
		}else if(workStatus==2){
			noBtn.setVisibility(View.VISIBLE);
		}
    }
	
	@OnClick({ R.id.btn_top,R.id.book_btn,R.id.try_btn,R.id.pingjia_btn,R.id.no_btn})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top:
			// Adding a top choice needs a logged-in user; otherwise the login screen opens and
			// nothing is stored.
			if (!uu.checkUser(this)) {
				goToLogin();
				return;
			}
			uu.addTopUser(json, this, type);
			sendBroadcast(new Intent(action));
			int userId = 0;
			// If the stored user has no int id, userId stays 0 and still goes into the page URL
			// along with type.
			try {
				userId = uu.getUser(this).getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "护理帮");
			intent.putExtra("url", "http://simple.nursing.example/index.php/phone/index/index/type/"+type+"/userid/"+userId);
			startActivity(intent);
			break;
		case R.id.book_btn: 
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder.setMessage("确定聘用无法修改")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					//调用聘用接口
		  		  	String url = getResources().getString(R.string.url)+"Merchant/chooseWorker/bookId/"+bookId;
		  		  	FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
		  		  	NoHttpUtil.getNewInstance().add(InfoActivity.this, request, callBack, 1, true,true,true);	
					}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
			}).create();
			mDialog = customBuilder.create();
			mDialog.show();	
			break;
			
		case R.id.try_btn:
			// The network call runs on a new thread because Android rejects network calls on the
			// main thread; the reply comes back through showHandler.
			new Thread(getJsonRun).start();
			break;
		case R.id.pingjia_btn:
			// Opens PingjiaActivity with this worker's id.
			Intent intent2 = new Intent(this, PingjiaActivity.class);
			intent2.putExtra("id", id);
			startActivity(intent2);
			break;
			
		case R.id.no_btn:
			Toast.makeText(this,"签约聘用已完成，等待护理员回复", Toast.LENGTH_SHORT).show();
			AppManager.getAppManager().finishActivity();  
			break;
		default:
			break;
		}
	}
	
	Runnable getJsonRun = new Runnable() {
		@Override	
		public void run() {
			try {
				// Prepares a Looper for this worker thread.
				Looper.prepare();
				String adress_Http="";
				// Example: id 7 and bookId 3 request Book/doTry/workerId/7/bookId/3 under the
				// R.string.url base. Any exception is only printed, so no message is sent and the
				// screen stays as it is.
				adress_Http = getResources().getString(R.string.url)+"Book/doTry/workerId/"+id+"/bookId/"+bookId;
				String res = HttpUtil.requestUrl(adress_Http);
				Log.v("json", "adress_Http===="+adress_Http);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", res);
				msg.setData(data);
				showHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's Looper and
	 * can show toasts. finishActivity is called after both an ok and a non-ok msg; only a reply
	 * that fails to parse leaves the screen as it is.
	 */
	Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(result);
				if(object.getString("msg").equals("ok")){
					u.toast("面试申请已成功发送");
				}else{
					u.toast("操作失败");
				}
				AppManager.getAppManager().finishActivity();  
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	public boolean shouldOverridUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true; // 返回true,代表事件已处理,事件流到此终止
	}


	// 自定义方法加载网页
	public void myLoadUrl(String url) {
		// Does nothing while mWebView is null; otherwise each load shows the progress bar again
		// until onPageFinished hides it.
		if (mWebView != null) {
			mWebView.loadUrl(url); // 加载网页
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	// 重载onKeyDown方法,返回是否消耗事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. At the first page it pauses the WebView,
		// calls finishActivity, and still passes the key on to super.onKeyDown. Other keys go
		// straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { // 表示按返回键
			mWebView.goBack(); // 后退
			return true; // 已处理
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack() ) {
			mWebView.onPause();
			AppManager.getAppManager().finishActivity();
		}
		return super.onKeyDown(keyCode, event); // 未处理按键事件
	}
}
