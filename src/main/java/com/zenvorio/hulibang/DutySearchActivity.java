/*
 * Lets the user pick a span of days on a calendar from today to 100 days ahead, then opens
 * ListActivity with the title and type this screen was started with. The search button also passes
 * the chosen days as a comma-terminated "yy-MM-dd" list under freeTime, and stores the first and
 * last day through UserUtil. The skip button opens the same list without freeTime and without
 * touching the stored days.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class DutySearchActivity extends BaseActivity{
	int id,type;
	String title;
	JSONObject user;
	UserUtil userUtil;
	Util util;
	String freeTime;
	CalendarPickerView calendar;
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_duty_search);
	    
	    Intent i=getIntent();
		title = i.getStringExtra("title");
		// Defaults to 0 when the starting intent has no type; it is passed on unchanged.
		type = i.getIntExtra("type", 0);
		
		userUtil = new UserUtil();
		util = new Util(this);
    
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.DATE, 100);
	    calendar =(CalendarPickerView) findViewById(R.id.calendar_view);
		calendar.setDecorators(Collections.<CalendarCellDecorator>emptyList());
	    // RANGE mode selects a span between two tapped days rather than separate days.
	    calendar.init(new Date(), lastMonth.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
	    
		Button dutyBtn = (Button) findViewById(R.id.duty_btn);
		dutyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 SimpleDateFormat formatter  =new SimpleDateFormat("yy-MM-dd"); 
				 SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd");
			    // SelectedDate
			    List<Date> selectTime = calendar.getSelectedDates();
			    int selectLen = selectTime.size();
			    // Reset on each press, so pressing again does not append to the earlier list.
			    freeTime = "";
			    // The first and last selected days are saved as startTime and endTime, as
			    // "yyyy-MM-dd" like the booking forms that read them; a single day is both.
			    for(int i=0;i<selectLen;i++){
			    	Date d = selectTime.get(i);
			    	String date = formatter.format(d);
			    	freeTime = freeTime + date+",";
			    	if(i==0){
						userUtil.setValue(full.format(d), "startTime", DutySearchActivity.this);
			    	}
			    	if(i==(selectLen-1)){
			    		userUtil.setValue(full.format(d), "endTime", DutySearchActivity.this);
			    	}
			    }
				Intent intent = new Intent(DutySearchActivity.this,ListActivity.class);
				intent.putExtra("freeTime", freeTime);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				startActivity(intent);    // 执行
			 }
		});
		
		Button skipBtn = (Button) findViewById(R.id.skip_btn);
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No freeTime extra is added here, so the list gets only the title and type.
				Intent intent = new Intent(DutySearchActivity.this,ListActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				startActivity(intent);    // 执行
			 }
		});
	  }
}
