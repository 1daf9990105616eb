/*
 * Shows the coupons of the OnsiteService passed in the "coupon" intent extra as a list where one
 * coupon can be chosen, and reports the choice by broadcast. onCreate sets up the custom title
 * window and reads the extra, then findView injects the views and checks for a logged-in user.
 * Without a user it opens the login screen and never builds the list. _checkedPosMap holds one
 * checked flag per position; it is filled before the adapter is made and cleared on each click. A
 * click broadcasts COUPONACTION with the coupon's id, money and moneyPay, then closes the current
 * activity through AppManager.
 */
package com.zenvorio.hulibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenvorio.hulibang.AppManager;
import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.LoginActivity;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.pojo.Coupon;
import com.zenvorio.hulibang.pojo.OnsiteService;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 优惠卷页面
 */
public class CouponListActivity extends BaseActivity {
	@ViewInject(R.id.coupon_list)
	private ListView mListView;
	private List<Coupon> mData = new ArrayList<Coupon>();
	private CommonAdapter<Coupon> mAdapter;
	private IncludeUtil iu;
	private OnsiteService mOnsiteService;
	private UserUtil uu;
	/**
	 * Insertion-ordered map from list position to checked state; convert reads it to set each
	 * row's checkbox.
	 */
	private HashMap<Integer, Boolean> _checkedPosMap = new LinkedHashMap<Integer, Boolean>();
	/**
	 * Action of the broadcast sent when a coupon is picked; the extras are couponId, money and
	 * moneyPay.
	 */
	public static final String COUPONACTION = "coupon.broadcast.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_coupon_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);
		mOnsiteService = (OnsiteService) getIntent().getSerializableExtra(
				"coupon");
		findView();
	}

	private void findView() {
		ViewUtils.inject(this);
		iu = new IncludeUtil(this);
		uu = new UserUtil();
		iu.initBackTitleAndImage("优惠券", this);
		// Without a logged-in user no adapter is built; the login screen opens with the finishSelf
		// flag set instead.
		if (!uu.checkUser(CouponListActivity.this)) {
			Intent intent = new Intent(CouponListActivity.this,
					LoginActivity.class);
			intent.putExtra("finishSelf", true);
			startActivity(intent);
		} else {

			mData = mOnsiteService.getCoupons();

			// Every coupon starts unchecked; a null or empty list leaves the map empty, and
			// convert then skips restoring checkbox state.
			if (mData != null && !mData.isEmpty()) {
				for (int i = 0; i < mData.size(); i++) {
					_checkedPosMap.put(i, false);
				}
			}

			mAdapter = new CommonAdapter<Coupon>(this, mData,
					R.layout.item_hour_change_coupon) {
				@Override
				public void convert(ViewHolder helper, final Coupon item) {

					// Copied into a final local so the click listener made for this row keeps the
					// position it was bound to.
					final int postion = mPosition;
					helper.setText(R.id.coupon_name, item.getMoney() + "元抵扣券");
					final CheckBox coupon_checkbox = helper
							.getView(R.id.coupon_checkbox);
					coupon_checkbox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CheckBox cb = (CheckBox) v;
							// Clear every flag, then set only the clicked row: clicking row 2 of 3
							// leaves rows 0 and 1 false and row 2 as the box now shows, so only
							// one coupon is marked.
							for (int i = 0; i < mData.size(); i++) {
								_checkedPosMap.put(i, false);
							}
							_checkedPosMap.put(postion, cb.isChecked());
							mAdapter.notifyDataSetChanged();
							Intent intent = new Intent(
									CouponListActivity.COUPONACTION);
							intent.putExtra("couponId", item.getCouponId());
							intent.putExtra("money", item.getMoney());
							intent.putExtra("moneyPay", item.getMoneyPay());
							// The broadcast goes out before the screen closes, so receivers get
							// the choice even though this activity ends right after.
							sendBroadcast(intent);
							AppManager.getAppManager().finishActivity();
						}
					});
					// Rows are reused by the list, so the checkbox is set from the map on every
					// bind; otherwise a reused row would keep the previous row's tick.
					if (!_checkedPosMap.isEmpty()) {
						coupon_checkbox.setChecked(_checkedPosMap.get(postion));
					}

				}

			};
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}

	}

}
