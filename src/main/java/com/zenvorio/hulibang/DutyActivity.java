/*
 * Lets the signed-in user mark busy days on a calendar that runs from today to 100 days ahead,
 * with the days already stored in the user record's busyTime preselected. Pressing the button
 * joins the selected days into a comma-terminated "yy-MM-dd" string. A new background thread then
 * sends that string and the user id as path segments of a request URL. The reply comes back to the
 * main thread through dutyHandler, which shows a failure toast when the reply's msg is "error" and
 * otherwise saves msg as the new user record. busyTime is the field the click handler writes and
 * the thread reads.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DutyActivity extends BaseActivity{
	/**
	 * User record read once in onCreate; id and busyTime are taken from it.
	 */
	JSONObject user;
	UserUtil userUtil;
	int id;
	Util util;

	private IncludeUtil includeUtil;
	CalendarPickerView calendar;
	/**
	 * Comma-separated busy days; loaded from the user record, then rebuilt by each button press
	 * before the request thread reads it.
	 */
	String busyTime;
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_duty);
		userUtil = new UserUtil();
		util = new Util(this);
		user = userUtil.getUser(this);
    	this.includeUtil = new IncludeUtil(this);
    	this.includeUtil.initBackTitleAndImage("请选择服务时间",this);
		try {
			id = user.getInt("id");
			busyTime = user.getString("busyTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Calendar lastMonth = Calendar.getInstance();
		// Holds the date 100 days from now, the last day the calendar offers.
		lastMonth.add(Calendar.DATE, 100);
	    calendar =(CalendarPickerView) findViewById(R.id.calendar_view);
	    Calendar currentTime = Calendar.getInstance();
		ArrayList<Date> dates = new ArrayList<Date>();
		// Each stored date ends with a comma, as written by the click handler; split drops the
		// trailing empty element, so every entry is a date.
		String busyTimeArry[] = busyTime.split(",");
		int arryLen = busyTimeArry.length;
		Log.v("busyTime==>","busyTime="+arryLen);
		// Two-digit year pattern, matching the format written back on submit; a date that fails to
		// parse is logged, and a date before today is skipped: both are left out of the preselection.
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd"); 
		for (int i=0;i<arryLen;i++) {
			String day = busyTimeArry[i];
			Date date;
			try {
				date = formatter.parse(day);
				// Today is formatted and parsed back so it carries midnight, like the parsed
				// stored days; compared with the raw current time at 14:30, today's own entry
				// (00:00) would count as earlier and be dropped.
				if(!date.before(formatter.parse(formatter.format(currentTime.getTime()))))
					dates.add(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
		// An empty decorator list leaves every cell with the picker's default look.
		calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
	    // MULTIPLE mode lets any set of separate days be toggled, starting from the preselected
	    // list built above.
	    calendar.init(new Date(), lastMonth.getTime()).inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(dates);
		Button dutyBtn = (Button) findViewById(R.id.duty_btn);
		dutyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd"); 
				List<Date> selectTime = calendar.getSelectedDates();
			    int selectLen = selectTime.size();
				// Rebuilt from scratch on each press: two selected days give two "yy-MM-dd,"
				// entries, and no selection gives an empty string.
				busyTime = "";
			    for(int i=0;i<selectLen;i++){
			    	Date d = selectTime.get(i);
			    	String date = formatter.format(d);
			    	busyTime = busyTime + date+",";
			    }
				// The request runs off the main thread; each press starts a fresh thread.
				new Thread(getJsonRun).start();
			 }
		});
	  }
	
	
	Runnable getJsonRun = new Runnable(){
		public void run() {
        	try {
				// Each run happens on a new thread, so prepare is called at most once per thread,
				// which Looper requires.
				Looper.prepare();
				// busyTime is appended to the path as it is, commas and dashes included, after the
				// numeric id.
				String adress_Http=getResources().getString(R.string.url)+"User/setDuty/id/"+id +"/busyTime/"+busyTime;
				Log.v("url==", adress_Http);
				String result = HttpUtil.requestUrl(adress_Http);
				Message msg = new Message();
				Bundle bundle = new Bundle();// 存放数据 
				bundle.putString("result", result);
				msg.setData(bundle);// mes利用Bundle传递数据
				// dutyHandler belongs to the main thread, so the reply is handled there and can
				// show toasts.
				dutyHandler.sendMessage(msg);// 用activity中的handler发送消息
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	};
	/**
	 * Created without a looper argument while the activity is built, so it binds to the main
	 * thread's looper.
	 */
	Handler dutyHandler = new Handler(){
        public void handleMessage(Message msg) {// handle message
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result= bundle.getString("result");// 获得从另外一个子线程传递过来的数据 

        	try {
        		// A reply that is not JSON or has no "msg" key is only printed, and no toast is
        		// shown.
        		JSONObject sr = new JSONObject(result);
        		String r = sr.getString("msg");
				Log.v("result>>>>>>>>", r);
				if(r.equals("error")){
					util.toast("签到失败");
				}else{
					// On success msg carries the updated user record, which is stored so the next
					// read of the user sees the new busy days.
					userUtil.setUser(r, DutyActivity.this);
					util.toast("签到成功");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        }
    };
	
}
