/*
 * Lets a logged-in user change their password. onCreate reads the user id from the stored user
 * record. The submit click checks the three inputs and, if they pass, POSTs the new and old
 * passwords to Client/doPassword with that id in the path. The what 1 callback maps the server's
 * msg to a toast and closes the screen only on success.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PasswordActivity extends BaseActivity{
	
	@ViewInject(R.id.change_submit)
	private Button change_submit;
	
	@ViewInject(R.id.change_old_password)
	private EditText change_old_password;
	
	@ViewInject(R.id.change_password)
	private EditText change_password;
	
	@ViewInject(R.id.change_password_again)
	private EditText change_password_again;
	
	private IncludeUtil iu; 
	
	private UserUtil uu;
	
	private JSONObject user;
	
	/**
	 * Stays 0 if the stored user has no readable "id"; the value goes into the request URL.
	 */
	private int id;
	
	private String oldPassword, password, passwordAgain;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_password);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);
		uu = new UserUtil();
		iu = new IncludeUtil(this);
		iu.initBackTitleAndImage("密码修改", this);//页面title
		ViewUtils.inject(this);
		user = uu.getUser(this);
		try {
			id = user.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick({R.id.change_submit})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_submit:
			oldPassword = change_old_password.getText().toString().trim();
			password = change_password.getText().toString().trim();
			passwordAgain = change_password_again.getText().toString().trim();
			// Only the first failed check is shown. A new password of 5 characters is rejected
			// before the confirmation is looked at, and both entries must match exactly after
			// trim().
			if (StringUtil.empty(oldPassword)) {
				toast("请输入旧密码");
			}else if (StringUtil.empty(password)) {
				toast("请输入新密码");
			}else if (password.length()< 6) {
				toast("密码长度至少6位");
			}else if (StringUtil.empty(passwordAgain)) {
				toast("请再次输入新密码");
			}else if (passwordAgain.length()< 6) {
				toast("密码长度至少6位");
			}else if (!password.equals(passwordAgain)) {
				toast("两次密码不一致");
			}else{
				String url = getResources().getString(R.string.url)+"Client/doPassword/id/"+id;
				FastJsonRequest request = new FastJsonRequest(url, RequestMethod.POST);
				request.add("password", password);//密码放在POST表单里，不进地址
				request.add("oldPassword", oldPassword);
				NoHttpUtil.getNewInstance().add(PasswordActivity.this, request, callBack, 1, false, true, true);  
			}
		}
	}
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {

		public void onSucceed(int what, Response<String> response) {
				try {
					// what 1 is the only request sent here; any other value, or a reply that fails
					// to parse, shows the busy toast.
					if(what==1)
					{
						// optString returns an empty string when msg is missing, which matches no
						// branch below, so no toast appears.
						String r = new JSONObject(response.get()).optString("msg");
						if(r.equals("passwordError"))
						{
							toast("旧密码不正确");
						}else if(r.equals("error"))
						{
							toast("密码修改失败");
						}else if(r.equals("ok"))
						{
							toast("密码修改成功，请记住新密码");
							// The screen closes only on success; after the two error results the
							// user stays on the form to retry.
							AppManager.getAppManager().finishActivity();
						}
					}else
					{
						toast("系统繁忙，请稍后重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast("系统繁忙，请稍后重试");
				}
			}
	};

}
