package com.zenvorio.hulibang;

import android.os.Bundle;
import android.view.Window;

import com.zenvorio.hulibang.util.IncludeUtil;

/**
 * 护理员评价页面
 */
public class PingjiaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pingjia);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		new IncludeUtil(this).initBackTitleAndImage("评价", this);
	}
}
