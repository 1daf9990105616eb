/*
 * An Android screen for publishing a recruitment (or trial-work) request for one worker type.
 * onCreate first checks the login. If the check passes, it reads the type, bookType, worker id and
 * preset values from the Intent, shows the form rows for that type and prefills the contact fields
 * from the stored user. It also wires the radio groups, checkboxes, spinner and date fields into
 * shared fields. submit validates the form and uses lock to block a second send, then starts
 * getJsonRun on a new thread. That thread posts the fields and hands the reply to showListHandler
 * on the main thread, which releases the lock and navigates on success.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvorio.hulibang.constants.BackType;
import com.zenvorio.hulibang.pojo.DataUser;
import com.zenvorio.hulibang.util.BaiduUtil;
import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.zenvorio.hulibang.view.CustomDialog;
import com.zenvorio.hulibang.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning about showListHandler, which is a non-static inner Handler that
 * holds the activity.
 */
@SuppressLint("HandlerLeak")
public class BookActivity extends BaseActivity implements View.OnTouchListener {
	/**
	 * day is the number of trial days (1 to 3) from the day radio group. dayPrice is price / 26.
	 * workerId, type and bookType come from the Intent extras. type picks which extra rows
	 * initLines shows, and bookType 1 selects the trial flow.
	 */
	private int day,dayPrice,price,userId,workerId,type,bookType;
	/**
	 * startTime, endTime and birthDay hold the text of the date fields. The oldX fields keep the
	 * last date picked in the dialog, so the picker can reopen on it.
	 */
	private String name,tel,address,demo,allToday,startTime,endTime,pay,oldStartTime,oldEndTime,birthDay,oldBirthdayTime;
	private Spinner selectPrice;
	private ArrayAdapter<?> arrayPrice;
	private RadioGroup dayRadioGroup,nurseTypeRadio,oldNumRadio,oldSexRadio,oldSexRadio2,oldStatusRadio,oldStatusRadio2,
	babySexRadio,babySexRadio2,babyNumRadio;
	/**
	 * Each pet text is either empty or one fixed label, set by its checkbox. getLines joins them
	 * into the pet summary.
	 */
	private String qitaText="",maoText="",xiaogouText="",dagouText="";
	private CheckBox qita,mao,xiaogou,dagou;
	private RadioButton day1, day2, day3,amHalfDay,pmHalfDay,allDay;
	private EditText payEditView,payET,telET,addressET,nameET,demoET,endTimeET,startTimeET,
	nurseTypeEdittiew,birthday,area,number,oldSex,oldSex2,oldStatus,oldStatus2,pet,babySex,babyAge,babySex2,babyAge2,
	eat;
	private LinearLayout areaLine,dueDateLine,nurseTypeLine,numberLine,oldNumLine,oldSexLine,oldSexLine2,oldStatusLine,
	oldStatusLine2,petLine,babyNumLine,babySexLine,babyAgeLine,babySexLine2,babyAgeLine2,eatLine,tryDay,endTimeLine;
	
	UserUtil uu;
	Util u;
	FormUtil fu;
	private BaiduUtil baiduUtil;
	IncludeUtil iu;
	private CustomDialog dialog;
	Intent intent;
	private TextView payTV;
	private String json,allDemo,petText,cityCode;
	private JSONObject dataJson;
	/**
	 * Set by submit before validating, so a second tap is ignored until a validation failure or
	 * showListHandler clears it again.
	 */
	private boolean lock = false;
	/**
	 * Comma-joined ids of the stored top users for this type, sent as the workerIds path segment
	 * when non-empty.
	 */
	private String workerIds="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView for the custom title to apply,
		// and setFeatureInt only works after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_book);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		
		fu = new FormUtil();
		u = new Util(this);
		uu = new UserUtil();
		iu = new IncludeUtil(this);
		iu.initBackActionByImage("发布招聘",this);
		baiduUtil = new BaiduUtil();
		
		// When the user check fails, LoginActivity is started with finishSelf. None of the rest of
		// the setup runs, so no views or listeners are wired on this path.
		if(!uu.checkUser(this)){
			intent = new Intent(BookActivity.this, LoginActivity.class);
			intent.putExtra("finishSelf", true);
			startActivity(intent);
		}
		else{
			Intent getIntent=getIntent();
			// Missing int extras default to 0. A workerId of 0 later switches the pay label to
			// 期望月薪.
			workerId = getIntent.getIntExtra("id", 0);
			type = getIntent.getIntExtra("type", 0);
			bookType = getIntent.getIntExtra("bookType", 0);
			json = getIntent.getStringExtra("json");
			allToday = getIntent.getStringExtra("allToday");
			birthDay = getIntent.getStringExtra("birthDay");
			// Must run before the allToday and birthDay handling below, because it looks up the
			// amHalfDay, pmHalfDay, allDay and birthday views those branches use.
			initLines(type);
			
			// A null allToday becomes "". A known value also checks its matching radio button. Any
			// other string is kept as given, and no button is checked for it.
			if(allToday==null){
				allToday = "";
			}else{
				if("半天上午".equals(allToday)){
					amHalfDay.setChecked(true);
					allToday = "半天上午";
				}else if("全天".equals(allToday)){
					allDay.setChecked(true);
					allToday = "全天";
				}else if("半天下午".equals(allToday)){
					pmHalfDay.setChecked(true);
					allToday = "半天下午";
				}
			}
			
			if(birthDay==null){
				birthDay = "";
			}else{
				birthday.setText(birthDay);
			}
			
			// price comes from the "price" key of the json extra. If the extra is missing or does
			// not parse, price stays 0 and so does dayPrice below.
			if(json!=null){
				try {
					dataJson = new JSONObject(json);
					price = dataJson.getInt("price");
					Log.v("price", "price==" + price);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			if(bookType==1){
				TextView startTimeText = (TextView)findViewById(R.id.startTimeText);
				startTimeText.setText("试工时间：");
			}
			cityCode = baiduUtil.getCityCode(this);
			
			
			// Ids of the stored top users are collected only when the count is non-zero. Otherwise
			// workerIds is empty and getJsonRun leaves the segment out.
			int count=uu.getTopUserCount(this, type);
			
			
			
			List<DataUser> userList = uu.getTopUser(this, type);
			List<String> mData = new ArrayList<String>();
			List<String> images = new ArrayList<String>();
			
			if(count!=0)
			{
				for(int i=0;i<userList.size();i++){
					
					mData.add(String.valueOf(userList.get(i).getId())); 
					images.add(userList.get(i).getPic());
				}
				workerIds = StringUtil.join(mData, ",",true);
			}
			else
			{
				workerIds="";
			}
			
			Log.d("workerIds", workerIds);
			
			
			startTimeET = (EditText)findViewById(R.id.startTime);
			endTimeET = (EditText)findViewById(R.id.endTime);
			nameET = (EditText)findViewById(R.id.name);
			telET = (EditText)findViewById(R.id.tel);
			addressET = (EditText)findViewById(R.id.address);
			demoET = (EditText)findViewById(R.id.demo);
			tryDay = (LinearLayout)findViewById(R.id.try_day);
			endTimeLine = (LinearLayout)findViewById(R.id.endTimeLine);
			startTimeET.setOnTouchListener(this);
			endTimeET.setOnTouchListener(this);
			// birthday was already found in initLines. All three date fields use this activity's
			// onTouch to open a date picker instead of the keyboard.
			birthday.setOnTouchListener(this);

			payTV = (TextView)findViewById(R.id.payText);
			payET = (EditText)findViewById(R.id.pay);
			payEditView = (EditText)findViewById(R.id.payEditView);
			
			// The trial pay is a daily rate from integer division of the monthly price by 26. For
			// example, 5200 gives 200 and 5000 gives 192. Type 1 always shows "200元/次" instead.
			// The field is disabled so only code changes it.
			if(bookType==1){
				payTV.setText("试用工资：");
				dayPrice = price / 26;
				String payShow = dayPrice + "元";
				if(type==1){
					payShow = "200元/次";
				}
				payET.setText(payShow);
				payET.setEnabled(false);
			}else{
				payTV.setText("合同月薪");
			}
			
			// Runs after the bookType branch, so with no target worker this label wins over both
			// 试用工资 and 合同月薪.
			if(workerId==0){
				payTV.setText("期望月薪");
			}
			
			// Prefills contact fields from the stored user JSON. getString throws for a missing
			// key, which skips the remaining prefill and only prints the trace.
			JSONObject jo = uu.getUser(this);
			if(jo!=null){
				try {
					Log.v("json", "name====" + jo.getString("name"));
					name = jo.getString("name");
					tel = jo.getString("tel");
					address = jo.getString("address");
					if(!name.equals("")){
						nameET.setText(name);
					}
					if(!tel.equals("")){
						telET.setText(tel);
					}
					if(!address.equals("")){
						addressET.setText(address);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			// Restores saved start and end times when stored values exist. If the stored end time
			// is blank, submit falls back to the start time.
			startTime = uu.getValue("startTime", this);
			endTime = uu.getValue("endTime", this);
			if(startTime!=null){
				startTimeET.setText(startTime);
			}
			if(endTime!=null){
				endTimeET.setText(endTime);
			}
			
			// The trial-day row appears only for a trial booking with a type above 1.
			if(bookType==1){
				if(type>1){
					tryDay.setVisibility(View.VISIBLE);
				}
			}
			
			// The spinner only feeds payEditView through SelectedListenerForPrice. submit reads
			// pay from payEditView, not from the spinner.
			selectPrice = (Spinner) findViewById(R.id.select_price);
			int priceId = R.array.qiw_price;
			arrayPrice = ArrayAdapter.createFromResource(this, priceId, R.layout.item_spinner);
			arrayPrice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectPrice.setAdapter(arrayPrice);
			selectPrice.setOnItemSelectedListener(new SelectedListenerForPrice());		
			
			// Both the submit and the test button run the same submit. bookType from the Intent,
			// not the button, decides between trial and normal booking.
			Button submitBtn = (Button)findViewById(R.id.submit);
			submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
				}
			});
			Button tryBtn = (Button)findViewById(R.id.test);
			tryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
				}
			});
			
			// Default of one day, so setEndTime and the daily pay work before any day button is
			// tapped.
			day = 1;
			dayRadioGroup = (RadioGroup) findViewById(R.id.day);
			day1 = (RadioButton) findViewById(R.id.day1);
			day2 = (RadioButton) findViewById(R.id.day2);
			day3 = (RadioButton) findViewById(R.id.day3);
			dayRadioGroup.setOnCheckedChangeListener(radiogpchange);
			
			// One shared listener, radioChange, serves all of these groups. It dispatches on the
			// group id.
			nurseTypeRadio = (RadioGroup) findViewById(R.id.nurse_type);
			nurseTypeRadio.setOnCheckedChangeListener(radioChange);
			
			oldNumRadio = (RadioGroup) findViewById(R.id.oldNumRadio);
			oldNumRadio.setOnCheckedChangeListener(radioChange);
			
			oldSexRadio = (RadioGroup) findViewById(R.id.oldSexRadio);
			oldSexRadio.setOnCheckedChangeListener(radioChange);
			
			oldSexRadio2 = (RadioGroup) findViewById(R.id.oldSexRadio2);
			oldSexRadio2.setOnCheckedChangeListener(radioChange);
			
			oldStatusRadio = (RadioGroup) findViewById(R.id.oldStatusRadio);
			oldStatusRadio.setOnCheckedChangeListener(radioChange);

			oldStatusRadio2 = (RadioGroup) findViewById(R.id.oldStatusRadio2);
			oldStatusRadio2.setOnCheckedChangeListener(radioChange);
			
			// Pet checkboxes only set text fields. getLines builds the pet summary from them at
			// submit time.
			qita = (CheckBox) findViewById(R.id.qita);
			mao = (CheckBox) findViewById(R.id.mao);
			xiaogou = (CheckBox) findViewById(R.id.xiaogou);
			dagou = (CheckBox) findViewById(R.id.dagou);
			

			
			qita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					  if(isChecked){
						  qitaText="其它";
					  }else{
						  qitaText="";
					  }
				  }
			  });
			
			mao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						  
					  if(isChecked){
						  maoText="猫";
					  }else{
						  maoText="";
					  }
				  }
			  });
			
			xiaogou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					  if(isChecked){
						  xiaogouText="小狗";
					  }else{
						  xiaogouText="";
					  }
				  }
			  });
			dagou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					  if(isChecked){
						  dagouText="大狗";
					  }else{
						  dagouText="";
					  }
				  }
			  });
			babyNumRadio = (RadioGroup) findViewById(R.id.babyNumRadio);
			babyNumRadio.setOnCheckedChangeListener(radioChange);
			
			babySexRadio = (RadioGroup) findViewById(R.id.babySexRadio);
			babySexRadio.setOnCheckedChangeListener(radioChange);

			babySexRadio2 = (RadioGroup) findViewById(R.id.babySexRadio2);
			babySexRadio2.setOnCheckedChangeListener(radioChange);
		}
	}
	/**
	 * Recomputes the trial pay shown in payET as dayPrice times the chosen day count. For example,
	 * a dayPrice of 200 with the third button gives "600元". The chosen day also sets the end-date
	 * offset in setEndTime.
	 */
	private RadioGroup.OnCheckedChangeListener radiogpchange=new RadioGroup.OnCheckedChangeListener()
	 {
				@Override
				public void onCheckedChanged(RadioGroup radiogroup, int checkid)
				{
					if (checkid == day1.getId()) {
						day = 1;
					} else if (checkid == day2.getId()) {
						day = 2;
					} else if (checkid == day3.getId()) {
						day = 3;
					} 
					String payShow = (dayPrice*day)+"元";
					payET.setText(payShow);
					payET.setEnabled(false);
				}
				
			
	 };
	 /**
	  * Copies the checked button's label into the matching hidden EditText, where getLines reads
	  * and validates it. The count groups show or hide the second person's rows. The nurse-type
	  * group sets allToday.
	  */
	 private RadioGroup.OnCheckedChangeListener radioChange=new RadioGroup.OnCheckedChangeListener()
	 {
		 
		@Override
		public void onCheckedChanged(RadioGroup group, int checkid) {
			RadioButton rb = (RadioButton)group.findViewById(checkid);
			String rbValue = rb.getText().toString();
			
			switch (group.getId()) {
			case R.id.nurse_type:
				// allToday is then checked in submit for type 5 and sent as the allToday segment.
				allToday = rbValue;
				break;
			case R.id.oldNumRadio:
				// Choosing one elder hides the second sex and status rows. getLines then skips
				// their checks. Choosing two shows them, and they become required.
				if(checkid == R.id.oneOld){
					oldStatusLine2.setVisibility(View.GONE);
					oldSexLine2.setVisibility(View.GONE);
				}else if(checkid == R.id.twoOld){
					oldStatusLine2.setVisibility(View.VISIBLE);
					oldSexLine2.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.oldSexRadio:
				oldSex.setText(rbValue);
				break;

			case R.id.oldStatusRadio:
				oldStatus.setText(rbValue);
				break;
			case R.id.oldSexRadio2:
				oldSex2.setText(rbValue);
				break;
			case R.id.oldStatusRadio2:
				oldStatus2.setText(rbValue);
				break;
			case R.id.babyNumRadio:
				// Works the same way as oldNumRadio, but for the second baby's sex and age rows.
				if(checkid == R.id.one){
					babyAgeLine2.setVisibility(View.GONE);
					babySexLine2.setVisibility(View.GONE);
				}else if(checkid == R.id.two){
					babyAgeLine2.setVisibility(View.VISIBLE);
					babySexLine2.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.babySexRadio:
				babySex.setText(rbValue);
				break;
			case R.id.babySexRadio2:
				babySex2.setText(rbValue);
				break;
			}
			
			
		}
			
		
 };

	/**
	 * 动态添加子视图子头部
	 */
	private void  addView(List<DataUser> userList)
	{
		// Adds one avatar per user to the R.id.path layout. Each avatar loads userPicPath plus the
		// picture name, or a fail image, and tapping it opens InfoWorkerActivity for that id. A
		// trailing add button appears when fewer than five users are shown, or when the list is
		// null.
		LinearLayout group = (LinearLayout) this.findViewById(R.id.path);// 得到外部布局
		ImageView im;
		if(userList != null){
			for (int i=0;i<userList.size();i++) {
				View view = getLayoutInflater().inflate(R.layout.item_priority_photo, null);// 创建子视图
				
				LinearLayout.LayoutParams lparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				RoundImageView imageView = (RoundImageView) view.findViewById(R.id.head_portrait);// 得到子视图中的ImageVie视图
				 // 设置图片圆角角度

				imageView.setRectAdius(60 * 2.0f); 
				imageView.setTag(1);
				// An empty picture name loads the local fail image, so every avatar still shows a
				// 140x140 picture.
				if(!StringUtil.empty(userList.get(i).getPic())){
					Picasso.with(BookActivity.this)
					.load(getResources().getString(R.string.userPicPath)+userList.get(i).getPic())
					.placeholder(R.drawable.image_fail)
					.error(R.drawable.image_fail)
					.resize(140, 140)
					.into(imageView);
				}else{
					Picasso.with(this)
					.load(R.drawable.image_fail)
					.placeholder(R.drawable.image_fail)
					.error(R.drawable.image_fail)
					.resize(140, 140)
					.into(imageView);
				}
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置图片显示方式 
				TextView textView = (TextView) view.findViewById(R.id.nanny_name);
				textView.setText(userList.get(i).getName());
				
				// Copied into final locals so the click listener created in this loop pass keeps
				// this user's id and URL.
				final int NaneyId = userList.get(i).getId();
				final String url = getResources().getString(R.string.url)
						+ "User/info/id/"+NaneyId;
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),InfoWorkerActivity.class);
						intent.putExtra("id", NaneyId);
						intent.putExtra("status", 0);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});

				group.addView(view,lparams);// 向父视图对象添加子视图
				
				
				
			}
			// Five is the cap. Three users give three avatars plus the add button, and five users
			// give no add button.
			if(userList.size()<5){
				im = new ImageView(this);
				LinearLayout.LayoutParams params;
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				im.setLayoutParams(params);
				// params is the same object already set on im, so the margins set after
				// setLayoutParams still apply when it is laid out.
				params.setMargins(5, 20, 0, 20);
				im.setImageResource(R.drawable.zhaoping_add);
				// The add button opens ListActivity with the type, plus allToday and birthDay when
				// they are non-empty, and then closes this screen through AppManager.
				im.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),ListActivity.class);
						intent.putExtra("type", type);
						if(!StringUtil.empty(allToday)){
							intent.putExtra("allToday", allToday);
						}
						if(!StringUtil.empty(birthDay)){
							intent.putExtra("birthDay", birthDay);
						}
						startActivity(intent);
						AppManager.getAppManager().finishActivity();
					}
				});
				group.addView(im);
			}
		}else{
			// A null list gets only the add button, with the same extras and behaviour as above.
			im = new ImageView(this);
			LinearLayout.LayoutParams params;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			im.setLayoutParams(params);
			params.setMargins(5, 20, 0, 20);
			im.setImageResource(R.drawable.zhaoping_add);
			im.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),ListActivity.class);
					intent.putExtra("type", type);
					if(!StringUtil.empty(allToday)){
						intent.putExtra("allToday", allToday);
					}
					if(!StringUtil.empty(birthDay)){
						intent.putExtra("birthDay", birthDay);
					}
					startActivity(intent);
					AppManager.getAppManager().finishActivity();
				}
			});
			group.addView(im);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Only the first down event of Back opens the confirm dialog, so holding the key does not
		// stack dialogs. Returning true consumes it, so the screen only closes through the 确定
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder.setMessage("您确定退出招聘操作吗？")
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
									AppManager.getAppManager().finishActivity();
								}
							}).create();
			dialog = customBuilder.create();
			dialog.show();
			b = true;
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}
	@Override
	protected void onDestroy() {
		// Dismissing a still-open dialog before destruction keeps its window from outliving the
		// activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	
	/**
	 * Looks up every optional row and input, then shows the rows for the given type. Rows not
	 * listed for the type keep their layout visibility. For example, type 3 shows area, eat, baby
	 * count, sex, age and pet. A type outside 1 to 5 shows none of them.
	 */
	private void initLines(int type){
		areaLine = (LinearLayout)findViewById(R.id.areaLine);
		dueDateLine = (LinearLayout) findViewById(R.id.due_date_line);
		nurseTypeLine = (LinearLayout) findViewById(R.id.nurse_type_line);
		numberLine = (LinearLayout) findViewById(R.id.numberLine);
		oldNumLine = (LinearLayout) findViewById(R.id.oldNumLine);
		oldSexLine = (LinearLayout) findViewById(R.id.oldSexLine);
		oldSexLine2 = (LinearLayout) findViewById(R.id.oldSexLine2);
		oldStatusLine = (LinearLayout) findViewById(R.id.oldStatusLine);
		oldStatusLine2 = (LinearLayout) findViewById(R.id.oldStatusLine2);
		petLine = (LinearLayout) findViewById(R.id.petLine);
		babyNumLine = (LinearLayout) findViewById(R.id.babyNumLine);
		babySexLine = (LinearLayout) findViewById(R.id.babySexLine);
		babyAgeLine = (LinearLayout) findViewById(R.id.babyAgeLine);
		babySexLine2 = (LinearLayout) findViewById(R.id.babySexLine2);
		babyAgeLine2 = (LinearLayout) findViewById(R.id.babyAgeLine2);
		eatLine = (LinearLayout) findViewById(R.id.eatLine);
		nurseTypeEdittiew = (EditText) findViewById(R.id.nurse_type_edittiew);
		birthday = (EditText) findViewById(R.id.birthday);
		amHalfDay = (RadioButton) findViewById(R.id.am_day);
		pmHalfDay = (RadioButton) findViewById(R.id.pm_day);
		allDay = (RadioButton) findViewById(R.id.all_day);
		
		area = (EditText) findViewById(R.id.area);
		number = (EditText) findViewById(R.id.number);
		oldSex = (EditText) findViewById(R.id.oldSex);
		oldSex2 = (EditText) findViewById(R.id.oldSex2);
		oldStatus = (EditText) findViewById(R.id.oldStatus);
		oldStatus2 = (EditText) findViewById(R.id.oldStatus2);
		pet = (EditText) findViewById(R.id.pet);
		babySex = (EditText) findViewById(R.id.babySex);
		babyAge = (EditText) findViewById(R.id.babyAge);
		babySex2 = (EditText) findViewById(R.id.babySex2);
		babyAge2 = (EditText) findViewById(R.id.babyAge2);
		eat = (EditText) findViewById(R.id.eat);
		
		switch (type) {
		case 1:
			dueDateLine.setVisibility(View.VISIBLE);
			areaLine.setVisibility(View.VISIBLE);
			eatLine.setVisibility(View.VISIBLE);
			numberLine.setVisibility(View.VISIBLE);
			break;
		case 2:
			areaLine.setVisibility(View.VISIBLE);
			eatLine.setVisibility(View.VISIBLE);
			numberLine.setVisibility(View.VISIBLE);
			oldNumLine.setVisibility(View.VISIBLE);
			oldSexLine.setVisibility(View.VISIBLE);
			oldStatusLine.setVisibility(View.VISIBLE);
			petLine.setVisibility(View.VISIBLE);
			break;
		case 3:
			areaLine.setVisibility(View.VISIBLE);
			eatLine.setVisibility(View.VISIBLE);
			babyNumLine.setVisibility(View.VISIBLE);
			babySexLine.setVisibility(View.VISIBLE);
			babyAgeLine.setVisibility(View.VISIBLE);
			petLine.setVisibility(View.VISIBLE);
			break;
		case 4:
			areaLine.setVisibility(View.VISIBLE);
			numberLine.setVisibility(View.VISIBLE);
			petLine.setVisibility(View.VISIBLE);
			eatLine.setVisibility(View.VISIBLE);
			break;
		case 5:
			nurseTypeLine.setVisibility(View.VISIBLE);
			areaLine.setVisibility(View.VISIBLE);
			numberLine.setVisibility(View.VISIBLE);
			petLine.setVisibility(View.VISIBLE);
			eatLine.setVisibility(View.VISIBLE);
			break;
		}
	}
	private boolean getLines(){
		// Cleared first so a repeated submit does not append the same lines twice.
		allDemo = "";
		// Each shown line must be non-empty, and the first empty one stops validation with a toast.
		// Its label and value are appended to allDemo as "<br/>label：value".
		if(areaLine.getVisibility()==View.VISIBLE){
			String value = area.getText().toString();
			String label = "居住面积";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		if(numberLine.getVisibility()==View.VISIBLE){
			String value = number.getText().toString();
			String label = "常住人口";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		if(oldSexLine.getVisibility()==View.VISIBLE){
			String value = oldSex.getText().toString();
			String label = "老人性别";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		if(oldStatusLine.getVisibility()==View.VISIBLE){
			String value = oldStatus.getText().toString();
			String label = "自理情况";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		// These rows are visible only after two elders are chosen in oldNumRadio, so the
		// second-person checks apply only then.
		if(oldSexLine2.getVisibility()==View.VISIBLE){
			String value = oldSex2.getText().toString();
			String label = "老人性别2";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		if(oldStatusLine2.getVisibility()==View.VISIBLE){
			String value = oldStatus2.getText().toString();
			String label = "自理情况2";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		// The pet line never fails validation. An empty join becomes 无. The text is written into
		// pet and read back, so the summary matches what the field shows.
		if(petLine.getVisibility()==View.VISIBLE){
			List<String> sList=new ArrayList<String>();
			sList.add(maoText);
			sList.add(xiaogouText);
			sList.add(dagouText);
			sList.add(qitaText);
			petText=StringUtil.join(sList, ",",true);
			if(petText.equals("")||petText.equals(null)){
				petText="无";
			}
			Log.d("宠物的最终结果",petText);
			pet.setText(petText);
			String value = pet.getText().toString();
			String label = "宠物情况";
			allDemo += "<br/>" + label + "：" + value;
		}
		if(babySexLine.getVisibility()==View.VISIBLE){
			String value = babySex.getText().toString();
			String label = "宝宝性别";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		if(babyAgeLine.getVisibility()==View.VISIBLE){
			String value = babyAge.getText().toString();
			String label = "宝宝年龄";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		if(babySexLine2.getVisibility()==View.VISIBLE){
			String value = babySex2.getText().toString();
			String label = "宝宝性别（2）";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		if(babyAgeLine2.getVisibility()==View.VISIBLE){
			String value = babyAge2.getText().toString();
			String label = "宝宝年龄（2）";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		if(eatLine.getVisibility()==View.VISIBLE){
			String value = eat.getText().toString();
			String label = "吃饭口味";
			if(value.equals("")){
				u.toast(label+"不能为空");
				return false;
			}
			allDemo += "<br/>" + label + "：" + value;
		}
		return true;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setEndTime(){
		startTime = startTimeET.getText().toString();
		SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd");
		Log.v("startTime","startTime=="+startTime);
		
		try {
			// The parse reads only the leading yyyy-MM-dd, so the two spaces the picker appends do
			// no harm. If parsing fails, endTime and the field stay unchanged and only a trace is
			// printed.
			Date date = df.parse(startTime);
			// The offset is computed in int milliseconds. The largest case, 3 days, is 259,200,000
			// and fits, and 2 days adds 172,800,000.
			endTime = df.format(new Date(date.getTime()+day*24*60*60*1000));
			endTimeET.setText(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on a worker thread started by submit. It reads the fields submit just filled, posts
	 * them, and sends the raw reply to showListHandler.
	 */
	Runnable getJsonRun = new Runnable() {
		public void run() {
			try {
				// Prepares a Looper on this new thread. Android requires one before a Handler can
				// be created on a thread, and each submit starts a fresh thread, so it is prepared
				// once per thread.
				Looper.prepare();
				// Defaults to 0 when no stored user exists or it has no readable id.
				userId = 0;
				JSONObject jo = uu.getUser(BookActivity.this);
				if(jo!=null){
					try {
						Log.v("json", "name====" + jo.getString("name"));	
						userId = jo.getInt("id");	
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
				// Most fields go into the URL path. name, tel and pay pass through fu.urlCode, the
				// dates only get spaces turned into %20, and allToday is appended as it stands.
				String adress_Http = getResources().getString(
						R.string.url)
						+ "Book/doBook";
				adress_Http += "/userId/" + userId;
				adress_Http += "/name/" + fu.urlCode(name);
				adress_Http += "/tel/" + fu.urlCode(tel);
				adress_Http += "/pay/" + fu.urlCode(pay);
				adress_Http += "/startTime/" + startTime.replace(" ","%20");
				adress_Http += "/endTime/" + endTime.replace(" ","%20");
				adress_Http += "/workerId/" + workerId;
				adress_Http += "/workerType/" + type;
				adress_Http += "/day/" + day;
				adress_Http += "/city/" + cityCode;
				adress_Http += "/type/" + bookType;
				if(!StringUtil.empty(allToday)){
					adress_Http += "/allToday/" + allToday;
				}
				if(!StringUtil.empty(birthDay)){
					adress_Http += "/birthDay/" + birthDay.replace(" ","%20");
				}
				if(!StringUtil.empty(workerIds)){
					adress_Http += "/workerIds/" + workerIds;
				}
				// Address, the built demo text and the top-user ids travel as POST form parameters
				// instead of path segments.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("address",""+fu.urlCode(address)));
				params.add(new BasicNameValuePair("demo",""+fu.urlCode(allDemo)));
				params.add(new BasicNameValuePair("workIds",""+uu.getTopUserIds(BookActivity.this,type)));
				Log.v("url==", "url=="+adress_Http);
				
				String res =  HttpUtil.postUrl(adress_Http,params);
				
				// The reply goes back through a Message bundle under "result", because the UI can
				// only be touched on the main thread.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", res);
				msg.setData(data);
				BookActivity.this.showListHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
	};
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. It clears lock
	 * first, so the form is usable again whatever the reply.
	 */
	Handler showListHandler = new Handler(){  
	    public void handleMessage(Message msg) {   
	     super.handleMessage(msg);   
	     String result = msg.getData().getString("result");
	     lock = false;
	     try {
			JSONObject jsonObject = new JSONObject(result);
			String r = jsonObject.getString("msg");
			Log.v("result>>>>>>>>", "result>>>>>>>>" + r);
			// A msg of "error" shows the data text as a toast. Any other msg value is saved as the
			// user, clears this type's top users, opens OkActivity and closes both this screen and
			// ListActivity.
			if (r.equals("error")) {
				String back = jsonObject.getString("data");
				u.toast(back);
			}else{
				uu.setUser(r, BookActivity.this);
				uu.clearTopUser(BookActivity.this,type);
				intent = new Intent(BookActivity.this, OkActivity.class);
				intent.putExtra("style", "发布招聘成功");
				intent.putExtra("warning", "可以到我的招聘查看应聘信息");
				intent.putExtra("goToId",BackType.gotomyRecruitmen.getId());
				intent.putExtra("btnText", BackType.gotomyRecruitmen.getName());
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
				AppManager.getAppManager().finishActivity(ListActivity.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	     
	  } 
	  };
	/**
	 * Reads every input and checks the rules in a fixed order. The order is: due date (type 1),
	 * nurse type (type 5), phone, address, name, pay, the visible rows, start date, end date, date
	 * order and phone format. Each failure shows a toast and clears lock. Only a full pass starts
	 * getJsonRun.
	 */
	public void submit() {
		if(!lock){
			lock = true;
			name = nameET.getText().toString();
			tel = telET.getText().toString();
			address = addressET.getText().toString();
			demo = demoET.getText().toString();
			pay = payEditView.getText().toString();
			startTime = startTimeET.getText().toString();
			birthDay = birthday.getText().toString();
			if(type==1&&birthDay.equals("")){
				u.toast("预产期不能为空");
				lock = false;
			}else if(type==5&&allToday.equals("")){
				u.toast("保姆类型不能为空");
				lock = false;
			}else{
				// Both branches run only when bookType is 1, whatever the type, so every trial
				// booking derives the end date from the start date and day.
				if(type!=1&&bookType==1){
					setEndTime();
				}else if(bookType==1) {
					setEndTime();
				}
				endTime = endTimeET.getText().toString();
				Log.v("endTime", "endTime=="+endTime);
				if(tel.equals("")){
					u.toast("手机号码不能为空");
					lock = false;
				}else if(address.equals("")){
					u.toast("服务地址不能为空");
					lock = false;
				}else if(name.equals("")){
					u.toast("请输入联系人名字");
					lock = false;
				}else{
					//////加工资范围
					Log.d("BookActivity的allToday", allToday);
					Log.d("BookActivity的pay", pay);
					// The literal prompt text counts as no pay chosen, just like an empty field.
					if(pay.equals("")||pay.equals("请选择期望月薪")||pay==null){
						u.toast("请选择薪资范围");
						lock = false;
					}else if(getLines()){
						if(!demo.equals("")){
							allDemo += "<br/>其他需求：" + demo;
						}
						if(startTime.equals("")){
							u.toast("服务开始时间不能为空");
							lock = false;
						}else if(endTime.equals("")&&type==1&&bookType==0){
							u.toast("服务结束时间不能为空");
							lock = false;
						}
						else{
							if(endTime.equals("")){
								endTime = startTime;
							}
							try {
								// A negative result is taken as the end date being before the
								// start, as the toast says. The end field is cleared and the
								// method returns. A ParseException is only printed, and the send
								// still goes ahead.
								if( StringUtil.TimeComparison(startTime, endTime, "yyyy-MM-dd") < 0){
									Toast.makeText(getApplicationContext(), "输入的日期不能小于开始日期", Toast.LENGTH_SHORT).show();
									endTimeET.setText("");
									lock = false;
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if(!fu.isMobile(tel)){
								u.toast("请输入正确的手机号码");
								lock = false;
							}else{
								new Thread(getJsonRun).start();
							}
						}
					}else{
						lock = false;
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Always returns true, so the system keyboard never opens for the date fields. Each
	 * ACTION_DOWN opens a fresh date dialog for whichever field was touched.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			View view = View.inflate(this, R.layout.custom_date_layout, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			dialog.getWindow().setContentView(view);
			final Button sure = (Button) view.findViewById(R.id.positiveButton);
			Button cancel = (Button) view.findViewById(R.id.negativeButton);
			TextView title = (TextView) view.findViewById(R.id.title);;
			sure.setText("确定");
			cancel.setText("取消");
			
			Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(System.currentTimeMillis());
	        
			if(v.getId() == R.id.startTime){
				int inType = startTimeET.getInputType();
	            if(oldStartTime==null)
	            {
	            	// Opens on today when nothing was picked before. Otherwise it reads year,
	            	// month and day from the fixed positions of the last yyyy-MM-dd text, taking 1
	            	// from the month because DatePicker months count from 0.
	            	datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
	            }
	            else
	            {
	            	datePicker.init(StringUtil.parseInt(oldStartTime.substring(0, 4)), StringUtil.parseInt(oldStartTime.substring(5, 7))-1, StringUtil.parseInt(oldStartTime.substring(8,10)), null);
	            }
				// Input is switched off only for this one call to onTouchEvent, so the field gets
				// focus and cursor without the keyboard. Then the original input type is restored.
				startTimeET.setInputType(InputType.TYPE_NULL);
				startTimeET.onTouchEvent(event);
				startTimeET.setInputType(inType);
				startTimeET.setSelection(startTimeET.getText().length());
				title.setText("选取起始时间");
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The start text is the picked date plus two spaces. The end field is set
						// to the same day one year later, so picking month index 2, day 5 of year
						// Y gives Y-03-05 and (Y+1)-03-05.
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						sb.append("  ");
						
						StringBuffer sb1 = new StringBuffer();
						sb1.append(String.format("%d-%02d-%02d",
								datePicker.getYear()+1,
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						sb1.append("  ");
						
						startTimeET.setText(sb);
						endTimeET.setText(sb1);
						oldStartTime = sb.toString();
						// oldEndTime takes the start string, so the end picker reopens on the
						// start date, not on the year-later date written into the field.
						oldEndTime = sb.toString();
						endTimeET.requestFocus();
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}else if(v.getId() == R.id.endTime){
				int inType = endTimeET.getInputType();
	            if(oldEndTime==null)
	            {
	            	datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
	            }
	            else
	            {
	            	datePicker.init(StringUtil.parseInt(oldEndTime.substring(0, 4)), StringUtil.parseInt(oldEndTime.substring(5, 7))-1, StringUtil.parseInt(oldEndTime.substring(8,10)), null);
	            }
				endTimeET.setInputType(InputType.TYPE_NULL);
				endTimeET.onTouchEvent(event);
				endTimeET.setInputType(inType);
				endTimeET.setSelection(endTimeET.getText().length());
				title.setText("选取结束时间");
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						sb.append("  ");
						// Writes the picked end date with the same two trailing spaces. setEndTime
						// and TimeComparison read this text later.
						endTimeET.setText(sb);
						oldEndTime = sb.toString();
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}else if(v.getId() == R.id.birthday){
				int inType = birthday.getInputType();
	            if(oldBirthdayTime==null)
	            {
	            	datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
	            }
	            else
	            {
	            	datePicker.init(StringUtil.parseInt(oldBirthdayTime.substring(0, 4)), StringUtil.parseInt(oldBirthdayTime.substring(5, 7))-1, StringUtil.parseInt(oldBirthdayTime.substring(8,10)), null);
	            }
				birthday.setInputType(InputType.TYPE_NULL);
				birthday.onTouchEvent(event);
				birthday.setInputType(inType);
				birthday.setSelection(birthday.getText().length());
				title.setText("选取结束时间");
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						sb.append("  ");
						// Fills the due-date field that submit requires for type 1 and sends as
						// birthDay.
						birthday.setText(sb);
						oldBirthdayTime = sb.toString();
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}
		
		return true;
	}
	/**
	 * Downloads and decodes an image synchronously, so it must run off the main thread, where
	 * Android blocks network calls. It returns null on an IOException or when the stream cannot be
	 * decoded.
	 */
	public static Bitmap getBitMBitmap(String urlpath) {
		Bitmap map = null;
		try {
			URL url = new URL(urlpath);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in;
			in = conn.getInputStream();
			map = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
	class SelectedListenerForPrice implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The local pay shadows the field. Only payEditView changes here, and submit copies it
			// into the pay field.
			String pay = "" + arrayPrice.getItem(position);
			Log.v("pay", "到底是多少："+arrayPrice.getItem(position));
			payEditView.setText(pay);
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	}
	
}
