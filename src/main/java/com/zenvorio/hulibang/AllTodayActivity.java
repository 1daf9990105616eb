/*
 * Lets the user pick a working time and opens ListActivity for that choice. onCreate sets the
 * custom title and calls findView, which wires the three image buttons to one shared listener.
 * Each button starts ListActivity with the same title and type 5, and they differ only in the
 * allToday extra: full day, half-day morning or half-day afternoon.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zenvorio.hulibang.util.IncludeUtil;

@SuppressLint("HandlerLeak")
/**
 * 选择保姆
 * 
 * 
 */
public class AllTodayActivity extends BaseActivity {

	private IncludeUtil iu;
	private ImageView allToday;
	private ImageView am;
	private ImageView pm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置自定义标题,要先于setContentView
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_alltoday);
		// 绑定自定标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);
		iu = new IncludeUtil(this);

		iu.initBackTitleAndImage("保姆类型", AllTodayActivity.this);

		findView();

	}

	private void findView() {
		allToday = (ImageView) findViewById(R.id.btn_alltoday);
		am = (ImageView) findViewById(R.id.btn_am_today);
		pm = (ImageView) findViewById(R.id.btn_pm_today);

		allToday.setOnClickListener(mListener);
		am.setOnClickListener(mListener);
		pm.setOnClickListener(mListener);
	}

	/**
	 * Declared after findView but initialized as a field during construction, before onCreate
	 * runs, so it is non-null when findView attaches it.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_alltoday:
				Intent intent = new Intent(AllTodayActivity.this,
						ListActivity.class);
				// Only the allToday extra below differs between the three cases; the title and
				// type 5 are the same in each.
				intent.putExtra("title", "不住家保姆");
				intent.putExtra("type", 5);
				intent.putExtra("allToday", "全天");
				startActivity(intent);
				break;
			case R.id.btn_am_today:
				Intent intent1 = new Intent(AllTodayActivity.this,
						ListActivity.class);
				intent1.putExtra("title", "不住家保姆");
				intent1.putExtra("type", 5);
				intent1.putExtra("allToday", "半天上午");
				startActivity(intent1);
				break;
			case R.id.btn_pm_today:
				Intent intent2 = new Intent(AllTodayActivity.this,
						ListActivity.class);
				intent2.putExtra("title", "不住家保姆");
				intent2.putExtra("type", 5);
				intent2.putExtra("allToday", "半天下午");
				startActivity(intent2);
				break;
			default:
				break;

			}
		}

	};

}
