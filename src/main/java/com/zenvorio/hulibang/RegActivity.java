/*
 * Registers a new user by phone number in two server steps. Tapping the code button checks the
 * number, starts a 60-second countdown on that button and asks the server to text a code.
 * Submitting validates the form and asks the server to check that code. The shared callBack tells
 * the two replies apart by their what value (1 for sending, 2 for checking), and only an ok check
 * starts getJsonRun on a new thread. That thread posts the registration and passes the reply to
 * showListHandler on the main thread, reading the form values that the submit handler stored in
 * fields.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.Util;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RegActivity extends BaseActivity {
	/**
	 * Holds the verification code as typed at submit; it is appended to the check request URL
	 * unchanged.
	 */
	private String code;
    /**
     * Passed in by the caller, with 0 as the default; it is only handed on to LoginActivity after
     * a successful registration.
     */
    private int id;
    TextView btnItem;
    private TimeCount time;
    /**
     * Null when the starting intent has no "to" extra, in which case the login screen gets neither
     * to nor id.
     */
    private String to;
	Intent intent;
	Util u;
	FormUtil fu;
	private IncludeUtil iu;
	TextView getCodeBtn;
	Button submitBtn;
	
   /**
    * Set by the submit handler (tel also by getCode) and read later by getJsonRun on its worker
    * thread, so they hold the last submitted form.
    */
   private String tel;
   private String password;
   private String name;
   private String passwordAgain;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_reg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		
		iu = new IncludeUtil(this);
		iu.initBackTitleAndImage("用户注册", this);
		
		fu = new FormUtil();
		u = new Util(this);
		Intent getIntent = getIntent();
		to = getIntent.getStringExtra("to");
    	id = getIntent.getIntExtra("id", 0);
		
		
    	// One timer for the screen, started by getCode and cancelled in onDestroy.
    	time = new TimeCount(60000, 1000);
		getCodeBtn = (TextView)findViewById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		
		//用户协议
		btnItem = (TextView) findViewById(R.id.btnItem);
		btnItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//用户协议
				Intent intent = new Intent(
						RegActivity.this, MyWebActivity.class);
				// Opens the bundled agreement page from the app's assets in MyWebActivity, with
				// the title passed as pageName.
				intent.putExtra("pageName", "护理帮平台用户协议");
				
				intent.putExtra("url", "file:///android_asset/html5/item.html");
				startActivity(intent);
			}
		});
		//用户注册
		submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {
				String url = "";
				// Fields are read fresh on every tap; password and its repeat are trimmed, while
				// code, tel and name are compared as typed, so a name of only spaces passes the
				// empty check.
				EditText codeET=(EditText)findViewById(R.id.code);
				code = codeET.getText().toString();
				
				EditText telET=(EditText)findViewById(R.id.tel);
				tel = telET.getText().toString();
				
				EditText nameET = (EditText)findViewById(R.id.name);
				name = nameET.getText().toString();
				
				EditText passwordET=(EditText)findViewById(R.id.password);
				password = passwordET.getText().toString().trim();
				
				EditText pwdAgain = (EditText)findViewById(R.id.password_again);
				passwordAgain = pwdAgain.getText().toString().trim();
				Log.v("input>>>>>>>", "tel:" + tel);
				// Checks run in order and only the first failure is shown; for example tel "12345"
				// is non-empty but fails isMobile, so the user sees the invalid-number message
				// even if every other field is empty.
				if( tel.equals("") ){
					u.toast("手机号码不能为空");
				}else if(!fu.isMobile(tel)) {
					u.toast("请输入正确的手机号码");
				}else if(code.equals("")) {
					u.toast("请输入验证码");
				}else if(name.equals("")) {
					u.toast("请输入真实姓名");
				}else if(password.equals("")) {
					u.toast("请输入登陆密码");
				}else if(passwordAgain.equals("")){
					u.toast("请输入登陆密码");
				}else if(password.length()<6) {
					u.toast("密码长度至少6位");
				}else if(passwordAgain.length() <6) {
					u.toast("密码长度至少6位");
				}else if(!password.equals(passwordAgain)) {
					u.toast("两次输入的密码不一致");
				}else{
					//验证验证码是否正确
					url = getResources().getString(R.string.url) + "Sms/checkSmsCode?type=reg&tel="+StringUtil.urlCode(tel)+"&code="+code;
			    	// Only the code is checked here; the account is created after the server
			    	// answers ok to this request, which comes back tagged what=2.
			    	FastJsonRequest request1 = new FastJsonRequest(url,RequestMethod.GET);
					NoHttpUtil.getNewInstance().add(RegActivity.this, request1, callBack,2,true,true,true);
				}
		    	
			}
		});		
		
		//登陆
		TextView loginBtn =  (TextView)findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {
				intent = new Intent(RegActivity.this,LoginActivity.class);
				startActivity(intent);
	        	AppManager.getAppManager().finishActivity();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling keeps onTick and onFinish from updating getCodeBtn after the screen is gone.
		time.cancel();//离开页面时停止倒计时
		super.onDestroy();
	}
	
	/**
	 * Reads and validates only the phone field, then starts the countdown before sending, so the
	 * button is locked even if the send later fails; the reply arrives in callBack as what=1.
	 */
	public void getCode() {
		EditText telET=(EditText)findViewById(R.id.tel);
		tel = telET.getText().toString();
		if( tel.equals("") ){
			u.toast("手机号码不能为空");
		}else if(!fu.isMobile(tel)) {
			u.toast("请输入正确的手机号码");
		}else {
			time.start();
			String serverCodeUrl = getResources().getString(R.string.url) + "Sms/getSmsCode?type=reg&tel="+StringUtil.urlCode(tel);
	    	FastJsonRequest request = new FastJsonRequest(serverCodeUrl,RequestMethod.GET);
			NoHttpUtil.getNewInstance().add(this, request, callBack,1,false,true,true);
		}	
	}
	
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {
		
		@Override
		public void onSucceed(int what, Response<String> response) {
			try {
				// Both keys are read with optString, so a missing key yields an empty string
				// rather than an exception; a body that is not JSON falls to the catch and shows
				// the busy message.
				String r = new JSONObject(response.get()).optString("msg");
				String data = new JSONObject(response.get()).optString("data");
				// what=1 is the send-code reply and what=2 the check-code reply; on anything but
				// ok the server's data text is shown as the message.
				if(what == 1) {
					if(r.equals("ok")) {
						toast("验证码发送成功，请查看短信!");
					}else {
						toast(data);
					}
				}else if(what == 2) {
					// A passing check is the only path that starts getJsonRun, and a new Thread is
					// created for each such reply.
					if(r.equals("ok")) {
						//提交注册信息
						new Thread(getJsonRun).start();
					}else {
						toast(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				toast("系统繁忙，请稍后重试");
			}
		}
	};
	
	
	
	/**
	 * Builds the registration URL with tel and name as path segments plus isNew/1, sends the
	 * password only as a POST form field, and passes the raw reply string to showListHandler in a
	 * Bundle under "result".
	 */
	Runnable getJsonRun = new Runnable()  
    {  
            @Override  
            public void run()  
            {  
                    try  
                    {  
                    	// Each run happens on a fresh thread, so preparing its Looper here does
                    	// not meet an already-prepared one.
                    	Looper.prepare();  
                    	String url="";
                    	url = getResources().getString(R.string.url) + "Client/reg";
						//传值到服务器端
                    	url += "/tel/"+fu.urlCode(tel);
                    	url += "/name/"+fu.urlCode(name);
                    	url += "/isNew/1";
                    	//密码放在POST表单里，不进地址
                    	List<NameValuePair> params = new ArrayList<NameValuePair>();
                    	params.add(new BasicNameValuePair("password", password));
                    	String res =HttpUtil.postUrl(url, params);
                    	
                        Message msg =new Message();  
                        Bundle data = new Bundle();  
                        data.putString("result", res);  
                        msg.setData(data);  
                        showListHandler.sendMessage(msg);  
                    }  
                    catch (Exception e)  
                    {  
                            // A failure here is only printed; no message is sent, so
                            // showListHandler shows nothing for this attempt.
                            e.printStackTrace();  
                    }
            }  
    };
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and start activities.
     */
    Handler showListHandler = new Handler()  
    {  
            public void handleMessage(Message msg)  
            {  
                    super.handleMessage(msg);  
                    // 拿到数据  
                    Bundle data = msg.getData();  
                    String result = data.getString("result");  
                    String r = ""; 
                    try {
                    	// getString throws when msg is missing, which lands in the catch and shows
                    	// the failure toast; a msg other than telError, ok or error shows nothing
                    	// at all.
                    	r = new JSONObject(result).getString("msg");
						Log.v("result>>>>>>>>", r);
						if(r.equals("telError")) {
							u.toast("该手机号码已注册过，不能重复注册");
						}else if(r.equals("ok")) {
							u.toast("注册成功，请登录!");
							intent = new Intent(RegActivity.this,LoginActivity.class);
							// to and id are forwarded only when the caller supplied to, so the
							// login screen can continue to that destination.
							if(to != null){
					    		intent.putExtra("to", to);
					    		intent.putExtra("id", id);
					    	}
							startActivity(intent);
				        	AppManager.getAppManager().finishActivity();
						}else if(r.equals("error")){
							u.toast("注册失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						u.toast("注册失败!");
					}

					   
            }  
    };
	
    class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}  
		@Override
		public void onFinish() {//计时完毕时触发 
			// Restores the label and re-enables the button once the 60 seconds have run out.
			getCodeBtn.setText("获取验证码");
			getCodeBtn.setClickable(true);
		}  
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示 
			getCodeBtn.setClickable(false);
			// Whole seconds by integer division, e.g. 45300 ms left shows 45秒; the button is made
			// unclickable again on every tick.
			getCodeBtn.setText(millisUntilFinished /1000 + "秒");
		}
	} 
}
