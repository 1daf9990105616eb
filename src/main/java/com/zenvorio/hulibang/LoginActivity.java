/*
 * Logs a user in with a phone number and password, then routes to the next screen. The submit
 * listener checks the fields and starts getJsonRun on a new thread. getJsonRun posts the login and
 * hands the raw reply to showListHandler on the main thread. The handler stores the user and,
 * depending on the finishSelf and to extras, closes this screen or opens InfoActivity or
 * MainActivity. onCreate also wires the links to registration and password recovery.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {
	/**
	 * Intent extra name; when its value is true, a successful login only closes this screen and
	 * opens nothing else.
	 */
	public static final String PARAM_FINISH_THIS = "finishSelf";
	Util u;
	FormUtil fu;
	Intent intent;
	UserUtil uu;
	/**
	 * tel and password are filled on the main thread before the login thread starts, which then
	 * reads them. to and id come from the launching intent and are forwarded after login or to
	 * registration.
	 */
	private String tel, password, to;
	private int id;
	private IncludeUtil iu;
	private boolean isFinishSelf = false;
	
 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title_in);
		
		fu = new FormUtil();
		u = new Util(this);
		uu = new UserUtil();
		iu = new IncludeUtil(this);
		iu.initBackTitleAndImage("用户登录", this);
		
		Intent getIntent = this.getIntent();
		to = getIntent.getStringExtra("to");
		id = getIntent.getIntExtra("id", 0);
		
		isFinishSelf = getIntent.getBooleanExtra(PARAM_FINISH_THIS, false);
		Log.v("msg", "to >>>>>>>>>"+id);
		
		//提交登录
		Button submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EditText telEditText = (EditText) findViewById(R.id.tel);
				tel = telEditText.getText().toString();
				EditText passwordEditText = (EditText) findViewById(R.id.password);
				password = passwordEditText.getText().toString();
				Log.v("input>>>>>>>", "tel:"+tel);
				
				// Checks run in order and stop at the first failure: empty phone, phone rejected
				// by fu.isMobile, then empty password. The request starts only when all three
				// pass.
				if (tel.equals("")) {
					u.toast("手机号码不能为空");
				} else if (!fu.isMobile(tel)) {
					u.toast("请输入正确的手机号码");
				} else if (password.equals("") ) {
					u.toast("请输入登陆密码");
				} else {
					new Thread(getJsonRun).start();
				}
			}
		});
	
		//会员注册
		TextView regBtn = (TextView) findViewById(R.id.regBtn);
		regBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.v("input>>>>>>>", "to reg");
				intent = new Intent(LoginActivity.this, RegActivity.class);
				// to and id are forwarded only when to was given; otherwise RegActivity gets no
				// extras.
				if(to!=null){
					intent.putExtra("to", to);
					intent.putExtra("id", id);
				}
				startActivity(intent);
			}
		});
		
		//找回密码
		TextView findBtn = (TextView) findViewById(R.id.findBtn);
		findBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(LoginActivity.this, FindPWActivity.class);
				startActivity(intent);
			}
		});
		
    }	

	//提交的线程处理
	Runnable getJsonRun = new Runnable() {
		@Override
		public void run() {
			try {
				// Prepares a Looper for this worker thread.
				Looper.prepare();
				
				String adress_Http = getResources().getString(R.string.url) + "Client/doLogin";
				// The phone number goes into the path after fu.urlCode; the password goes only
				// into the POST body.
				adress_Http += "/tel/"+fu.urlCode(tel);
				// 密码放在POST表单里提交，不进地址和日志
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("password", password));
				
				Log.v("url==",adress_Http);
				String res = HttpUtil.postUrl(adress_Http, params);

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", res);
				msg.setData(data);
				showListHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	/**
	 * Created during activity construction, so it runs on the main thread. A msg of userError or
	 * error gives its own toast. Any other msg value is itself stored through uu.setUser as the
	 * logged-in user. A reply that is not JSON or has no msg shows the generic failure toast.
	 */
	Handler showListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			try {
				JSONObject object = new JSONObject(result);
				String r  = object.getString("msg");
				Log.v("result>>>>>>>>", r);
				if(r.equals("userError")){
					u.toast("账号或者密码错误");
				}else if (r.equals("error")) {
					u.toast("登陆失败!");
				} else {
					uu.setUser(r,LoginActivity.this);
					
					if (isFinishSelf) {
						AppManager.getAppManager().finishActivity();
						return;
					}
					// A to of "info" opens InfoActivity with only the id extra, so its other int
					// extras fall back to 0 and its string extras to null. Any other or missing to
					// opens MainActivity.
					if (to!=null) {
						
						if(to.equals("info")){
							intent = new Intent(LoginActivity.this, InfoActivity.class);
							intent.putExtra("id", id);
						}else{
							intent = new Intent(LoginActivity.this, MainActivity.class);
						}
					} else {
						intent = new Intent(LoginActivity.this, MainActivity.class);
					}
					startActivity(intent);
					AppManager.getAppManager().finishActivity();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				u.toast("登陆失败!");
			}
		}
	};
	
}
