/*
 * Collects a name, an address picked on a map screen and a phone number verified by SMS, then
 * books an on-site service and leads into payment. Address text and coordinates arrive through a
 * broadcast receiver registered in onStart. The click handler validates input and sends request
 * code 1 to send the SMS code or 2 to check it. The one callback chains the rest by request code:
 * a passing check (2) posts the booking (3), the booking id fetches payment options (4), and then
 * several options open MemberCardActivity while a single one is readied (5) and PayActivity
 * starts. Fields read in onClick are reused by later steps, so they must keep their values until
 * the chain ends.
 */
package com.zenvorio.hulibang.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.MemberCardActivity;
import com.zenvorio.hulibang.PayActivity;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.activity.hour.HourMapActivity;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.MemberCard;
import com.zenvorio.hulibang.pojo.OnsiteService;
import com.zenvorio.hulibang.util.BaiduUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * 填写资料
 */
public class FillInTheInformationActivity extends BaseActivity {

    @ViewInject(R.id.payment_amount)
    private TextView payment_amount;
    @ViewInject(R.id.user_address_layout)
    private RelativeLayout user_address_layout;
    @ViewInject(R.id.input_code)
    private EditText input_code;
    @ViewInject(R.id.next_way)
    private TextView next_way;
    @ViewInject(R.id.acquire_code)
    private TextView acquire_code;
    @ViewInject(R.id.user_name)
    private EditText user_name;
    @ViewInject(R.id.user_address)
    private TextView user_address;
    @ViewInject(R.id.user_phone)
    private EditText user_phone;

    private IncludeUtil iu;
    /**
     * Sixty-second cooldown for the get-code button, created in findView.
     */
    private TimeCount time;
    private BaiduUtil baiduUtil;

    private String userPhone;
    private String userName;
    private String userAddress;
    private String inputCode;
    /**
     * Booking id returned by step 3 and reused in the step 4 and step 5 URLs.
     */
    private String bookId;
    /**
     * Service type from the launching bundle, sent as workerType.
     */
    private int type;
    /**
     * Amount shown in the payment label; the booking request sends a literal 30 rather than this
     * field, so changing it alters only the label.
     */
    private int pay = 30;

    /**
     * Set by the address broadcast; 0.0 until one arrives and -1 when the broadcast lacks the
     * extra.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_fill_in_the_information);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
        findView();
    }

    private void findView(){
        ViewUtils.inject(this);
        iu = new IncludeUtil(this);
        baiduUtil = new BaiduUtil();
        iu.initBackTitleAndImage("填写资料", this);
        type = getBundleExtrasInteger("type");
        time = new TimeCount(60000, 1000);

        // With pay 30 the label reads "￥30.00元".
        payment_amount.setText("￥" + pay + ".00元");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onDestroy; the action string must match the one the
        // sender broadcasts.
        IntentFilter filter = new IntentFilter("baiduCode.broadcast.action");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String hour_address = intent.getStringExtra("hour_address");
            String hour_address_text = intent.getStringExtra("hour_address_text");
            latitude = intent.getDoubleExtra("latitude",-1);
            longitude = intent.getDoubleExtra("longitude",-1);
            // The visible address is the two strings joined. This text is what next_way validates
            // and posts, and in this file only this receiver sets it.
            user_address.setText(hour_address + hour_address_text);
        }
    };


    @OnClick({R.id.user_address_layout,R.id.acquire_code,R.id.next_way})
    public void onClick(View view){
        // All four inputs are read before the switch so each branch sees the current text.
        userPhone = user_phone.getText().toString().trim();
        userName = user_name.getText().toString().trim();
        userAddress = user_address.getText().toString().trim();
        inputCode = input_code.getText().toString().trim();
        switch (view.getId()){
            case R.id.user_address_layout :
                Intent intent = new Intent( this, HourMapActivity.class);
                startActivity(intent);
                break;
            case R.id.acquire_code :
                if (StringUtil.empty(userPhone)) {
                    toast("请输入手机号码");
                    break;
                }
                if (!StringUtil.isMobileNumber(userPhone)) {
                    toast("请输入正确的手机号码");
                    break;
                }
                // The countdown starts before the request is sent and runs whatever the reply, so
                // the button stays locked for 60 seconds even when sending is rejected.
                time.start();
                String mUrl = getResources().getString( R.string.url) + "Sms/getSmsCode?type=signPartTime&tel="+userPhone;
                FastJsonRequest request = new FastJsonRequest(mUrl);
                // Request code 1 routes the reply to the send-code branch of the callback.
                NoHttpUtil.getNewInstance().add(this, request, callBack, 1, false, true, true);
                break;
            case R.id.next_way :
                // Checks run in the order name, address, phone, phone format, code; the first
                // failure shows its message and stops.
                if (StringUtil.empty(userName)) {
                    toast("请输入您的姓名");
                    break;
                }
                if (StringUtil.empty(userAddress)) {
                    toast("请选择地址");
                    break;
                }
                if (StringUtil.empty(userPhone)) {
                    toast("请输入手机号码");
                    break;
                }
                if (!StringUtil.isMobileNumber(userPhone)) {
                    toast("请输入正确的手机号码");
                    break;
                }
                if (StringUtil.empty(inputCode)) {
                    toast("请输入验证码");
                    break;
                }
                String mUrlTwo = getResources().getString( R.string.url) + "Sms/checkSmsCode?type=sign&tel="+userPhone+"&code="+inputCode;
                FastJsonRequest checkRequest = new FastJsonRequest(mUrlTwo);
                // Request code 2: only a passing code check goes on to create the booking.
                NoHttpUtil.getNewInstance().add(this, checkRequest, callBack, 2, true, true, true);
                break;
        }
    }

    private HttpCallBack<String> callBack = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                // msg decides success for every step; on failure data carries the message shown to
                // the user.
                String msg = new JSONObject(response.get()).optString("msg");
                String data = new JSONObject(response.get()).optString("data");
                if (what == 1){
                    if ("ok".equals(msg)){
                        toast("验证码发送成功");
                    }else{
                        toast(data);
                    }
                }else if(what == 2){
                    if ("ok".equals(msg)){
                        String mUrl = getResources().getString( R.string.url) + "Book/addPipeBook";
                        FastJsonRequest request = new FastJsonRequest(mUrl,RequestMethod.POST);
                        // The booking takes its fields from the values read at the most recent
                        // click, not from the inputs as they are when the reply arrives.
                        request.add("workerType",type);
                        request.add("name",userName);
                        request.add("tel",userPhone);
                        request.add("address",userAddress);
                        request.add("pay",30);
                        // gpsx carries latitude and gpsy carries longitude.
                        request.add("gpsx", latitude);
                        request.add("gpsy", longitude);
                        String cityName = baiduUtil.getCityName(FillInTheInformationActivity.this);
                        // When the city lookup gives an empty name, the area falls back to 广州市.
                        if (StringUtil.empty(cityName)) {
                            cityName = "广州市";
                        }
                        request.add("area",cityName);

                        NoHttpUtil.getNewInstance().add(FillInTheInformationActivity.this, request, callBack, 3, true, true, true);
                    }else{
                        toast(data);
                    }
                }else if (what == 3){
                    if ("ok".equals(msg)){
                        toast("订单创建完成");
                        // The reply's data is the new booking id. Step 4 parses it as an int for
                        // MemberCardActivity, so a non-numeric id throws and the catch below only
                        // prints it.
                        bookId = data;
                        // 根据预约ID得到支付ID
                        String url = getResources().getString( R.string.url) + "Score/listScore/bookId/"+bookId;
                        FastJsonRequest request = new FastJsonRequest(url,RequestMethod.GET);
                        NoHttpUtil.getNewInstance().add(FillInTheInformationActivity.this, request, callBack, 4, false, true, true);
                    }else{
                        toast(data);
                    }
                }else if (what == 4){
                    if ("ok".equals(msg)){
                        List<MemberCard> cl = JsonUtil.getObjectList(data, MemberCard.class);
                        // An empty or null option list ends the chain silently; a non-ok reply in
                        // this step also shows nothing.
                        if (cl == null || cl.size()<1){
                            return;
                        }else{
                            // 判断条数
                            if (cl.size() > 1){
                                // 跳转到选择支付类型界面
                                Intent intent = new Intent(FillInTheInformationActivity.this, MemberCardActivity.class);
                                intent.putExtra("id",Integer.parseInt(bookId));
                                startActivity(intent);
                            }else{
                                // With exactly one option, e.g. bookId 15 and option id 3, the
                                // path is Score/readyToPay/bookId/15/scoreId/3.
                                String url = getResources().getString( R.string.url) + "Score/readyToPay/bookId/"+bookId+"/scoreId/"+cl.get(0).getId();
                                FastJsonRequest request = new FastJsonRequest(url,RequestMethod.GET);
                                NoHttpUtil.getNewInstance().add(FillInTheInformationActivity.this, request, callBack, 5, false, true, true);
                            }
                        }
                    }
                }else if (what == 5){
                    if ("ok".equals(msg)){
                        // The step 5 reply becomes an OnsiteService whose money and logId go to
                        // PayActivity as extras, with the whole object under "coupon".
                        OnsiteService cl = JsonUtil.json2Bean(data, OnsiteService.class);
                        Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                        intent.putExtra("price",cl.getMoney());
                        intent.putExtra("logId",cl.getLogId());
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("coupon", cl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        toast(data);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Drives the get-code label; the total duration and tick interval come from the constructor,
     * here 60000 and 1000 ms.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and clickability once the countdown ends.
            acquire_code.setText("获取验证码");
            acquire_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            acquire_code.setClickable(false);
            // Integer division truncates, so 59500 ms left shows "59秒".
            acquire_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
