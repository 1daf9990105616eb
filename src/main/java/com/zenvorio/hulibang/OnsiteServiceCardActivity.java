/*
 * Shows the member cards passed in by the caller as a list of card pictures and starts payment for
 * the one tapped. A tap builds a Score/readyToPay GET request from the card's serviceId and id and
 * queues it through NoHttpUtil with what 1. The callback reads an OnsiteService from the "data"
 * field of the reply and opens PayActivity with its money and logId, or shows a busy toast.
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

/**
 * 代金券界面逻辑
 * 
 */
public class OnsiteServiceCardActivity extends BaseActivity {

	/**
	 * Created in findView and kept in this field so the click listener can fetch the tapped card
	 * by its list position.
	 */
	private CommonAdapter<MemberCard> mAdatper;
	
	private List<MemberCard> mData = new ArrayList<MemberCard>();

	private ListView mListView;

	private String mURL;

	private IncludeUtil iu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be installed afterwards through setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_card) ;
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);
		// 初始化
		iu = new IncludeUtil(this);
		// The caller passes the card list as a Serializable extra under "mData";
		// OnsiteServicesActivity sends it when the server returns more than one card.
		mData=(List<MemberCard>) getIntent().getSerializableExtra("mData");
		iu.initBackTitleAndImage("上门服务", this);
		findView();
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.member_card_list);
		mListView.setAdapter(mAdatper = new CommonAdapter<MemberCard>(getApplicationContext(),mData, R.layout.item_chongzhi_details) {

			@Override
			public void convert(ViewHolder helper, final MemberCard item) {
				// Each row shows only the card picture, loaded from the numberPicPath resource
				// prefix followed by the card's pic value.
				helper.setImageByUrl(R.id.member_map, getResources().getString(R.string.numberPicPath)+item.getPic());
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MemberCard mc = mAdatper.getItem(position);
				Log.d("输出数据", mc.getName()+mc.getDemo()+mc.getId());
				// The same readyToPay URL is built by OnsiteServicesActivity when exactly one card
				// comes back, so both screens lead to the same payment callback logic.
				String url = getResources().getString(R.string.url)
						+ "Score/readyToPay/serviceId/"
						+ mc.getServiceId()+"/scoreId/"+mc.getId();
				FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
				NoHttpUtil.getNewInstance().add(OnsiteServiceCardActivity.this, request, callBack, 1, false, true, true);  
				Log.i("提交上门服务表单获取上门服务数据url", url);
				
			}
		});
		// 改变状态了一定要通知数据
		mAdatper.notifyDataSetChanged();

	}
	
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {
		
		// The what code is not checked, since this screen sends only the what 1 request.
		public void onSucceed(int what, Response<String> response) {
			try{
					// Matches any reply whose text contains "ok" anywhere, not only a msg field
					// equal to it.
					if(response.get().contains("ok"))
					{
						OnsiteService cl = JsonUtil.json2Bean(response.get(), "data", OnsiteService.class);
						Intent intent = new Intent(getApplicationContext(), PayActivity.class);
						intent.putExtra("price", cl.getMoney());
						intent.putExtra("logId", cl.getLogId());
						startActivity(intent);
					}else
					{
						toast("系统繁忙，请稍后重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
}
