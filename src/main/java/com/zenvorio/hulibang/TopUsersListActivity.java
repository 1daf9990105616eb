/*
 * Lists the carers the user marked as priority for one service type, and lets the user unmark them
 * or move on to booking. onCreate requires a logged-in user; otherwise it goes to login and builds
 * nothing. findView reads type, birthDay and allToday from the intent, loads the saved carers
 * through UserUtil.getTopUser into listRecords, and wraps that same list in MyAdapter. Tapping a
 * row asks for confirmation, then deletes the entry and drops the row. The bottom button rechecks
 * login and opens BookActivity with the type and the text extras.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvorio.hulibang.pojo.DataUser;
import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.zenvorio.hulibang.view.CustomDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TopUsersListActivity extends BaseActivity {
	FormUtil fu;
	private LinearLayout btn_zhaopin;
	UserUtil uu;
	Util u;
	List<DataUser> listRecords;
	String adress_Http;
	/**
	 * type is 0 when the intent has no "type" extra. It selects both which saved list is loaded
	 * and which list an entry is deleted from.
	 */
	private int type;
	private String birthDay;
	private String allToday;
	IncludeUtil iu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_topusers_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		 u = new Util(TopUsersListActivity.this);
		 fu = new FormUtil();
		 iu = new IncludeUtil(this);
		 iu.initBackTitleAndImage("优先护理员列表", this);//初始化页面
		 uu = new UserUtil();
		 if(!uu.checkUser(this)){
			 goToLogin();
		 }else{
				findView();
		 }
	}

	
	private void findView(){
		type = getIntent().getIntExtra("type", 0);
		birthDay = getIntent().getStringExtra("birthDay");
		allToday = getIntent().getStringExtra("allToday");
		
		mListView = (ListView) findViewById(R.id.list_Lin);
		btn_zhaopin = (LinearLayout) findViewById(R.id.btn_zhaopin);
		btn_zhaopin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is checked again on each tap, not only in onCreate, so BookActivity is
				// opened only after this check passes.
				if(!uu.checkUser(TopUsersListActivity.this)){
			 goToLogin();
		 }else{
			 		Intent intent = new Intent(getApplicationContext(),BookActivity.class);
					intent.putExtra("type", type);
					// allToday and birthDay are forwarded only when StringUtil.empty rejects them;
					// otherwise BookActivity gets no such extra at all.
					if(!StringUtil.empty(allToday)){
						intent.putExtra("allToday", allToday);
					}
					if(!StringUtil.empty(birthDay)){
						intent.putExtra("birthDay", birthDay);
					}
					startActivity(intent);
		 }
				
			}
		});
		// The empty list is replaced at once by getTopUser's result. The adapter must be built
		// after this assignment, because MyAdapter's constructor takes whatever list listRecords
		// holds at that moment, and a later reassignment would not reach it.
		listRecords = new ArrayList<DataUser>();
		listRecords = uu.getTopUser(this,type);
		
		 adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long rowId) {
				// position and id are captured as finals for the dialog callback, which runs
				// later. position indexes listRecords, the adapter's backing list, so it still
				// names the tapped row as long as the list is unchanged until the confirm.
				final DataUser mr = listRecords.get(position);
				final int id = mr.getId();
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(TopUsersListActivity.this);
				customBuilder.setMessage("是否确定取消该护理员的优先选择？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// The saved entry is deleted first, then the same row is
										// removed from the local list; the adapter shares that
										// list, so one notify refreshes the view.
										uu.deleteTopUser(TopUsersListActivity.this,id,type);
										listRecords.remove(position);
										adapter.notifyDataSetChanged();
									}
								}).create();
				mDialog = customBuilder.create();
				mDialog.show();
			}

		});
	}
	
	class MyAdapter extends ArrayAdapter<DataUser> {
		public MyAdapter(Context context) {
			// Passing R.id.name lets ArrayAdapter inflate list_item and fill that view with the
			// item's toString; getView then overwrites it with the real name.
			super(context, R.layout.list_item, R.id.name, listRecords);
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			DataUser record = getItem(position);
			TextView nameLabel = (TextView) view.findViewById(R.id.name);
			TextView demoLabel = (TextView) view.findViewById(R.id.demo);
			TextView priceLabel = (TextView) view.findViewById(R.id.price);
			TextView text_themeLabel = (TextView) view.findViewById(R.id.text_theme);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			// The badge text and visibility are set on every call because ListView hands back
			// recycled rows.
			text_themeLabel.setVisibility(View.VISIBLE);
			text_themeLabel.setText("取消优先选择");
			
			int age = record.getAge();
			String birth = record.getBirth();
			int life = record.getLife();
			// The summary line is built by FormUtil.getListDemo from the record's age, birth and
			// life values.
			String demo = fu.getListDemo(age,birth, life);
			int price = record.getPrice();
			String unit = "月";
			int type = record.getType();
			nameLabel.setText(record.getName());
			demoLabel.setText(demo);
			// The price is shown per month; for example, a price of 5000 becomes "5000元/月".
			priceLabel.setText(price+"元"+"/"+unit);
			Log.v("record.getPic()", "record.getPic()=="+record.getPic());
			// The picture URL is the userPicPath string resource followed by the record's pic
			// value. Picasso resizes the image to 120x160 and shows image_fail both while loading
			// and on error.
			Picasso.with(TopUsersListActivity.this).load(getResources().getString(R.string.userPicPath)+record.getPic()).placeholder(R.drawable.image_fail).error(R.drawable.image_fail).resize(120,160).into(imageView);
			return view;
		}

	}
	

	/**
	 * adapter and mListView are set in findView. mDialog holds the confirm dialog that was last
	 * shown.
	 */
	private MyAdapter adapter;
    private ListView mListView;
	private CustomDialog mDialog;
	
	
}
