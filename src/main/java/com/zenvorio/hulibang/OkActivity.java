/*
 * Shows a result screen built from intent extras: warning text, button label, a target id and an
 * optional style. Field injection must run before findView, which reads the extras and, when style
 * is present, shows the publish-success image and title. The single button opens
 * ZhaopinListActivity or MainActivity according to goToId and then closes this screen.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvorio.hulibang.constants.BackType;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class OkActivity extends BaseActivity {

	@ViewInject(R.id.go_to_btn)
	private Button goToBtn;
	@ViewInject(R.id.warning)
	private TextView warning;
	@ViewInject(R.id. image_path)
	private ImageView image_path;

	private IncludeUtil iu;
	private UserUtil uu;
	private int id;
	private String warningText;
	private String btnText;
	private int gotoId;// 路由值
	private String style;// 用来判断是否是企业发布成功

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题栏
		setContentView(R.layout.activity_ok);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		uu = new UserUtil();
		iu = new IncludeUtil(this);
		// Injection fills the @ViewInject fields, so it must come before findView, which uses
		// them.
		ViewUtils.inject(this);
		findView();
	}

	private void findView() {
		iu.initBackTitleAndImage("护理帮", this);
		try {
			// Reads the user id from the stored user JSON; a JSONException leaves id at 0.
			id = uu.getUser(this).getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		warningText = getIntent().getStringExtra("warning");
		btnText = getIntent().getStringExtra("btnText");
		// A missing goToId extra gives 0, which leads to the MainActivity branch unless a BackType
		// id equals 0.
		gotoId = getIntent().getIntExtra("goToId", 0);
		style = getIntent().getStringExtra("style");
		// Any non-empty style switches the screen to the publish-success image and title;
		// otherwise the layout's own image stays.
		if (!StringUtil.empty(style)) {
			image_path.setImageResource(R.drawable.issue_recruit_success);
			iu.initTitle("发布成功");
		}
		warning.setText(warningText);
		goToBtn.setText(btnText);
	}

	@OnClick({ R.id.go_to_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_to_btn:
			if (gotoId == BackType.gotomyRecruitmen.getId()) {
				Intent intent = new Intent(this, ZhaopinListActivity.class);
				startActivity(intent);
			} else if (gotoId == BackType.gotoMainActivity.getId()) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			break;
		}
		// Runs after whichever activity was started, so this screen is always closed when the
		// button is tapped.
		AppManager.getAppManager().finishActivity();// 需要手动关闭
	}

}
