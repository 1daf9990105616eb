/*
 * Booking confirmation screen with a custom title. Its button asks AppManager to finish
 * YingpinListActivity and OnsiteServicesActivity and then this activity, closing the booking flow
 * in one tap.
 */
package com.zenvorio.hulibang;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zenvorio.hulibang.util.IncludeUtil;

public class OnsiteServicesOkActivity extends BaseActivity {

	private IncludeUtil iu;
	private Button sure_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_service_ok);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);
		//自定义标题
		iu = new IncludeUtil(this);
		iu.initBackTitleAndImage("预约成功", this);//页面title

		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The earlier screens are finished by class first; the current one is finished
				// last.
				AppManager.getAppManager().finishActivity(YingpinListActivity.class);
				AppManager.getAppManager().finishActivity(OnsiteServicesActivity.class);
				AppManager.getAppManager().finishActivity();
				
			}
		});
	}
}
