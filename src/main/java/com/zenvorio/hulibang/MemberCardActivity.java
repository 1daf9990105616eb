/*
 * Lists the membership cards that can be bought for a booking and starts payment for the card
 * tapped. onCreate reads the booking extras, builds the list adapter and requests the card list.
 * Tapping a card sends a readyToPay request. Both requests share callBack, which tells them apart
 * by the what code passed to NoHttpUtil: 1 for the list, 2 for payment preparation.
 */
package com.zenvorio.hulibang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.MemberCard;
import com.zenvorio.hulibang.pojo.OnsiteService;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MemberCardActivity extends BaseActivity {
	private IncludeUtil iu;
	/**
	 * This screen does not use workerType, status or tel itself; it passes them on unchanged to
	 * PayActivity.
	 */
	private Integer workerType;
	/** 用作查询 订单之用 */
	private Integer bookId;
	private Integer status;
	private String tel;
	private ListView mListView;
	private CommonAdapter<MemberCard> mAdatper;
	private List<MemberCard> mData = new ArrayList<MemberCard>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置自定义titile
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_card);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		iu = new IncludeUtil(this);
		// If the id extra is missing, bookId stays -1, and that value goes into both request URLs
		// as it is.
		bookId = getIntent().getIntExtra("id", -1);
		status = getIntent().getIntExtra("status", 0);
		tel = getIntent().getStringExtra("tel");
		workerType = getIntent().getIntExtra("workerType", 0);
		iu.initBackTitleAndImage("成为会员", this);
		findView();
		loadData();

	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.member_card_list);
		// The adapter wraps mData itself, so new cards appear by adding them to mData and
		// notifying the adapter.
		mListView.setAdapter(mAdatper = new CommonAdapter<MemberCard>(getApplicationContext(), mData,
				R.layout.item_chongzhi_details) {

			@Override
			public void convert(ViewHolder helper, MemberCard item) {
				// Each row shows only the card image, loaded from the numberPicPath base plus the
				// card's pic name.
				helper.setImageByUrl(R.id.member_map,
						getResources().getString(R.string.numberPicPath) + item.getPic());
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MemberCard mc = mAdatper.getItem(position);
				Log.d("输出数据", mc.getName() + mc.getDemo() + mc.getId() + "");
				// Example: bookId 12 and card id 3 give the url base plus
				// Score/readyToPay/bookId/12/scoreId/3.
				String url = getResources().getString(R.string.url) + "Score/readyToPay/bookId/" + bookId
						+ "/scoreId/" + mc.getId();
				FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
				NoHttpUtil.getNewInstance().add(MemberCardActivity.this, request, callBack, 2, false, true, true);
			}
		});
	}

	private void loadData() {
		String url = getResources().getString(R.string.url) + "Score/listScore/bookId/" + bookId;
		FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
		NoHttpUtil.getNewInstance().add(this, request, callBack, 1, false, true, true);
	}

	private HttpCallBack<String> callBack = new HttpCallBack<String>() {

		@Override
		public void onSucceed(int what, Response<String> response) {
			// 响应成功
			try {
				Log.d("成为会员的信息", response.get());
				if (what == 1) {
					List<MemberCard> cl = JsonUtil.json2List(response.get(), "data", MemberCard.class);
					// An absent or empty list returns early and leaves the list as it was.
					if(cl == null || cl.size()<1)
						return;
					// Cards are appended, not replaced, so a second successful load would show
					// them twice.
					mData.addAll(cl);
					mAdatper.notifyDataSetChanged();
				} else if (what == 2) {
					String r = new JSONObject(response.get()).optString("msg");
					String data = new JSONObject(response.get()).optString("data");
					// Success is judged by msg containing ok. The data object then supplies the
					// price, label, log id and item id sent to PayActivity along with the booking
					// extras.
					if (r.contains("ok")) {
						OnsiteService cl = JsonUtil.json2Bean(data, OnsiteService.class);
						Intent intent = new Intent(getApplicationContext(), PayActivity.class);
						intent.putExtra("price", cl.getMoney());
						intent.putExtra("textPrice", cl.getScoreName());
						intent.putExtra("logId", cl.getLogId());
						intent.putExtra("id", bookId);
						intent.putExtra("tel", tel);
						intent.putExtra("status", status);
						intent.putExtra("workerType", workerType);
						intent.putExtra("itemId", cl.getItemId());
						startActivity(intent);
						return;
					} else {
						Toast.makeText(getApplicationContext(), "系统繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Parse errors in either branch are only logged, so the user sees no message.
				e.printStackTrace();
			}
		}

	};
}
