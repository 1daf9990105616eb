/*
 * Rates a worker for one order. workerId and bookId come from the extras and the client id from
 * the stored user. The submit button sends these, with the star rating, to the doPingjia endpoint.
 * callBack toasts the server's data text and closes the screen only when msg is ok, so a rejected
 * rating leaves the user on the page.
 */
package com.zenvorio.hulibang;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;

import org.json.JSONObject;

/**
 * 护理员评价页面
 */
public class PingjiaActivity extends BaseActivity {
	private RatingBar ratingBar;
	private int workerId;
	private int bookId;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pingjia);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		new IncludeUtil(this).initBackTitleAndImage("评价", this);
		// Missing extras default to 0, and that 0 is sent as is.
		workerId = getIntent().getIntExtra("id", 0);
		bookId = getIntent().getIntExtra("bookId", 0);
		JSONObject user = new UserUtil().getUser(this);
		// With no stored user the clientId sent is 0.
		userId = user == null ? 0 : user.optInt("id");
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		findViewById(R.id.pingjia_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The rating is cut to an int, so 3.5 stars sends point 3. Worker 5, order 9,
				// client 2 and 4 stars give a path ending in
				// workerId/5/bookId/9/clientId/2/point/4.
				String url = getResources().getString(R.string.url) + "User/doPingjia/workerId/" + workerId + "/bookId/" + bookId
						+ "/clientId/" + userId + "/point/" + (int) ratingBar.getRating();
				NoHttpUtil.getNewInstance().add(PingjiaActivity.this, new FastJsonRequest(url, RequestMethod.GET), callBack, 1,
						true, true, true);
			}
		});
	}

	/**
	 * A field initializer runs when the activity object is constructed, before onCreate, so the
	 * click handler finds it already set.
	 */
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {
		@Override
		public void onSucceed(int what, Response<String> response) {
			try {
				JSONObject json = new JSONObject(response.get());
				toast(json.optString("data"));
				if ("ok".equals(json.optString("msg"))) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
