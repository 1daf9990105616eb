/*
 * Collects the details needed to confirm hiring a worker for a booking and posts them to the
 * server. The form asks for real name, ID card number and start date, plus a contract day count
 * when workerType is 1, or monthly pay and an end date otherwise. The submit button runs submit()
 * for validation, then shows a confirm dialog whose positive button starts getJsonRun on a worker
 * thread. getJsonRun sends the POST and hands the reply to showListHandler on the main thread. The
 * text fields are snapshotted by submit() and read by getJsonRun, so a request must only start
 * after a passing submit(). Touching either date field opens a DatePicker dialog through onTouch.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.zenvorio.hulibang.view.CustomDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BookSignActivity extends BaseActivity implements View.OnTouchListener{
	
	private EditText startTimeET;
	private EditText endTimeET;
	private EditText idCard;
	private EditText trueName;
	private EditText special;
	private EditText payET;
	/**
	 * Last picked date text, in yyyy-MM-dd form followed by two spaces, used to reopen the picker
	 * on that date; null until the first pick.
	 */
	private String oldStartTime;
	private String oldEndTime;
	private String idCardText,trueNameText,specialText;
	private String pay;
	private String startTime;
	private String endTime;
	Intent intent;
	private Spinner selectDay;
	private LinearLayout endTimeLine; 
	private LinearLayout contract_line; 
	private LinearLayout payLine;
	private TextView payTV;
	private ArrayAdapter<?> arrayDay;
	/**
	 * Contract length chosen in the spinner, parsed from its string item; stays 0 until a
	 * selection is reported.
	 */
	private int day;
	Util u;
	UserUtil uu;
	FormUtil fu;
	private int userId;
	IncludeUtil iu;
	private CustomDialog mDialog;
	/**
	 * Taken from intent extras with default 0; workerId 0 switches the pay label to expected
	 * salary, and workerType decides which fields are shown, checked and sent.
	 */
	private int workerId,bookId,workerType;
	/**
	 * lock blocks a second validation or request while one is in progress. It is released on every
	 * validation failure, when the confirm dialog is cancelled and when the server reply arrives.
	 */
	private boolean lock=false;
	/**
	 * True only when this click's submit() passed validation; cleared at the start of each submit(),
	 * so a failed check or a click while lock is held shows no confirm dialog.
	 */
	private boolean submitLock=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_book_sign);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		Intent getIntent=getIntent();
		workerId = getIntent.getIntExtra("workerId", 0);
		bookId= getIntent.getIntExtra("bookId",0);
		workerType=getBundleExtrasInteger("workerType");
		fu=new FormUtil();
		u=new Util(this);
		uu=new UserUtil();
		iu=new IncludeUtil(this);
		iu.initBackTitleAndImage("请再次确认工资和服务日期",this);
		// Without a logged-in user the login screen opens and none of the form setup below runs,
		// so the submit button gets no listener.
		if(!uu.checkUser(this)){
			intent = new Intent(this,LoginActivity.class);  
			startActivity(intent);
		}else{
			JSONObject jo=uu.getUser(this);		
			if(jo!=null)
				try {
					Log.v("json","name===="+jo.getString("name"));
					userId=jo.getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			idCard=(EditText)findViewById(R.id.id_card);
			trueName=(EditText)findViewById(R.id.true_name);
			startTimeET=(EditText)findViewById(R.id.startTime);
			endTimeET=(EditText)findViewById(R.id.endTime);
			endTimeLine=(LinearLayout)findViewById(R.id.endTimeLine);
			contract_line=(LinearLayout)findViewById(R.id.contract_line);
			payLine=(LinearLayout)findViewById(R.id.payLine);
			special=(EditText)findViewById(R.id.special);
			startTimeET.setOnTouchListener(this);
			endTimeET.setOnTouchListener(this);
			payTV=(TextView)findViewById(R.id.payText);
			payET=(EditText)findViewById(R.id.pay);
			// Type 1 keeps only the contract-day row, while other types keep end date and pay;
			// submit() and getJsonRun branch on the same value.
			if(workerType==1){
				endTimeLine.setVisibility(View.GONE);
				payLine.setVisibility(View.GONE);
			}else{
				contract_line.setVisibility(View.GONE);
			}
			if(workerId==0){
				payTV.setText("期望月薪：");
			}else{
				payTV.setText("合同月薪：");
			}
			// Prefills from values stored under "startTime" and "endTime"; oldStartTime and
			// oldEndTime are not set here, so the pickers still open on today.
			startTime=uu.getValue("startTime",this);
			endTime=uu.getValue("endTime",this);
			if(startTime!=null)
				startTimeET.setText(startTime);
			if(endTime!=null)
				endTimeET.setText(endTime);
			
			selectDay=(Spinner) findViewById(R.id.contract_day);
			int dayArrayId=R.array.contract_day;
			arrayDay=ArrayAdapter.createFromResource(this,dayArrayId, R.layout.item_spinner);  
			arrayDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);     
			selectDay.setAdapter(arrayDay);
			selectDay.setOnItemSelectedListener(new SelectedListenerForPrice());
			Button submitBtn=(Button)findViewById(R.id.submit);
			submitBtn.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// submit() runs synchronously and leaves submitLock true only when every check
					// passed, so the dialog appears only then.
					submit();
					if(submitLock){
						
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								BookSignActivity.this);
						customBuilder.setMessage("确定聘用该护理员吗？确定后将无法更改")
								.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Releasing the lock lets the user edit the form and
										// submit again.
										lock=false;
									}
								})
								.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// lock stays held while the request is in flight and is
										// released by showListHandler.
										new Thread(getJsonRun).start();
									}
								}).create();
								mDialog=customBuilder.create();
								// 返回键取消对话框时同样解锁
								mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										lock=false;
									}
								});
								mDialog.show();
					}
				}
			});
		}
	}
	Runnable getJsonRun=new Runnable() {
		@Override
		public void run() {
			try {
				Looper.prepare();
				// The typed texts (ID card, true name, special demands) go in the POST form body;
				// the other fields go into the URL path as /key/value pairs.
				String adress_Http=getResources().getString(R.string.url)+"Book/doHire";
				// The picker writes two trailing spaces, so a value "yyyy-MM-dd  " goes into the
				// path as "yyyy-MM-dd%20%20".
				adress_Http+="/"+"startTime"+"/"+startTime.replace(" ", "%20");
				adress_Http+="/"+"workerId"+"/"+workerId;
				adress_Http+="/"+"bookId"+"/"+bookId;
				if(workerType==1){
					adress_Http+="/"+"day"+"/"+day;
				}else{
					// Pay passes through fu.urlCode before entering the path, while the day count
					// and ids are plain integers.
					adress_Http+="/"+"pay"+"/"+fu.urlCode(pay);
					adress_Http+="/"+"endTime"+"/"+endTime.replace(" ", "%20");
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("idCard", idCardText));
				params.add(new BasicNameValuePair("truename", trueNameText));
				// The "demo" field is sent only when the special demands text is non-empty after
				// trimming.
				if(!StringUtil.empty(specialText))
					params.add(new BasicNameValuePair("demo", specialText));
				String res=HttpUtil.postUrl(adress_Http, params);
				Message msg=new Message();			
				Bundle data=new Bundle();
				data.putString("result",res);
				msg.setData(data);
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
			// Released before parsing, so any reply, including a failure, allows another submit.
			lock=false;
			try {
				JSONObject jo=new JSONObject(result);
				String r=jo.getString("msg");
				Log.v("result>>>>>>>>","result>>>>>>>>"+r);
				// "error" and unparsable replies show a failure toast; any other msg value besides
				// "ok" shows nothing.
				if(r.equals("error")){
					u.toast("预约失败!");
				}else if(r.equals("ok")){
					u.toast("预约成功，等待护理员回复!");
					Intent intent = new Intent(BookSignActivity.this, SignActivity.class);  
					intent.putExtra("id", bookId); 
					startActivity(intent);
					// After opening SignActivity, closes this screen and the InfoActivity and
					// YingpinListActivity screens through AppManager.
					AppManager.getAppManager().finishActivity(BookSignActivity.class);
					AppManager.getAppManager().finishActivity(InfoActivity.class);
					AppManager.getAppManager().finishActivity(YingpinListActivity.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				u.toast("预约失败!");
			}
		};
	};
	public void submit() {
		// Cleared first so a true value left over from an earlier click cannot reopen the dialog.
		submitLock=false;
		if (!lock) { // 如果没锁住
			lock = true;// 上锁
			// Snapshot of the form for getJsonRun, which reads these fields rather than the views.
			pay=payET.getText().toString();
			startTime=startTimeET.getText().toString();
			endTime=endTimeET.getText().toString();
			idCardText=idCard.getText().toString();
			trueNameText=trueName.getText().toString();
			specialText = special.getText().toString().trim();
			Log.v("startTime","startTime=="+startTime);
			// Checks run in order: name, empty ID, ID format, start date; the first failure toasts
			// and releases the lock.
			if(trueNameText.equals("")){
				u.toast("真实姓名不能为空");
				lock=false;
			}else if(idCardText.equals("")){
				u.toast("身份证号码不能为空");
				lock=false;
			}else if(!StringUtil.isIDCard(idCardText)){
				u.toast("输入的不是身份证号码");
				lock=false;
			}
			else if(startTime.equals("")){
				u.toast("服务开始时间不能为空");
				lock=false;
			}else{
				if(workerType==1){
					// Type 1 has no end field, so endTime copies startTime; the empty check and
					// the date comparison below then pass with an interval of 0.
					endTime=startTime;
					// Day counts under 25 are rejected, which includes the default 0 when nothing
					// was selected.
					if(day<25){
						toast("签约天数不能为空");
						lock=false;
						return ;
					}
				}else{
					if(pay.equals("")){
						u.toast("请输入合同工资");
						lock=false;
						return ;
					}else{
						// "800" is rejected and "1000" passes; the string is parsed with
						// StringUtil.parseInt.
						if(StringUtil.parseInt(pay)<1000){
							u.toast("合同工资不能小于1000");
							lock=false;
							return ;
						}
					}
				}
				if(endTime.equals("")){
					u.toast("服务结束时间不能为空");
					lock=false;
					return ;
				}
				try {
					// A negative result means the end date is before the start, so the end field
					// is cleared; a ParseException is only printed and submitLock is still set.
					long stateInterval=StringUtil.TimeComparison(startTime,endTime,"yyyy-MM-dd");
					if(stateInterval<0){
						Toast.makeText(getApplicationContext(),"输入的日期不能小于开始日期",Toast.LENGTH_SHORT).show();
						endTimeET.setText("");
						lock=false;
						return ;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				submitLock=true;
			}
		}
	}
	
	class SelectedListenerForPrice implements OnItemSelectedListener{
		@Override
		public void onItemSelected(
				AdapterView<?> parent,
				View view,int position,long id) {
			// Items of R.array.contract_day are numeric strings, so Integer.valueOf turns "30"
			// into 30.
			day=Integer.valueOf((String)arrayDay.getItem(position));
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {     
		}     
	}
	@Override
	@SuppressLint({"SimpleDateFormat","ClickableViewAccessibility"})
	public boolean onTouch(View v, MotionEvent event) {
		int action=event.getAction();

		// Only ACTION_DOWN opens a picker; every other action just falls through to the return.
		switch(action){

		case MotionEvent.ACTION_DOWN:
			// 弹出日期选择对话框
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.show(); 
			View view = View.inflate(this, R.layout.custom_date_layout, null);
			final DatePicker datePicker = (DatePicker)view.findViewById(R.id.date_picker); 
			dialog.getWindow().setContentView(view);
			Button sure=(Button)view.findViewById(R.id.positiveButton);
			Button cancel=(Button)view.findViewById(R.id.negativeButton);
			TextView title=(TextView)view.findViewById(R.id.title);
			sure.setText("确定");
			cancel.setText("取消");

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			if(v.getId()==R.id.startTime){
				int inType=startTimeET.getInputType();       
				if(oldStartTime==null){
					datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null); 
				}else{
					// Reopens on the last pick: characters 0–4 give the year, 5–7 the month minus
					// 1 because DatePicker months start at 0, and 8–10 the day.
					datePicker.init(StringUtil.parseInt(oldStartTime.substring(0,4)), StringUtil.parseInt(oldStartTime.substring(5,7))-1, StringUtil.parseInt(oldStartTime.substring(8,10)), null); 
				}

				// With input type TYPE_NULL while the touch is forwarded, the field takes focus
				// and cursor without the soft keyboard; the original type is restored right after.
				startTimeET.setInputType(InputType.TYPE_NULL); 
				startTimeET.onTouchEvent(event);  
				startTimeET.setInputType(inType); 
				startTimeET.setSelection(startTimeET.getText().length()); 
				title.setText("选取起始时间");
				sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StringBuffer sb = new StringBuffer();
						// Adding 1 restores the calendar month, and the padding gives month index
						// 4 and day 3 as "05" and "03", matching the substring offsets used to
						// reopen the picker.
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(), 
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth())
								);
						sb.append("  ");
						startTimeET.setText(sb);
						oldStartTime=sb.toString();
						// After a start date is picked, focus moves on to the end field.
						endTimeET.requestFocus();
						dialog.dismiss();		

					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();		
					}
				});
			}else if(v.getId()==R.id.endTime){
				int inType=endTimeET.getInputType();       
				if(oldEndTime==null){
					datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null); 
				}else{
					datePicker.init(StringUtil.parseInt(oldEndTime.substring(0,4)), StringUtil.parseInt(oldEndTime.substring(5,7))-1, StringUtil.parseInt(oldEndTime.substring(8,10)), null); 
				}

				endTimeET.setInputType(InputType.TYPE_NULL); 
				endTimeET.onTouchEvent(event);  
				endTimeET.setInputType(inType); 
				endTimeET.setSelection(endTimeET.getText().length()); 
				title.setText("选取结束时间");
				sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(), 
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth())
								);
						sb.append("  ");
						endTimeET.setText(sb);
						oldEndTime=sb.toString();
						dialog.dismiss();	

					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();		
					}
				});
			}
		}
		// Returning true consumes every touch on both date fields.
		return true;
	}
}
