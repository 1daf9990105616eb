/*
 * Shows a wait screen that carries only the shared back-title bar, titled "hulibang". It has no
 * other behaviour.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;

import com.zenvorio.hulibang.util.IncludeUtil;

@SuppressLint("HandlerLeak")
public class WaitActivity extends  BaseActivity {
	IncludeUtil iu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wait);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		iu=new IncludeUtil(this);
		iu.initBackTitleAndImage("hulibang",this);
	
	}
}
