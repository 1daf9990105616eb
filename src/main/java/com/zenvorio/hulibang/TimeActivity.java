/*
 * Lets the user pick an expected due date and hands it on to the list screen. Touching the date
 * field opens a dialog with a date picker. The picker starts at the last confirmed choice, or at
 * today, and confirming writes the formatted date into the field and keeps it in oldStartTime. The
 * submit button reads the field and rejects an empty value or a date more than a day in the past.
 * Otherwise it starts ListActivity with the date and type 1, then finishes this screen.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.Util;

import java.text.ParseException;
import java.util.Calendar;

@SuppressLint("HandlerLeak")
public class TimeActivity extends BaseActivity implements View.OnTouchListener {
	Util u;
	IncludeUtil iu;
	Intent intent;
	/**
	 * birthDay holds the text read on submit. oldStartTime holds the last text the picker wrote;
	 * it is null until the first confirm and is used to reopen the picker at that date.
	 */
	private String birthDay,oldStartTime;
	private EditText startTimeET;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_time);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		u = new Util(this);
		iu = new IncludeUtil(this);
		iu.initBackTitleAndImage("请选择预产期", this);// 初始化页面
		startTimeET = (EditText) findViewById(R.id.startTime);
		startTimeET.setOnTouchListener(this);
		Button submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				birthDay = startTimeET.getText().toString();
				if(birthDay.equals("")){
					u.toast("请输入预产期");
				}else{
					try {
						long date = StringUtil.dateFromString(birthDay, "yyyy-MM-dd");
						// The cutoff is now minus 86,400,000 ms, which is one day, so any parsed
						// value within the last 24 hours still passes and only older ones are
						// stopped here.
						if(date < (System.currentTimeMillis() - 24*60*60*1000)){
							u.toast("输入日期小于当前日期");
							return ;
						}
						
					} catch (ParseException e) {
						// If parsing fails, the trace is printed and execution falls through, so
						// the text is sent on without the date check.
						e.printStackTrace();
					}
					
					intent = new Intent(TimeActivity.this,ListActivity.class);
					intent.putExtra("title", "月嫂列表");
					intent.putExtra("birthDay", birthDay);
					intent.putExtra("type", 1);
					startActivity(intent);
					AppManager.getAppManager().finishActivity();
				}
				
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens the dialog. Every event still reaches the final return true, so
		// the field itself sees only the one event forwarded below.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			
			View view = View.inflate(this, R.layout.custom_date_layout, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			// The custom layout replaces the window content after show(), because an AlertDialog
			// builds its own content when it is first shown.
			dialog.getWindow().setContentView(view);
			
			Button sure = (Button) view.findViewById(R.id.positiveButton);
			Button cancel = (Button) view.findViewById(R.id.negativeButton);
			TextView title = (TextView) view.findViewById(R.id.title);
			
			sure.setText("确定");
			cancel.setText("取消");
			
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());

			if (v.getId() == R.id.startTime) {
				final int inType = startTimeET.getInputType();
				if(oldStartTime == null){
					datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
				}else{

					// Reopening parses oldStartTime by position: characters 0-4 are the year, 5-7
					// the month and 8-10 the day, matching the %d-%02d-%02d text written below for
					// a four-digit year. The month is reduced by one because DatePicker months
					// count from zero.
					datePicker
					.init(StringUtil.parseInt(oldStartTime.substring(0, 4)), StringUtil.parseInt(oldStartTime.substring(5, 7))-1,StringUtil.parseInt(oldStartTime.substring(8,10)), null);
				}
				

				// Switching to TYPE_NULL while the touch is forwarded lets the field take focus
				// and place its cursor without raising the soft keyboard; the saved input type is
				// restored right after.
				startTimeET.setInputType(InputType.TYPE_NULL);
				startTimeET.onTouchEvent(event);
				startTimeET.setInputType(inType);
				startTimeET.setSelection(startTimeET.getText().length());
				title.setText("选取起始时间");
				
				sure.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						StringBuffer sb = new StringBuffer();
						sb.append(String
								.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
						// The two trailing spaces end up in both the field text and oldStartTime.
						// The positional parse above reads only the first ten characters, so
						// reopening ignores them.
						sb.append("  ");
						startTimeET.setText(sb);
						oldStartTime = sb.toString();
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			}
		
		}
		return true;
	}
	
	
}
