/*
 * Shows the signed-in user's coupons in a list. onCreate checks login first: without a user it
 * starts LoginActivity and asks AppManager to finish this screen, and with one it reads the user
 * id, binds an adapter over mData and calls loadData. loadData sends a GET tagged with request
 * code 1, and the shared callback either fills mData or reveals the empty-data layout, so the
 * adapter and the callback work on the same list.
 */
package com.zenvorio.hulibang.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvorio.hulibang.AppManager;
import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.LoginActivity;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.Lottery;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的优惠劵
 */
public class DiscountCouponActivity extends BaseActivity{

    @ViewInject(R.id.coupon_list)
    private ListView mListView;
    /**
     * Set only on the logged-in path in onCreate, which is also the only path that calls loadData,
     * so the callback never sees it unset.
     */
    private CommonAdapter<Lottery> mAdapter;
    private List<Lottery> mData = new ArrayList<>();
    @ViewInject(R.id.no_data_show)
    private RelativeLayout no_data_show;
    /**
     * Id of the logged-in user, used in the list URL; it stays 0 if reading it from the stored
     * user throws.
     */
    private int userId;

    private IncludeUtil   iu;
    private UserUtil      uu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and its layout set
        // with setFeatureInt only after it, as Android requires.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_discount_coupon);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_in);
        ViewUtils.inject(this);
        iu = new IncludeUtil(this);
        uu = new UserUtil();
        iu.initBackTitleAndImage("我的优惠券", this);

        if (!uu.checkUser(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            this.startActivity(intent);
            // 跳转登陆界面
            AppManager.getAppManager().finishActivity();
        }
        else {
            try {
                userId = uu.getUser(this).getInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each Lottery row fills item_discount_coupon: money goes into both the price text and
            // the name, e.g. money 20 gives "20元保洁优惠券", and the expiry time is prefixed with
            // "有效期至".
            mListView.setAdapter(mAdapter = new CommonAdapter<Lottery>(this, mData, R.layout.item_discount_coupon) {

                @Override
                public void convert(ViewHolder helper, Lottery item) {
                    helper.setText(R.id.coupon_price, item.getMoney());
                    helper.setText(R.id.coupon_name, item.getMoney() + "元保洁优惠券");
                    helper.setText(R.id.coupon_limit, item.getPayMin());
                    helper.setText(R.id.coupon_place, item.getFanwei());
                    helper.setText(R.id.coupon_validity, "有效期至" + item.getExpiredtime());
                }
            });
            loadData();
        }
    }

    private void loadData(){
        // With userId 42 the path after the base URL is Client/listLottery/userId/42.
        String url = getResources().getString( R.string.url ) + "Client" + "/listLottery/userId/"+userId;
        FastJsonRequest request = new FastJsonRequest(url , RequestMethod.GET);
        // Request code 1 is the what value the callback checks before handling the reply.
        NoHttpUtil.getNewInstance().add(this, request, callBack, 1, true, true, true);
    }

    private HttpCallBack<String> callBack = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == 1){
                try {
                    String r = new JSONObject( response.get() ).optString( "msg" );
                    String data = new JSONObject(response.get()).optString("data");
                    // Any msg other than "ok" shows the data field as the toast text.
                    if (r.equals("ok")){
                        List<Lottery> cl = JsonUtil.getObjectList(data,Lottery.class);
                        if (cl.size() < 1){
                            no_data_show.setVisibility(View.VISIBLE);
                        }else{
                            no_data_show.setVisibility(View.GONE);
                            // Rows are appended, not replaced; loadData runs once per onCreate, so
                            // mData starts empty.
                            mData.addAll(cl);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        toast(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };


}
