/*
 * Base activity that screens extend. On creation it locks portrait orientation and registers
 * itself with AppManager. It gives null-tolerant readers for intent extras, a network check after
 * each layout is set, and toast and navigation helpers. ImageView release helpers detach
 * drawables. Pending NoHttpUtil requests are cancelled only when the activity is finishing.
 */
package com.zenvorio.hulibang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.util.NetWorkUtils;

import java.util.List;

public class BaseActivity extends Activity {

    private NoHttpUtil mNoHttpUtil;

    /**
     * 获取Application
     * @return
     */
    protected LocationApplication getLocationApplication() {
        // The cast throws ClassCastException unless the manifest's application class is
        // LocationApplication.
        return (LocationApplication) getApplication();
    }

    // 获取单例的mLocationClient
    protected LocationClient getLocationClient() {
        return getLocationApplication().mLocationClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The isFinishing guard keeps requests alive while the activity is merely hidden, and
        // cancels them only when it is closing for good.
        if(mNoHttpUtil!=null && this.isFinishing()){
            mNoHttpUtil.cancelAll();
        }
    }
    /**
     * 获取到bundle
     *
     * @return
     */
    public Bundle getBundle() {
        return getIntent().getExtras();
    }

    /**
     * 根据key获取到bundle中的值
     */
    public String getBundleExtrasString(String key) {

        Bundle _bundle = this.getBundle();
        // Returns null instead of throwing when the intent carries no extras at all.
        return _bundle == null ? null : this.getBundle().getString(key);
    }

    public CharSequence getBundleExtrasCharSequence(String key) {

        Bundle _bundle = this.getBundle();
        return _bundle == null ? null : this.getBundle().getCharSequence(key);
    }

    public int getBundleExtrasInteger(String key) {

        Bundle _bundle = this.getBundle();
        // A missing bundle and a missing key both yield 0, so callers cannot tell these cases from
        // a stored 0.
        return _bundle == null ? 0 : this.getBundle().getInt(key, 0);
    }

    public int getBundleExtrasInteger(String key, int num) {

        Bundle _bundle = this.getBundle();
        // The caller picks the fallback, e.g. getBundleExtrasInteger("page", 1) returns 1 when the
        // key is absent.
        return _bundle == null ? num : this.getBundle().getInt(key, num);
    }

    public Boolean getBundleExtrasBoolean(String key) {

        Bundle _bundle = this.getBundle();
        // Autoboxed, so the result is never null.
        return _bundle == null ? false : this.getBundle().getBoolean(key,
                false);
    }

    public byte[] getBundleExtrasBytes(String key) {

        Bundle _bundle = this.getBundle();
        return _bundle == null ? null : this.getBundle().getByteArray(key);
    }

    public Double getBundleExtrasDouble(String key) {

        Bundle _bundle = this.getBundle();
        // The int 0 is widened to double and boxed, so an absent value reads as 0.0.
        return _bundle == null ? 0 : this.getBundle().getDouble(key, 0);
    }

    public float getBundleExtrasFloat(String key) {

        Bundle _bundle = this.getBundle();
        return _bundle == null ? 0 : this.getBundle().getFloat(key, 0);
    }

    /**
     * 消除资源
     *
     * @param _lsImageView
     */
    public void disposableResource(List<ImageView> _lsImageView) {

        if (_lsImageView == null || _lsImageView.isEmpty()) {
            return;
        }

        for (ImageView imageView : _lsImageView) {

            this.releaseImageView(imageView);
        }
        // The list is emptied after release so the same views are not handled again.
        _lsImageView.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mNoHttpUtil!=null && this.isFinishing()){
            mNoHttpUtil.cancelAll();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this int overload is overridden, so setting the content with a View skips the
        // network check.
        checkNetWork();
    }

    /**
     * 检查网络，如果当前网络不可用，弹出提示
     */
    public  void checkNetWork(){
        // The toast shows only when the helper reports the type name "disconnect".
        if(NetWorkUtils.getNetworkTypeName(getApplicationContext()).equals("disconnect")){
            Toast.makeText(getApplicationContext(),"当前您的网络状态不可用，请检查网络",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示toast信息
     * @param msg
     */
    public void toast(String msg){
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳到下一个界面,相同的界面不执行操作
     * @param c
     *          将要跳转到的activity的class
     */
    public void goToNext(Class<? extends Activity> c){
        // Simple names are compared, so a class with the same simple name in another package also
        // counts as the current screen, and nothing starts.
        if(!this.getClass().getSimpleName().equals(c.getSimpleName())){
            Intent intent = new Intent(getApplicationContext(),c);
            startActivity(intent);
        }

    }

    public void goToLogin(){
        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
        // Sends a finishSelf flag of true with the login intent.
        intent.putExtra("finishSelf",true);
        startActivity(intent);
    }
    /**
     * 释放资源
     *
     * @param imageView
     */
    public void releaseImageView(ImageView imageView) {

        Drawable d = imageView.getDrawable();

        if (d != null) {
            // Clearing the callback stops the drawable from holding a reference back to the view
            // before both image and background are removed.
            d.setCallback(null);
        }

        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);

    }
}
