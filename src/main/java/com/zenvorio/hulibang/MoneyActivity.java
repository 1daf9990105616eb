/*
 * Shows the stored user's cash-coupon amount and points on the wallet screen, read once in
 * onCreate from UserUtil with no server request.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MoneyActivity extends BaseActivity {
	IncludeUtil iu;
	int id;
	int exp;
	int money;
	int points;
	int mp;  //现金券
	int smp;  //体验券
	
	JSONObject user;
	UserUtil uu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	 setContentView(R.layout.activity_money);
	 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
			 R.layout.title_in);
	 
	 uu = new UserUtil();
	 user = uu.getUser(this);
	iu = new IncludeUtil(this);
	iu.initBackTitleAndImage("我的钱包",this);
	// Every value is read before either view is set, so any missing key leaves both views with
	// their layout text.
	try {
		id = user.getInt("id");
		mp = user.getInt("mp");
		points = user.getInt("points");
		TextView moneyTV = (TextView)findViewById(R.id.score_money);
		TextView pointsTV = (TextView)findViewById(R.id.score_points);
		// Example: mp 20 shows 20元 and points 150 shows 150.
		moneyTV.setText(mp+"元");
		pointsTV.setText(points+"");
	} catch (JSONException e1) {
		e1.printStackTrace();
	}  
	
		
}}
