/*
 * Runs the password-reset screen: one button asks the server to text a verification code to the
 * entered phone number, and the submit button validates the form before a two-step server
 * exchange. On submit, the code is first checked with the server (request id 3), and only an "ok"
 * reply sends the new password (request id 2), which closes the screen on success. onClick stores
 * the phone, code and password in fields, and the shared callback reads them back when the replies
 * arrive. A 60-second TimeCount disables the get-code control between sends.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端找回密码界面
 */
@SuppressLint("HandlerLeak")
public class FindPWActivity extends BaseActivity{
	
	@ViewInject(R.id.forget_tel)
	private EditText forget_tel;
	@ViewInject(R.id.forget_code)
	private EditText forget_code;
	@ViewInject(R.id.forget_password)
	private EditText forget_password;
	@ViewInject(R.id.forget_password_again)
	private EditText forget_password_again;
	@ViewInject(R.id.acquire_security_code)
	private TextView acquire_security_code;
	@ViewInject(R.id.forget_submit)
	private Button forget_submit;
	
	/**
	 * Created in onCreate and cancelled in onDestroy, so it exists for the whole life of the
	 * screen.
	 */
	private TimeCount time;
	/**
	 * Refilled from the inputs on every click; the what 3 reply reads tel, serverCode and password
	 * as they were at the last click.
	 */
	private String password2,tel,serverCode,password;
	private IncludeUtil iu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_find);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		iu = new IncludeUtil(this);
		iu.initBackTitleAndImage("找回密码", this);
		// Fills the @ViewInject fields and binds the @OnClick method, so it must follow
		// setContentView or the views would not be found.
		ViewUtils.inject(this);
		// 60000 ms total with 1000 ms ticks gives roughly 59 visible countdown steps before
		// onFinish.
		time = new TimeCount(60000, 1000);//构造CountDownTimer对象
	}
	
	@Override
	protected void onDestroy() {
		// Stops ticks from updating views after the activity is gone.
		time.cancel();//离开页面时停止倒计时
		super.onDestroy();
	}
	
	@OnClick({R.id.acquire_security_code,R.id.forget_submit})
	public void onClick(View v) {
		// Trimmed values count toward the 6-character minimum, so "  abc12 " becomes "abc12" (5
		// characters) and is rejected.
		tel = forget_tel.getText().toString().trim();
		password = forget_password.getText().toString().trim();
		password2 = forget_password_again.getText().toString().trim();
		serverCode = forget_code.getText().toString().trim();
		String serverCodeUrl;
		FastJsonRequest request;
		switch (v.getId()) {
		case R.id.acquire_security_code://发送验证码
	        if(StringUtil.empty(tel)){
				toast("手机号码不能为空");
				return;
			}else{
				if(!StringUtil.isMobileNumber(tel)){
					toast("输入的不是手机号码");
					return;
				}
			}
			// The countdown starts as soon as the number passes validation, before any server
			// reply.
			time.start(); //开始计时
			serverCodeUrl = getResources().getString(R.string.url)+"Sms/getSmsCode?type=forgot"+"&tel="+StringUtil.urlCode(tel);
			request = new FastJsonRequest(serverCodeUrl,RequestMethod.GET);
			// what 1 routes the reply to the send-code branch of the callback.
			NoHttpUtil.getNewInstance().add(this, request, callBack,1,false,true,true);
			break;
		case R.id.forget_submit:
			if(StringUtil.empty(tel)){
				toast("手机号码不能为空");
				return;
			}else{
				if(!StringUtil.isMobileNumber(tel)){
					toast("输入的不是手机号码");
					return;
				}
			}
		    // Only emptiness is checked here; whether the code is correct is left to the server.
		    if(serverCode.equals("")){
		    	toast("请输入验证码");
		    	return;
		    }
			if(StringUtil.empty(password)){
				toast("请输入你的密码");
				return;
			}else if(password.length() < 6){
				toast("密码前后不能为空格，不少于6位");
				return;
			}
			if(StringUtil.empty(password2)){
				toast("请输入你的密码");
				return;
			}else if(password2.length() < 6){
				toast("密码前后不能为空格，不少于6位");
				return;
			}
			// Each password has passed the length check on its own; equality is checked last.
			if(!password.equals(password2)){
				toast("两次输入的密码不一致，请检查");
				return;
			}
			String url = getResources().getString(R.string.url)+"Sms/checkSmsCode?type=forgotClient&tel="+StringUtil.urlCode(tel)+"&code="+serverCode;
			request = new FastJsonRequest(url,RequestMethod.GET);
			// This only verifies the code; the new password is sent later, from the what 3 branch.
			NoHttpUtil.getNewInstance().add(this, request, callBack,3,true,true,true);
			break;
		default:
			break;
	    }
    }  
	
	/**
	 * One callback serves all three requests, and what tells them apart: 1 send code, 3 verify
	 * code, 2 save password.
	 */
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {
		
		@Override
		public void onSucceed(int what, Response<String> response) {
			String msg = null,data=null;
			try {
				// optString returns an empty string for a missing key, so the equals calls below
				// never see null; on failure the server's data text is shown.
				msg = new JSONObject(response.get()).optString("msg");
				data = new JSONObject(response.get()).optString("data");
				if(what == 1){   //发送验证码
					if(msg.equals("ok")){
						toast("验证码发送成功，请查看短信!");
					}else{
						toast(data);
					}
				}else if(what == 2){   //修改密码
					if(msg.equals("ok")){
						toast("修改密码成功，请记住新密码!");
						AppManager.getAppManager().finishActivity();
					}else{
						toast(data);
					}
				}else if(what == 3){   //校验验证码，通过后提交新密码
					if(msg.equals("ok")){
					       // Reached only after the server accepts the code; the phone and code go
					       // in the path, both URL-encoded, and the reply comes back as what 2.
					       String  clientUrl = getResources().getString(R.string.url)+"Client/findPW/tel/"+StringUtil.urlCode(tel)+"/code/"+StringUtil.urlCode(serverCode);
					       FastJsonRequest request = new FastJsonRequest(clientUrl,RequestMethod.POST);
					       request.add("password", password);//新密码放在POST表单里，不进地址
					       NoHttpUtil.getNewInstance().add(FindPWActivity.this, request, callBack,2,true,true,true);
					}else{
						toast(data);
					}
				}else{
					toast("系统繁忙，请稍后重试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	class TimeCount extends CountDownTimer {  
	    public TimeCount(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
	    }
	    @SuppressLint("ResourceAsColor")
		@Override  
	    public void onTick(long millisUntilFinished) {//计时过程显示  
	        // Each tick greys out and disables the control and shows whole seconds left, e.g.
	        // 45300 ms shows 45.
	        acquire_security_code.setTextColor(getResources().getColor(R.color.grey_line));
	        acquire_security_code.setClickable(false);
	        acquire_security_code.setText(millisUntilFinished / 1000 + "秒可重新获取");  
	    }  
	    @SuppressLint("ResourceAsColor")
		@Override  
	    public void onFinish() {//计时完毕时触发  
	    	// Restores the colour and re-enables the control so a new code can be requested.
	    	acquire_security_code.setTextColor(getResources().getColor(R.color.main));
	    	acquire_security_code.setText("重新获取验证码");  
	    	acquire_security_code.setClickable(true);
	    }  
	}  

}
