/*
 * Runs the home screen: it loads a school link and a news list through the NoHttp queue, fetches
 * slideshow items on a plain background thread and hands them to a main-thread Handler, and
 * reconciles the saved city with the newly located one. Tile taps open service screens keyed by an
 * integer type. City state lives in BaiduUtil and is changed by the switch dialog, by the
 * broadcast receiver and by first-run defaulting. Each slide's position indexes both mImageUrl and
 * mAdvertisements, so the two lists must grow together. The receiver is registered in onStart and
 * released in onDestroy, along with the location client.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.zenvorio.hulibang.activity.WebViewActivity;
import com.zenvorio.hulibang.activity.hour.HourChoiceTimeActivity;
import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.baiduPush.Utils;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.Advertisement;
import com.zenvorio.hulibang.pojo.CityObject;
import com.zenvorio.hulibang.pojo.News;
import com.zenvorio.hulibang.util.BaiduUtil;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.ImageCycleView;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.zenvorio.hulibang.util.VersionUtil;
import com.zenvorio.hulibang.view.CustomDialog;
import com.zenvorio.hulibang.view.ExtListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.yolanda.nohttp.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * toast and goToLogin are inherited rather than defined here.
 */
public class MainActivity extends BaseActivity {
    
    /**
     * Every ViewInject field stays null until ViewUtils.inject runs in onCreate, so none may be
     * touched before that call.
     */
    @ViewInject(R.id.homepage_ys_layout)
    private RelativeLayout homepage_ys_layout;//月嫂
    @ViewInject(R.id.homepage_hourly_worker)
    private RelativeLayout homepage_hourly_worker;//钟点工
    @ViewInject(R.id.homepage_yes)
    private RelativeLayout homepage_yes;//育儿嫂
    @ViewInject(R.id.homepage_zjbm)
    private RelativeLayout homepage_zjbm;//住家保姆
    @ViewInject(R.id.homepage_bzjbm)
    private RelativeLayout homepage_bzjbm;//不住家保姆
    @ViewInject(R.id.homepage_old_man_care)
    private RelativeLayout homepage_old_man_care;//老人看护
    @ViewInject(R.id.homepage_patient_care)
    private RelativeLayout homepage_patient_care;//病患看护
    @ViewInject(R.id.homepage_shopping)
    private ImageView homepage_shopping;//会员商城
    @ViewInject(R.id.rush_pipe)
    private RelativeLayout rush_pipe;//管道疏通
    @ViewInject(R.id.rush_pipe)
    private RelativeLayout sanitary_installation;//卫浴安装
    @ViewInject(R.id.btn_address)
    private Button btnAddress;
    @ViewInject(R.id.hour_high)
    private ImageView hour_high;
    @ViewInject(R.id.hour_low)
    private ImageView hour_low;


    /**
     * Looked up by hand in onCreate rather than injected.
     */
    private ImageCycleView mSlideView;
    /**
     * Filled in step with mAdvertisements, so index i in both lists describes the same slide.
     */
    private ArrayList<String> mImageUrl = null;
    private List<Advertisement> mAdvertisements = new ArrayList<Advertisement>();
    /**
     * Holds whichever dialog was shown last, either the city prompt or the update prompt.
     */
    private CustomDialog mDialog;
    private Util u;
    private UserUtil uu;
    private IncludeUtil iu;


    private BaiduUtil baiduUtil;

    /**
     * Set from the data field of response 1 when its msg is "ok".
     */
    private String schoolUrl;

    /**
     * Borrowed from the application object; started in onCreate and stopped in onDestroy.
     */
    private LocationClient mLocationClient;

    @ViewInject(R.id.homepage_gather)
    private ExtListView mListView;

    private CommonAdapter<News> mAdapter;

    /**
     * Same list instance the adapter was built on, so it is refilled in place rather than
     * replaced.
     */
    private List<News> mData = new ArrayList<News>();

    /**
     * Starts at 0, so the first back press always differs by more than 2000 ms and only shows the
     * hint.
     */
    private long exitTime = 0;//用于记录用户点击的时间

    /**
     * Supported cities; entry 0 is the default used when no city has been saved yet.
     */
    public List<CityObject> mCityList = new ArrayList<CityObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        // The custom title layout can only be applied after the content view exists.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mytitle);
        // Must follow setContentView so the annotated ids resolve to real views.
        ViewUtils.inject(this);
        mImageUrl = new ArrayList<String>();
        mSlideView = ((ImageCycleView) findViewById(R.id.slide_view));
        u = new Util(this);
        uu = new UserUtil();
        baiduUtil = new BaiduUtil();
        iu = new IncludeUtil(this);
        // Marks the home tab as the active one in the shared footer.
        iu.initFootAction(R.id.btn_homepage, R.drawable.homepage_true, R.id.homepage_text, R.color.homepage_text);

        loadData();

        // Starts the push service with the api_key value read from the manifest meta-data.
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(MainActivity.this, "api_key"));
        // -----------location config ------------
        mLocationClient = ((LocationApplication) getApplication()).mLocationClient;

        // start must come before requestLocation, which asks the running client for a fix.
        mLocationClient.start();
        mLocationClient.requestLocation();

        mCityList.add(new CityObject("广州", "257"));
        mCityList.add(new CityObject("深圳", "340"));
        mCityList.add(new CityObject("北京", "131"));
        mCityList.add(new CityObject("上海", "289"));

        // Codes only, so the dialog can test membership with contains.
        final List<String> codeList = new ArrayList<String>();
        for (int i = 0; i < mCityList.size(); i++) {
            CityObject cityObject = mCityList.get(i);
            codeList.add(cityObject.getCityCode());
        }

        // Code and name reported by getNewCityObject; the dialog below calls this the
        // system-located city and compares it with the saved one.
        final String userCityCode = baiduUtil.getNewCityObject(this).getCityCode();
        final String userCityName = baiduUtil.getNewCityObject(this).getCityName();

       // Saved city; an empty or null code means none has been stored yet.
       String cityCode = baiduUtil.getCityObject(this).getCityCode();
       String cityName = baiduUtil.getCityObject(this).getCityName();
        // With a saved city, the button shows it, and the user is asked to switch only when the
        // saved code differs from the located one.
        if (cityCode != null && !cityCode.equals("") && !cityCode.equals(null)) {
            btnAddress.setText(cityName);
            if (!cityCode.equals(userCityCode)) {

                CustomDialog.Builder customBuilder = new CustomDialog.Builder(MainActivity.this);
                customBuilder
                        .setMessage("系统定位您现在在" + userCityName + ",是否切换到" + userCityName)
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // A located city outside mCityList only gets a toast; the
                                        // saved city is left as it is.
                                        if (!codeList.contains(userCityCode)) {
                                            Toast.makeText(getApplicationContext(), "暂未开通当前城市，默认为广州市", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Uses the name from the list entry, not the located
                                            // name; for example, a located code "340" saves and
                                            // shows 深圳.
                                            for (CityObject cityObject : mCityList) {
                                                if (userCityCode.equals(cityObject.getCityCode())) {
                                                    baiduUtil.setCityCode(userCityCode, cityObject.getCityName(),MainActivity.this);
                                                    btnAddress.setText(cityObject.getCityName());
                                                    Toast.makeText(getApplicationContext(), "已切换到" + cityObject.getCityName(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                })
                        .create();
                mDialog = customBuilder.create();
                mDialog.show();
            }
        } else {
            // First run: take entry 0 (广州, "257"), show it and persist it.
            cityCode = mCityList.get(0).getCityCode();
            cityName = mCityList.get(0).getCityName();
            btnAddress.setText(cityName);
            baiduUtil.setCityCode(cityCode, cityName, MainActivity.this);
        }


        // The false argument is passed straight to VersionUtil; the slideshow thread is started
        // right after this.
        new VersionUtil(this).getVersion(false);

        // 获取图片
        new Thread(getImageJsonRun).start();


        // Binds title, description, update time and picture URL of each News item to the item_news
        // row.
        mAdapter = new CommonAdapter<News>(this, mData, R.layout.item_news) {
            @Override
            public void convert(ViewHolder helper, News item) {
                helper.setText(R.id.new_title, item.getTitle());
                helper.setText(R.id.new_description, item.getDescription());
                helper.setText(R.id.new_time, item.getUpdatetime());
                helper.setImageByUrl(R.id.new_photo, item.getPic());
            }
        };

        mListView.setAdapter(mAdapter);

        // position indexes mData directly, and the row opens WebViewActivity with the item's url
        // and title.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = mData.get(position);
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("url", news.getUrl());
                intent.putExtra("title", news.getTitle());
                startActivity(intent);
            }
        });
    }


    /**
     * 请求数据
     */
    public void loadData(){
        // Both endpoints are built from the R.string.url base plus a path.
        String mUrl = getResources().getString(R.string.url) + "User/schoolUrl";

        FastJsonRequest request = new FastJsonRequest(mUrl, RequestMethod.GET);
        // IF_NONE_CACHE_REQUEST serves a cached copy when one exists and goes to the network only
        // otherwise; the news request below sets no cache mode.
        request.setCacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        // The what value 1 or 2 tells callBack which response it is handling.
        NoHttpUtil.getNewInstance().add(this, request, callBack, 1, false, true, true);


        mUrl = getResources().getString(R.string.url) + "Article/listAppNews";

        FastJsonRequest request1 = new FastJsonRequest(mUrl, RequestMethod.GET);
        NoHttpUtil.getNewInstance().add(this, request1, callBack, 2, false, true, true);
    }


    /**
     * Every response carries a msg status and a data payload; "ok" in msg marks success.
     */
    private HttpCallBack<String> callBack = new HttpCallBack<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            try {

                // The body is parsed once for each field; optString yields an empty string when a
                // key is absent.
                String r = new JSONObject(response.get()).optString("msg");
                String data = new JSONObject(response.get()).optString("data");

                if (what == 1) {
                    if (r.equals("ok")) {
                        // Stored only when the status is ok; otherwise the server's data text is
                        // shown as a toast.
                        schoolUrl = data;
                    }else{
                        toast(data);
                    }
                } else if (what == 2) {
                    // A non-ok news response is ignored silently.
                    if("ok".equals(r)){

                        List<News> cl = JsonUtil.getObjectList(data, News.class);

                        // Old items are dropped on every ok response, but notifyDataSetChanged
                        // runs only when at least one new item arrived.
                        if(!mData.isEmpty()){
                            mData.clear();
                        }

                        if(cl.size() > 0){
                            mData.addAll(cl);
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    // Reached only for a what value other than 1 or 2.
                    toast("服务器繁忙，请稍后重试");
                }
            } catch (Exception e) {
                // Bad JSON or a parse failure in JsonUtil ends up here and is only printed.
                e.printStackTrace();
            }
        }
    };


    /**
     * Listens for "cityCode.broadcast.action" carrying cityCode and cityName extras.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String cityNum = intent.getStringExtra("cityCode");
            String cityName = intent.getStringExtra("cityName");
            // Acts only when the code differs from the saved one, so a repeat of the current city
            // neither rewrites it nor shows a toast.
            if(!cityNum.equals(baiduUtil.getCityCode(MainActivity.this))) {
                baiduUtil.setCityCode(cityNum, cityName, MainActivity.this);
                btnAddress.setText(cityName);
                Toast.makeText(getApplicationContext(), "已切换到" + cityName, Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // Must use the same action string that senders of the city change use.
        IntentFilter filter = new IntentFilter("cityCode.broadcast.action");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and releases the receiver registered in onStart before the base
        // teardown.
        mLocationClient.stop();
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // getRepeatCount() == 0 ignores the auto-repeat events of a held key, so holding back does
        // not count as a double press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Example: exitTime 0, press at 10000 ms gives a gap above 2000, so the hint shows and
            // exitTime becomes 10000; a press at 11500 gives 1500 and closes every activity.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  //如果两次按键时间间隔大于2秒，则不退出
                String applicationName = getResources().getString(R.string.app_name);
                String msg = "再按一次返回键退出" + applicationName;
                u.toast(msg);
                exitTime = System.currentTimeMillis();   //更新exitTime
                // Returning true in both branches consumes the back key, so the default finish
                // never runs; other keys go to the superclass.
                flag = true;
            } else {                                    //两次按键小于2秒时，退出应用
                AppManager.getAppManager().finishAllActivity();
                flag = true;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * xUtils routes each listed id to this method; the switch picks the target screen.
     */
    @OnClick({R.id.hour_high, R.id.hour_low, R.id.homepage_ys_layout, R.id.homepage_hourly_worker, R.id.homepage_yes, R.id.homepage_zjbm, R.id.homepage_bzjbm,
            R.id.homepage_old_man_care, R.id.homepage_patient_care, R.id.rush_pipe, R.id.sanitary_installation, R.id.homepage_shopping, R.id.btn_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hour_high:   //高级钟点工
                Intent intent3 = new Intent(getApplicationContext(), HourChoiceTimeActivity.class);
                // isVip is 1 for the high tier and 0 for the normal tier, both on the same booking
                // screen.
                intent3.putExtra("isVip", 1);
                startActivity(intent3);
                break;
            case R.id.hour_low:   //普通钟点工
                Intent intent4 = new Intent(getApplicationContext(), HourChoiceTimeActivity.class);
                intent4.putExtra("isVip", 0);
                startActivity(intent4);
                break;
            case R.id.btn_address:  //地址选择
                Intent intent2 = new Intent(this, AddressActivity.class);
                startActivity(intent2);
                break;

            case R.id.homepage_ys_layout://月嫂
                // TypeIntroductionActivity receives an integer type plus a display title; the two
                // care tiles both send type 2 with different titles.
                Intent intent1 = new Intent(this, TypeIntroductionActivity.class);
                intent1.putExtra("type", 1);
                intent1.putExtra("title", "月嫂");
                startActivity(intent1);
                break;
            case R.id.homepage_hourly_worker://钟点工
                Intent intent5 = new Intent(this, TypeIntroductionActivity.class);
                intent5.putExtra("title", "钟点工");
                intent5.putExtra("type", 6);
                startActivity(intent5);
                break;
            case R.id.homepage_yes://育儿嫂
                Intent intent12 = new Intent(this, TypeIntroductionActivity.class);
                intent12.putExtra("title", "育儿嫂");
                intent12.putExtra("type", 3);
                startActivity(intent12);
                break;
            case R.id.homepage_zjbm://住家保姆
                Intent intent14 = new Intent(this, TypeIntroductionActivity.class);
                intent14.putExtra("title", "住家保姆");
                intent14.putExtra("type", 4);
                startActivity(intent14);
                break;
            case R.id.homepage_bzjbm://不住家保姆
                Intent intent15 = new Intent(this, TypeIntroductionActivity.class);
                intent15.putExtra("title", "不住家保姆");
                intent15.putExtra("type", 5);
                startActivity(intent15);
                break;
            case R.id.homepage_old_man_care://老人看护

                Intent intent7 = new Intent(this, TypeIntroductionActivity.class);
                intent7.putExtra("title", "老人看护");
                intent7.putExtra("type", 2);
                startActivity(intent7);
                break;
            case R.id.homepage_patient_care://病人看护

                Intent intent16 = new Intent(this, TypeIntroductionActivity.class);
                intent16.putExtra("title", "病患看护");
                intent16.putExtra("type", 2);
                startActivity(intent16);
                break;
            case R.id.rush_pipe://管道疏通

                Intent intent17 = new Intent(this, TypeIntroductionActivity.class);
                intent17.putExtra("title", "管道疏通");
                intent17.putExtra("type", 7);
                startActivity(intent17);
                break;

            case R.id.sanitary_installation://卫浴安装

                Intent intent18 = new Intent(this, TypeIntroductionActivity.class);
                intent18.putExtra("title", "卫浴安装");
                intent18.putExtra("type", 8);
                startActivity(intent18);
                break;

            case R.id.homepage_shopping://会员商城

                // Opens the shop page with only a pageName extra and no url.
                Intent intent9 = new Intent(this, MyDemoWebActivity.class);
                intent9.putExtra("pageName", "会员商城");
                startActivity(intent9);
                break;

        }

    }

    /**
     * Uses a fresh BaiduUtil and the two-argument overload, so only the code is stored, and the
     * address button is not updated.
     */
    public void setCityCode(String cityCode) {
        BaiduUtil baiduUtil = new BaiduUtil();
        baiduUtil.setCityCode(cityCode,this);
    }


    /**
     * Runs on a worker thread: fetches the Android version info and posts the raw body under
     * "result" to showListHandler.
     */
    Runnable getJsonRun = new Runnable() {
        @Override
        public void run() {
            try {
                // Gives this worker thread its own message queue.
                Looper.prepare();

                String adress_Http = getResources().getString(R.string.url)+"Index/checkVersion?platform=android";
                String res = HttpUtil.requestUrl(adress_Http);



                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("result", res);

                msg.setData(data);
                showListHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };




    /**
     * Created during construction on the main thread, so its messages are handled there and it may
     * build dialogs.
     */
    @SuppressLint("HandlerLeak")
    Handler showListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");

            try {
                // Reads data.version and data.url; a missing key throws JSONException and no
                // prompt appears.
                JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                final String version = jsonObject.getString("version");
                final String downUrl = jsonObject.getString("url");


                String versionNow = u.getVersion();
                Log.v("version", "version===>"+versionNow);
                // Any difference counts, not just a newer number; an empty local version skips the
                // prompt.
                if(!versionNow.equals("") && !versionNow.equals(version)){
                    CustomDialog.Builder customBuilder = new CustomDialog.Builder(MainActivity.this);
                    customBuilder
                            .setMessage("发现新版本，是否下载？")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // ACTION_VIEW on the download URL lets the system pick
                                            // an app, such as a browser, to open it.
                                            Intent intent= new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(downUrl));
                                            startActivity(intent);
                                        }
                                    })
                            .create();
                    mDialog = customBuilder.create();
                    mDialog.show();
                }

            }catch (JSONException e){
                e.printStackTrace();
            }


        }
    };


    /**
     * Same worker pattern as getJsonRun, but for slideshow entries of type 1.
     */
    Runnable getImageJsonRun = new Runnable() {
        @Override
        public void run() {
            try {
                Looper.prepare();

                String adress_Http = getResources().getString(R.string.url) + "Slide/getSlide/type/1";
                String res = HttpUtil.requestUrl(adress_Http);


                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("result", res);

                msg.setData(data);
                showImageListHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Runs on the main thread, so it can hand the finished lists to mSlideView.
     */
    @SuppressLint("HandlerLeak")
    Handler showImageListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("result");
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing data array, or any entry lacking one of the six keys, throws and skips
                // setImageResources entirely, so no slides are shown.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    String id = jo.getString("id");
                    // The stored pic is relative; it is prefixed with the R.string.imagepath base.
                    String pic = getResources().getString(R.string.imagepath) +jo.getString("pic");
                    String url = jo.getString("url");
                    String type = jo.getString("type");
                    String admin = jo.getString("admin");
                    String linkType = jo.getString("linkType");

                    Advertisement a = new Advertisement();
                    a.setId(id);
                    a.setPic(pic);
                    a.setUrl(url);
                    a.setType(type);
                    a.setAdmin(admin);
                    a.setLinkType(linkType);
                    // Appending to both lists in the same iteration keeps a slide's position valid
                    // in mAdvertisements.
                    mImageUrl.add(pic);
                    mAdvertisements.add(a);
                }
                mSlideView.setImageResources(mImageUrl, mSlideViewListener);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Serves the slideshow: handles taps by position and loads each image with Picasso.
     */
    private ImageCycleView.ImageCycleViewListener mSlideViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            Advertisement a = mAdvertisements.get(position);
            // linkType "0" opens the plain web page; any other value needs a logged-in user.
            if("0".equals(a.getLinkType())) {
                Intent intent = new Intent(MainActivity.this, MyWebActivity.class);
                intent.putExtra("url", a.getUrl());
                startActivity(intent);
            }else{
                if (!uu.checkUser(MainActivity.this)) {
                    goToLogin();
                }else{
                    // Stays -1 when the stored user is null or has no id.
                    int userId = -1;
                    JSONObject jo = uu.getUser(MainActivity.this);
                    if(jo != null) {
                        try {
                            userId = jo.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(getApplicationContext(),MyDemoWebActivity.class);
                    // The URL is extended with "&clientId=" and the id, so "…?a=1" with id 42
                    // becomes "…?a=1&clientId=42".
                    intent.putExtra("url",a.getUrl()+ "&clientId="+ userId);
                    startActivity(intent);
                }
            }

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Picasso downloads, caches and sets the image asynchronously.
            Picasso.with(MainActivity.this).load(imageURL).into(imageView);
        }
    };
}
