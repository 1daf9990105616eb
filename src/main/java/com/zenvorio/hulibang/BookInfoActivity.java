/*
 * Shows one booking: a WebView loads the server's Book/info page for the id passed in the Intent,
 * while a Book/getInfo request (tagged what 2) decides which action buttons appear. Button clicks
 * go through mListener, which either starts another activity with the booking's fields as extras,
 * sends a rating request (tagged what 1) answered in callBack, or, for cancelling, runs getJsonRun
 * on a new thread that posts the server reply to showHandler on the main thread. onCreate must run
 * first, because it fills id, status, workerId and the other fields that every listener reads.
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
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Toast;

import com.zenvorio.hulibang.constants.BackType;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.OrderInfo;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.view.CustomDialog;
import com.zenvorio.hulibang.view.OrderDialog;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BookInfoActivity extends BaseActivity {
	public static String pageName = ""; 	
	private static final String TAG = MainActivity.class.getSimpleName();
	private WebView mWebView;
	/**
	 * Holds the Book/info address built in onCreate; being static, one value is shared by every
	 * instance of this activity.
	 */
	private static String url;
	private UserUtil uu;	
	ProgressBar progressBar=null;
	
	private Button rightBtn;
	Button btnCancel; 
	Button btnSign;
	Button btnPay;
	Button btnTel;
	Button btnOver;
	Button btnClose;
	private Button btnPingjia;
	private Button btnChange;
	Intent intent;
	/**
	 * Filled from the stored user's "id"; stays 0 if that lookup throws JSONException, and is sent
	 * as clientId in the finish request.
	 */
	private int userId;
	/**
	 * Defaults to -1 when the extra is missing; only 0 makes btnPingjia clickable, and any other
	 * value shows it as not clickable.
	 */
	private int isComment;
	String workerTel;
	private String workerName;
	int workerId;
    private CustomDialog mDialog;
    private OrderDialog orderDialog;
	/**
	 * Amount from the Intent, passed to PayActivity as a string price, e.g. count 200 gives "200".
	 */
	int count;
    int screenWidth;
    int id;
	int status;
	/**
	 * Status sent to Book/setStatusUser; only the cancel confirmation sets it (to -1), and
	 * showHandler checks it again to pick the next screen.
	 */
	int toStatus;
	/**
	 * 6 selects the canFinish branch in callBack; any value above 1 lowers the sign price.
	 */
	int workerType;
    IncludeUtil iu;
	
    /**
     * One listener serves all action buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        public void onClick(View v) {
    		String price;
    		String textPrice;

            switch (v.getId()) {
            case R.id.btn_cancel:
                CustomDialog.Builder customBuilder = new CustomDialog.Builder(BookInfoActivity.this);
                customBuilder
                        .setMessage("\u672c\u64cd\u4f5c\u4f1a\u53d6\u6d88\u9884\u7ea6\uff0c\u76f8\u5f53\u4e8e\u9884\u7ea6\u5931\u6548\uff0c\u662f\u5426\u786e\u8ba4\uff1f")
                        .setNegativeButton("\u53d6\u6d88",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setPositiveButton("\u786e\u5b9a",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    	// Must be set before the thread starts, since getJsonRun
                                    	// reads toStatus when it builds the URL.
                                    	toStatus=-1;
                                		// HttpUtil.requestUrl returns the response directly, so it
                                		// runs off the main thread and its result comes back
                                		// through showHandler.
                                		new Thread(getJsonRun).start();
                                    }
                                }).create();
                mDialog = customBuilder.create();
                mDialog.show();            	
            	break;
            case R.id.btn_sign:
            	intent=new Intent(BookInfoActivity.this,SignActivity.class);
        		// Example: workerType 0 or 1 keeps "1100" and the first message; workerType 2 or 6
        		// passes the check below and switches to "100" and the second message.
        		price="1100";
        		textPrice="\u8bf7\u652f\u4ed8\u4fdd\u8bc1\u91d11000\u5143\u4ee5\u53ca100\u5143\u4fdd\u9669\u8d39";
        		if(workerType>1){
        			Log.d("workerType", ""+workerType);
        			price="100";
            		textPrice="\u8bf7\u652f\u4ed8100\u5143\u4fdd\u9669\u8d39";
        		}
        		intent.putExtra("price", price);
        		intent.putExtra("textPrice", textPrice);
            	intent.putExtra("id", id);
            	intent.putExtra("tel", workerTel);
            	intent.putExtra("status", status);
            	intent.putExtra("workerType", workerType);
            	startActivity(intent);
            	break;
            case R.id.btn_pay:
            	intent=new Intent(BookInfoActivity.this,PayActivity.class);
            	price=count+"";
            	intent.putExtra("id", id);
            	intent.putExtra("price", price);
            	intent.putExtra("textPrice", "\u8bf7\u652f\u4ed8\u8bd5\u7528\u8d39\u7528"+count+"\u5143");
            	startActivity(intent);
            	break;
            case R.id.btn_tel:
        		// ACTION_DIAL opens the dialer with the number filled in but does not place the
        		// call.
        		intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+workerTel));
        		startActivity(intent);
            	break; 
            case R.id.btn_over:
                OrderDialog.Builder oDialog = new OrderDialog.Builder(BookInfoActivity.this)
                        .setWorkerName(workerName)
                        .setImageUrl("")
                        .setPositiveButton("\u786e\u8ba4\u8bc4\u4ef7", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	// Reads the stars from the dialog's own RatingBar; the int cast
                            	// drops fractions, so 3.5 stars sends 3.
                            	RatingBar mRatingBar = (RatingBar) ((OrderDialog) dialog).findViewById(R.id.rating_bar);
                                int rating = (int) mRatingBar.getRating();
                                // Example: id 12, userId 5 and rating 4 give R.string.url followed
                                // by "Client/finishBook/bookId/12/clientId/5/point/4".
                                String url = getResources().getString(R.string.url) + "Client/finishBook/bookId/"+id+"/clientId/"+userId+"/point/" + rating;
                                FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
                            	// what 1 tags this request so callBack takes the finish branch.
                            	NoHttpUtil.getNewInstance().add(BookInfoActivity.this, request, callBack, 1, true, true, true);
                            }
                        })
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                orderDialog = oDialog.create();
                orderDialog.show();
            	break;
            case R.id.btn_change:
            	Toast.makeText(getApplicationContext(), "\u6682\u672a\u5f00\u901a\uff0c\u656c\u8bf7\u671f\u5f85", Toast.LENGTH_SHORT).show();
            	break;
            case R.id.btn_close:
    			AppManager.getAppManager().finishActivity();
            	break;
            case R.id.btn_pingjia:
            	// This local intent hides the intent field, so the field keeps its earlier value.
            	Intent intent = new Intent(getApplicationContext(), PingjiaActivity.class);
    			intent.putExtra("id", workerId);
    			intent.putExtra("bookId", id);
    			startActivity(intent);
            	break;
            default:
            	break;
            }
        }
    };
    
    /**
     * Shared by both requests, told apart by what: 1 is the finish request, 2 is the getInfo
     * request. msg "ok" means success; otherwise the data text is shown as a toast. Any exception,
     * including a failed bean conversion, is only printed and leaves the buttons unchanged.
     */
    private HttpCallBack<String> callBack = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
        	String r;
        	String data;
            try {
	    		r = new JSONObject(response.get()).optString("msg");
	    		data = new JSONObject(response.get()).optString("data");
	    		if(what == 1){
	    			if("ok".equals(r)){
						toast("\u670d\u52a1\u7ed3\u675f");
						AppManager.getAppManager().finishActivity();
					}else{
						toast(data);
					}
	    		}else if(what == 2){
		    		if("ok".equals(r)){
		    			OrderInfo cl = JsonUtil.json2Bean(data, OrderInfo.class);
		    			// This workerType comes from the server response, not the Intent; for 6,
		    			// status is ignored and btnOver shows only when canFinish is 1, otherwise
		    			// btnTel.
		    			if(6 == cl.getWorkerType()){
		    				if(1 == cl.getCanFinish()){
								btnOver.setVisibility(View.VISIBLE);
								btnClose.setVisibility(View.GONE);
								btnPingjia.setVisibility(View.GONE);
		    				}else{
								btnTel.setVisibility(View.VISIBLE);
				        		btnOver.setVisibility(View.GONE);
				        		btnClose.setVisibility(View.GONE);
								btnPingjia.setVisibility(View.GONE);
		    				}
		    			}else{
							// Other types branch on status from the Intent, not from the server;
							// buttons not made visible here keep the visibility the layout gives
							// them.
							if(status==0){
								btnCancel.setVisibility(View.VISIBLE);
								rightBtn.setVisibility(View.GONE);
							}else if(status==1){
								btnSign.setVisibility(View.VISIBLE);
								btnTel.setVisibility(View.VISIBLE);
								rightBtn.setVisibility(View.GONE);
							}else if(status==2){
								btnClose.setVisibility(View.VISIBLE);
				        		rightBtn.setVisibility(View.GONE);
							}else if(status==3){
								btnTel.setVisibility(View.VISIBLE);
								rightBtn.setVisibility(View.GONE);
							}else if(status==4){
								btnClose.setVisibility(View.VISIBLE);
								// From status 4 onward the right button keeps onClickListener,
								// which, because status is at least 4, opens the Book/sign page
								// instead of the worker's info page.
								rightBtn.setText("\u5408\u540c\u8be6\u60c5");
								rightBtn.setOnClickListener(onClickListener);
							}else if(status==5){
								btnOver.setVisibility(View.VISIBLE);
								rightBtn.setText("\u5408\u540c\u8be6\u60c5");				        		
								// btnChange gets mListener only here, where it shows a toast when
								// clicked; this branch does not change its visibility.
								btnChange.setOnClickListener(mListener);
								rightBtn.setOnClickListener(onClickListener);
							}else if(status==-1){
								btnClose.setVisibility(View.VISIBLE);
								rightBtn.setText("\u5408\u540c\u8be6\u60c5");
								rightBtn.setOnClickListener(onClickListener);
							}else{
								btnClose.setVisibility(View.VISIBLE);
								rightBtn.setText("\u5408\u540c\u8be6\u60c5");
								rightBtn.setOnClickListener(onClickListener);
								// With isComment 0 the button opens PingjiaActivity through
								// mListener; otherwise it stays visible but is set not clickable.
								if (0 == isComment) {
									btnPingjia.setVisibility(View.VISIBLE);
									btnPingjia.setText("\u8bc4\u4ef7");
									btnPingjia.setOnClickListener(mListener);
								} else {
									btnPingjia.setVisibility(View.VISIBLE);
									btnPingjia.setText("\u5df2\u8bc4\u4ef7");
									btnPingjia.setClickable(false);
								}
							}
		    			}
		    		}else{
		    			toast(data);
		    		}
	    		}
            } catch (Exception e) {
				e.printStackTrace();
            }
        }
    };
    
	/**右上角护理人员信息按钮监听*/
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Example: status 3 with workerId 7 loads "User/info/id/7"; status 4 with id 12 loads
		// "Book/sign/isHideStep/1/id/12".
		public void onClick(View v) {
            Intent intent = new Intent(BookInfoActivity.this, InfoWorkerActivity.class);
            intent.putExtra("id", workerId);
            intent.putExtra("type", workerType);
            intent.putExtra("status", status);
            if(status<4){
            	intent.putExtra("url", getResources().getString(R.string.url) + "User/info/id/"+workerId);
            }else{
            	intent.putExtra("url", getResources().getString(R.string.url) + "Book/sign/isHideStep/1/id/"+id);
            }
            Log.d("\u8ba2\u5355\u8be6\u60c5\u53f3\u8fb9\u6309\u94ae\u62a4\u7406\u5458\u8be6\u60c5\u4f20\u7684\u6570\u636e", status+"~~~~~~~~"+workerType);
            startActivity(intent);
		}
    };
    
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, or
		// the custom title layout cannot be applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_book_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		
		uu=new UserUtil();
		iu = new IncludeUtil(this);
		iu.initBackTitleAndImage("\u8ba2\u5355\u8be6\u60c5", this);
		rightBtn = iu.setRightBtn("\u62a4\u7406\u5458\u8be6\u60c5");
		rightBtn.setOnClickListener(onClickListener);		
		
		try {
			// getUser's result is read as JSON; a missing "id" only prints the error and leaves
			// userId at 0.
			userId=uu.getUser(this).getInt("id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mWebView = (WebView) findViewById(R.id.infoWebView);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnSign=(Button) findViewById(R.id.btn_sign);
		btnPay=(Button) findViewById(R.id.btn_pay);
		btnTel=(Button) findViewById(R.id.btn_tel);
		btnOver=(Button) findViewById(R.id.btn_over);
		btnClose=(Button) findViewById(R.id.btn_close);
		btnPingjia=(Button) findViewById(R.id.btn_pingjia);
		btnChange=(Button) findViewById(R.id.btn_change);
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);

        Intent getIntent=getIntent();
		// Missing extras default to 0, so a bare Intent gives status 0 and, for non-6 worker
		// types, the cancel button.
		id = getIntent.getIntExtra("id", 0);
		status = getIntent.getIntExtra("status", 0);
		workerTel=getIntent.getStringExtra("tel");
		workerName=getIntent.getStringExtra("workerName");
		workerId=getIntent.getIntExtra("workerId", 0);
		count=getIntent.getIntExtra("count", 0);
		workerType = getIntent.getIntExtra("workerType", 0);
		isComment = getIntent.getIntExtra("isComment", -1);
		
		url=getResources().getString(R.string.url)+"Book/info/id/"+id;

		Log.d("url", url+"~~~~~~status:"+status);
		
		// btnPingjia and btnChange are left out here; they receive mListener only from callBack,
		// after the server replies.
		btnCancel.setOnClickListener(mListener);		
		btnSign.setOnClickListener(mListener);		
		btnPay.setOnClickListener(mListener);		
		btnTel.setOnClickListener(mListener);		
		btnOver.setOnClickListener(mListener);		
		btnClose.setOnClickListener(mListener);		
		
		
		Log.i(TAG, "url==>" + url);
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				// Hides the progress bar after each page finishes, which undoes the show in
				// myLoadUrl.
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
				}

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(intent);
						Log.i(TAG, "url==>" + url);
						return true; // 电话链接交给拨号，不在网页里加载
					}
					// Every other link loads through myLoadUrl in this same WebView, so navigation
					// stays in the activity and builds the history used by the back key.
					progressBar.setVisibility(View.VISIBLE);
					myLoadUrl(url);
					return true;
				}
			});
			myLoadUrl(url);
		}
        // This local url hides the static field: the page shown uses Book/info, while the button
        // logic uses the Book/getInfo JSON endpoint.
        String url = getResources().getString(R.string.url) + "Book/getInfo?id="+id;
        FastJsonRequest request = new FastJsonRequest(url,RequestMethod.GET);
		// what 2 routes the reply to callBack's button-visibility branch.
		NoHttpUtil.getNewInstance().add(this, request, callBack, 2, true, true, true);
	}

	public boolean shouldOverridUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	/**
	 * Shows the progress bar on each call.
	 */
	public void myLoadUrl(String url) {
		// Only mWebView is checked; progressBar is assumed found, and onPageFinished hides it
		// again.
		if (mWebView != null) {
			mWebView.loadUrl(url);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	class webViewClient extends WebViewClient{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; only when it has none does the default
		// handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_web, menu);
		return true;
	}

    Runnable getJsonRun = new Runnable() {
        public void run() {
            try {
                    // Gives this worker thread a Looper; each cancel starts a fresh Thread, so
                    // prepare runs once per thread.
                    Looper.prepare();
                    String adress_Http=getResources().getString(R.string.url) + "Book/setStatusUser/status/"+toStatus+"/id/"+id;
                    Log.v("url==", adress_Http);
                    String res=HttpUtil.requestUrl(adress_Http);
                    Message msg=new Message();
                    Bundle data=new Bundle();
                    data.putString("result", res);
                    msg.setData(data);
                    // The raw reply travels in the Bundle under "result" for showHandler to parse.
                    showHandler.sendMessage(msg);
             } catch (Exception e) {
					e.printStackTrace();
             }
        }
};
            
/**
 * Created as a field on the main thread, so handleMessage runs there and may start activities and
 * show toasts.
 */
Handler showHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                String result=msg.getData().getString("result");
				try {
					// The "msg" value is itself a JSON string and must hold an integer "status";
					// any parse failure ends in the error toast and the screen stays open.
					String r=new JSONObject(result).getString("msg"); 
					JSONObject bookJson=new JSONObject(r);
					Log.v("result>>>>>>>>", r);
					Log.v("\u8ba2\u5355\u72b6\u6001status\uff1a", bookJson.getInt("status")+"");
					// Status 6 leads to PingjiaActivity; otherwise a cancel (toStatus -1) leads to
					// OkActivity, told to return through BackType.gotoMainActivity's id and name.
					if(6==bookJson.getInt("status")){
						//等待评价
						intent = new Intent(getApplicationContext(),PingjiaActivity.class);
						intent.putExtra("id", workerId);
						intent.putExtra("bookId", id);
					}else{
                        if (toStatus == -1) {
                            intent = new Intent(BookInfoActivity.this, OkActivity.class);
                            String warning = "\u64cd\u4f5c\u6210\u529f\uff0c\u8ba2\u5355\u5df2\u53d6\u6d88\uff01";
                            intent.putExtra("warning", warning);
                            intent.putExtra("goToId", BackType.gotoMainActivity.getId());
                            intent.putExtra("btnText", BackType.gotoMainActivity.getName());
                        }						
					}

                    // Starts whichever intent was chosen above, then closes this screen through
                    // AppManager.
                    startActivity(intent);
                    AppManager.getAppManager().finishActivity();
				} catch (JSONException e) {
					e.printStackTrace();
					toast("\u64cd\u4f5c\u5931\u8d25");
				}
        }
};

}
