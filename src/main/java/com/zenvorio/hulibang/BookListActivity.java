/*
 * Shows the signed-in user's bookings as a list and opens a detail screen for the tapped row.
 * onCreate reads the user id from the stored user JSON and starts getJsonRun on a background
 * thread. getJsonRun requests the booking list for that id and posts the raw reply text to
 * showListHandler on the main thread. The handler either reveals the no-data layout or parses the
 * "books" array into row maps kept in list and bound through showList. The click listener reads
 * those maps back by position, so its keys must match the ones the handler puts.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler subclass held in showListHandler.
 */
@SuppressLint("HandlerLeak")
public class BookListActivity extends BaseActivity{
	private ListView lin;
	private SimpleAdapter listItems;
	/**
	 * Rows from the last parsed reply; the same list is handed to the SimpleAdapter, so a clicked
	 * position indexes the matching map.
	 */
	List<Map<String, Object>> list;
	FormUtil fu;
	/**
	 * User id taken from the stored user JSON and placed in the request URL; stays 0 when there is
	 * no user JSON or reading "id" fails.
	 */
	int id;
	UserUtil uu;
	Intent intent;
	IncludeUtil iu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.activity_book_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		uu=new UserUtil();
		fu=new FormUtil();
		iu=new IncludeUtil(this);
		iu.initBackTitleAndImage("我的订单",this);
		// Without a logged-in user the login screen opens and this activity is finished, but
		// execution still continues below, so the list request starts with id 0.
		if(!uu.checkUser(this)){
			intent = new Intent(this,LoginActivity.class);  
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
		}else{
			JSONObject jo=uu.getUser(this);		
			if(jo!=null)
				try {
					Log.v("json","name===="+jo.getString("name"));
					id=jo.getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		lin=(ListView)findViewById(R.id.list_Lin);
		// The network call runs off the main thread; its reply comes back through showListHandler.
		new Thread(getJsonRun).start();
		lin.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				Map<String, Object> map=list.get(position);
				// The map holds boxed ints put by the handler, so toString then parseInt recovers
				// them; a status stored as 2 becomes "2" and then 2.
				int id = Integer.parseInt(map.get("id").toString());
				int status=Integer.parseInt(map.get("status").toString());
				int workerId=Integer.parseInt(map.get("workerId").toString());
				int bookType=Integer.parseInt(map.get("bookType").toString());
				int count=Integer.parseInt(map.get("count").toString());
				String  workerTel=map.get("workerTel").toString();
				int workerType=Integer.parseInt(map.get("workerType").toString());
				Log.v("数据信息","click>>>>id="+id+"status="+status+"workerId="+workerId+"bookType="+bookType+"count"+count+"tel="+workerTel+"workerType="+workerType);
				intent = new Intent(BookListActivity.this, BookInfoActivity.class); 
				intent.putExtra("id",id);
				intent.putExtra("workerId",workerId);
				intent.putExtra("workerType",workerType);
				// The booking type travels under the extra key "type", not "bookType".
				intent.putExtra("type",bookType);
				intent.putExtra("tel",workerTel);
				intent.putExtra("count",count);
				intent.putExtra("status",status);
				
				startActivity(intent); 
				
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws only when an adapter exists, that is once showList has run.
		if(listItems!=null)
			listItems.notifyDataSetChanged();

	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	Runnable getJsonRun=new Runnable() {
		@Override
		public void run() {
			try {
				Looper.prepare();
				// For id 7 the URL is the base url resource followed by "Book/listBook/userId/7".
				String adress_Http=getResources().getString(R.string.url)+
						"Book/listBook"
						+"/"+"userId"+"/"+id;
				String res=HttpUtil.requestUrl(adress_Http);
				Message msg=new Message();			
				Bundle data=new Bundle();
				data.putString("result",res);
				msg.setData(data);
				// showListHandler was created while the activity was constructed on the main
				// thread, so the message is handled there, where views may be touched.
				showListHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	Handler showListHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data=msg.getData();
			String result=data.getString("result");
			// A reply whose text is exactly "null" means no bookings; the adapter is left unset in
			// that case.
			if(result.equals("null")){
				RelativeLayout rl=(RelativeLayout)findViewById(R.id.noData);
				rl.setVisibility(View.VISIBLE);
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("books");
					// Each reply builds a fresh list that replaces the previous one.
					list=new ArrayList<Map<String, Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						String workerName=jo.getString("workerName");
						int workerId=jo.getInt("workerId");
						int workerType=jo.getInt("workerType");
						String workerTel=jo.getString("workerTel");
						// The value is discarded, but getString throws when "tel" is absent, which
						// sends the whole reply to the catch below.
						jo.getString("tel");
						String address=jo.getString("address");
						int id=jo.getInt("id");
						int status=jo.getInt("status");
						int count=jo.getInt("count");
						int bookType=jo.getInt("type");
						String workerTypeName=fu.workTypeMethod(workerType);
						String statusStr=fu.getStatus(status,bookType,workerType);
						// Type 1 marks a trial booking, so a worker name "X" is shown as "【试用】X".
						if(bookType==1){
							workerName="【试用】"+workerName;
						}
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("workerName",workerName);
						map.put("workerId", workerId);
						map.put("workerType",  workerType);
						map.put("address",address);
						map.put("id",  id);
						map.put("bookType",  bookType);
						map.put("workerTel",workerTel);
						map.put("status",status);
						map.put("count",count);
						map.put("statusStr",statusStr);
						map.put("workerTypeName",workerTypeName);
						list.add(map);
					}
					showList(list);
				} catch (JSONException e1) {
					e1.printStackTrace();
					toast("系统繁忙，请稍后重试");
				}
			}

		};
	};
	/**
	 * Builds a new adapter that maps the four keys workerName, workerTypeName, statusStr and
	 * address onto the four text views of list_book_item.
	 */
	public void showList(List<Map<String, Object>> list){
		Log.v("item length>>>>>>>>>>",list.size()+"");
		listItems=new SimpleAdapter(this,list,R.layout.list_book_item,
				new String[]{"workerName","workerTypeName","statusStr","address"},
				new int[]{R.id.name,R.id.text,R.id.status,R.id.address});
		lin.setAdapter(listItems);
	}
}
