/*
 * Lists recharge offers once the user is known to be logged in. The list is filled with four
 * sample Voucher entries, each priced "1000". A CommonAdapter renders each entry into an
 * item_chongzhi row. Tapping a row opens VoucherCenterDetailsActivity with that voucher's id in
 * the "id" extra.
 */
package com.zenvorio.hulibang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.pojo.Voucher;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * @declaring 充值中心列表
 * 
 */

public class VoucherCenterListActivity extends BaseActivity {

	private IncludeUtil iu;
	private UserUtil uu;
	private int userId;

	// 声明一个 listView
	private ListView mListView;

	// 准备 每一项
	private List<Voucher> mData = new ArrayList<Voucher>();
	private CommonAdapter<Voucher> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The custom title must be requested before setContentView, and the title layout is
		// applied to it afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_center);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);

		// 初始化一些工具类
		iu = new IncludeUtil(this);
		uu = new UserUtil();

		// 初始化头部
		iu.initBackTitleAndImage("充值中心", this);

		// 验证用户是否登录
		if (!uu.checkUser(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
		} else {
			JSONObject jo = uu.getUser(this);
			// A null user still shows the list; userId then stays 0.
			if (jo != null) {
				try {
					Log.v("json", "name====" + jo.getString("name"));
					userId = jo.getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			findView();
		}
	}

	// 绑定 控件id
	private void findView() {
		mListView = (ListView) findViewById(R.id.voucher_list);

		// 添加 假数据
		Voucher v = new Voucher();
		v.setPrice("1000");
		mData.add(v);

		Voucher v1 = new Voucher();
		v1.setPrice("1000");
		mData.add(v1);

		Voucher v2 = new Voucher();
		v2.setPrice("1000");
		mData.add(v2);

		Voucher v3 = new Voucher();
		v3.setPrice("1000");
		mData.add(v3);

		// mAdapter is assigned inside the setAdapter call so that the item click listener below
		// can read rows back from it.
		mListView.setAdapter(mAdapter = new CommonAdapter<Voucher>(
				getApplicationContext(), mData, R.layout.item_chongzhi) {

			@Override
			public void convert(ViewHolder helper, Voucher item) {
				// Every label is built from the same price. For price "1000" the labels are
				// "1000元", "送1000元", "直接余额：1000元", "赠送额：1000元" and "赠送积分：1000", with no unit on
				// the points.
				helper.setText(R.id.personal_price,
						new StringBuilder().append(item.getPrice()).append("元")
								.toString());

				helper.setText(R.id.present_price,
						new StringBuilder().append("送").append(item.getPrice())
								.append("元").toString());
				helper.setText(R.id.voucher_price,
						new StringBuilder().append("直接余额：")
								.append(item.getPrice()).append("元").toString());
				helper.setText(R.id.voucher_present,
						new StringBuilder().append("赠送额：")
								.append(item.getPrice()).append("元").toString());
				helper.setText(R.id.integral,
						new StringBuilder().append("赠送积分：")
								.append(item.getPrice()).toString());

			}
		});

		// 点击 充值中心列表条目
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added to this list, so the click position is used directly
				// as the adapter index.
				Voucher v = mAdapter.getItem(position);
				Intent intent = new Intent(getApplicationContext(),
						VoucherCenterDetailsActivity.class);
				intent.putExtra("id", v.getId());
				startActivity(intent);
			}

		});
	}
}
