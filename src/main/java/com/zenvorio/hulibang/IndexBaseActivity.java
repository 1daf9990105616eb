/*
 * Base activity that requests a custom title bar before super.onCreate and registers itself with
 * AppManager. Subclasses then set their layout and call initCommonHead to choose the title layout.
 * The inner CommonHead wraps that title bar: a back button, a title, and a right-hand slot that is
 * either an image button or a text button, where each showing method hides the other. The
 * remaining helpers read typed extras from the launching Intent and fall back to null, false or 0
 * when there are no extras. Location access goes through the application object, which must be a
 * LocationApplication.
 */
package com.zenvorio.hulibang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;

public class IndexBaseActivity extends Activity{
	/**
	 * 公用头部导航栏
	 */
	protected class CommonHead{
		private LinearLayout mLinearLayout;
		private Button barBack;
		private TextView barTitle;
		private ImageButton imgBarBtnRight;
		private Button barRightTxtView;
		/**
		 * Set only by setBarBackToHome and only reported through isGoBackHome; the back behaviour
		 * itself comes from the listener.
		 */
		private boolean isGoBackHome = false;
		
		public CommonHead(){
			mLinearLayout = (LinearLayout)findViewById(R.id.common_bar);
			barBack = (Button)findViewById(R.id.btn_address);
			barTitle = (TextView)findViewById(R.id.title);
			imgBarBtnRight = (ImageButton)findViewById(R.id.btn_image_right);
			barRightTxtView = (Button)findViewById(R.id.btn_right);
			barBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppManager.getAppManager().finishActivity();
				}
			});
		}
		/**
		 * 隐藏头部导航栏
		 */
	    public void hideHeader(){
			// Null checks let layouts without this bar or button use the same calls.
			if(mLinearLayout != null){
				mLinearLayout.setVisibility(View.GONE);
			}
		}
	    /**
	     * 获取头部左边返回的 Button对象
	     * @return
	     */
	    public Button getBarBack(){
	    	return barBack;
	    }
	    /**
	     * 返回按钮是否指定为返回首页
	     * @return
	     */
	    public boolean isGoBackHome(){
	    	return isGoBackHome;
	    }
		/**
		 * 指定头部导航左边 的返回按钮 为返回首页
		 */
		public void setBarBackToHome(){
			isGoBackHome = true;
			// Replaces the default listener, which finished only this activity.
			barBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToHome();
				}
			});
		}
		/**
		 * 跳转到首页
		 */
		public void goToHome(){
			// Starts the main screen first, then has AppManager close every other tracked
			// activity.
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishAllActivityNoMain();
		}
		/**
		 * 设置头部导航标题内容
		 * @param title
		 */
		public void setTitle(String title){
			barTitle.setText(title);
		}
		/**
		 * 设置头部导航标题内容
		 * @param title
		 */
		public void setTitle(int title){
			// This overload takes a string resource ID, not a number to display.
			barTitle.setText(title);
		}
		/**
		 * 隐藏头部导航 图片按钮和文本按钮
		 */
		public void hideBarRight(){
			if(imgBarBtnRight != null){
				imgBarBtnRight.setVisibility(View.GONE);
			}
			if(barRightTxtView != null){
				barRightTxtView.setVisibility(View.GONE);
			}
			
		}
		/**
		 * 显示图片按钮 同时隐藏文本按钮
		 */
	    public View showBarRightImg(){
	    	if(imgBarBtnRight != null){
				imgBarBtnRight.setVisibility(View.VISIBLE);
			}
			if(barRightTxtView != null){
				barRightTxtView.setVisibility(View.GONE);
			}
	    	return imgBarBtnRight;
	    }
	    public View showBarRightTxt(){
	    	if(imgBarBtnRight != null){
				imgBarBtnRight.setVisibility(View.GONE);
			}
			if(barRightTxtView != null){
				barRightTxtView.setVisibility(View.VISIBLE);
			}
	    	return barRightTxtView;
	    }
	    /**
	     * 显示头部导航右边的图片按钮并指定事件
	     * 注: 将自动隐藏 文本按钮
	     * @param listener
	     */
	    public void setBarRightView(OnClickListener listener){
	    	if(barRightTxtView != null){
				barRightTxtView.setVisibility(View.GONE);
			}
	    	if(imgBarBtnRight != null){
	    		imgBarBtnRight.setVisibility(View.VISIBLE);
	    		// A null listener keeps whatever listener was already set, unlike
	    		// setOnRightBtnClick, which assigns the listener even when it is null.
	    		if(listener != null){
	    			imgBarBtnRight.setOnClickListener(listener);
		    	}
				
	    	}
	    }
	    /**
	     * 获取头部导航右侧 自定义的 View
	     * 根据当前的显示状态 判断是哪一个显示 是 View
	     * @return 返回导航右侧 自定义的View
	     */
	    public View getBarRightView(){
	    	// The text button is checked first, and INVISIBLE counts as shown because only GONE is
	    	// excluded; the result is null when neither button qualifies.
	    	if(barRightTxtView != null && barRightTxtView.getVisibility() != View.GONE){
	    		return barRightTxtView;
	    	}else if(imgBarBtnRight != null && imgBarBtnRight.getVisibility() != View.GONE){
	    		return imgBarBtnRight;
	    	}else{
	    		return null;
	    	}
	    }
	    
	    /**
		 * 设置右边标题,并指定事件
		 * @param value
		 * @param listener
		 */
		public void setBarRightTxtView(int value,OnClickListener listener){
			if(imgBarBtnRight != null){
				imgBarBtnRight.setVisibility(View.GONE);
			}
			if(barRightTxtView != null){
				barRightTxtView.setVisibility(View.VISIBLE);
				// value is a string resource ID.
				barRightTxtView.setText(value);
				if(listener != null){
					barRightTxtView.setOnClickListener(listener);
				}
			}
		}
		/**
		 * 设置头部导航图标、图片 并指定事件
		 * @param listener  按钮触发事件
		 */
		public void setOnRightBtnClick(OnClickListener listener){
			// Passing 0 leaves the current icon, because setOnRightBtnIcon ignores IDs that are
			// not positive.
			setOnRightBtnClick(0, listener);
		}
		/**
		 * 设置头部导航图标、图片 并指定事件
		 * @param drwId  指定导航之上的按钮背景 ，0为默认图标
		 * @param listener  按钮触发事件
		 */
		public void setOnRightBtnClick(int drwId,OnClickListener listener){
			if(barRightTxtView != null){
				barRightTxtView.setVisibility(View.GONE);
			}
			setOnRightBtnIcon(drwId);
			if(imgBarBtnRight != null){
				imgBarBtnRight.setVisibility(View.VISIBLE);
				imgBarBtnRight.setOnClickListener(listener);
			}
		}
		/**
		 * 指定头部导航栏之上的按钮背景
		 * @param drwId  指定导航之上的按钮背景 ，0为默认图标
		 */
		public void setOnRightBtnIcon(int drwId){
			boolean hasDrwId = drwId>0 ? true:false;
			boolean hasImgRight = imgBarBtnRight != null ? true:false;
			// Both conditions must hold; e.g. drwId 0 makes hasDrwId false, so the icon stays as
			// it is.
			if(hasDrwId & hasImgRight){
				imgBarBtnRight.setImageDrawable(getResources().getDrawable(drwId));
			}
		}
	}
/////////////////////////////////ActivityBase工具方法////////////////////////////////	
	
	private CommonHead commonHead;
	
	/**
	 * 获取公用的头部导航栏 对象
	 * @return
	 */
	public CommonHead getCommonHead(){
		return commonHead;
	}
	/**
	 * 获取 定位的全局application
	 * @return
	 */
	protected LocationApplication getLocationApplication(){
		// Throws ClassCastException if the manifest's application class is not
		// LocationApplication.
		return (LocationApplication)getApplication();
	}
	/**
	 * 获取 定位客户端
	 * @return
	 */
	protected LocationClient getLocationClient(){
		return getLocationApplication().mLocationClient;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The feature request must come before super.onCreate and any setContentView; registering
		// with AppManager lets its finish methods reach this activity.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
        super.onCreate(savedInstanceState);  
        AppManager.getAppManager().addActivity(this);
	}
	/**
	 * 设置自定义标题栏的布局
	 * @param value 标题栏布局资源ID
	 */
	public void initCommonHead(int value){
		// Call after setContentView in the subclass's onCreate, since the title layout can only be
		// set once content exists.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, value);
	}
	/**
	 * 设置头部导航Bar右侧的 Button
	 * id = R.id.btn_right
	 * @param lable   Button显示的文本内容
	 * @return
	 */
	public Button setRightBtn(String lable){
		// Assumes the current layout contains btn_right and returns it so the caller can attach a
		// click listener.
		Button btnRight = (Button)findViewById(R.id.btn_right);
		btnRight.setText(lable);
		btnRight.setVisibility(View.VISIBLE);
		return btnRight;
	}
	/**
	 * 初始化头部标题，该活动根据AndroidManifest.xml配置的 label值作为标题设置
	 * id = R.id.title
	 */
	public void initTitle(){
		// getTitle gives the activity's label unless the title has been changed at runtime.
		String title = getTitle().toString();
		TextView titleTV = (TextView)findViewById(R.id.title);
		titleTV.setText(title);
	}
	
	/**
	 * 初始化返回按钮Button事件,可在页面指定其它事件
	 * id = R.id.btn_back
	 */
	public void initBackAction(){
		initTitle();
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppManager.getAppManager().finishActivity();
			}
		});
	}
	/**
	 * 获取跳转到前一页的参数对象
	 * @return 返回 Bundle
	 */
	public Bundle getBundle(){
		// Null when the activity was started without extras; the helpers below guard against that.
		return getIntent().getExtras();
	}
	/**
	 * 获取字符串参数
	 * @param key
	 * @return 返回一个字符串，可能为空
	 */
	public String getBundleExtrasString(String key){
		Bundle _bundle = getBundle();
		return _bundle == null ? null : getBundle().getString(key) ;
	}
	/**
	 * 获取字符参数
	 * @param key
	 * @return 返回一个字符，可能为空
	 */
	public CharSequence getBundleExtrasCharSequence(String key){
		Bundle _bundle = getBundle();
		return _bundle == null ? null : getBundle().getCharSequence(key) ;
	}
	/**
	 * 获取整型参数
	 * @param key
	 * @return 如果不存在返回  0，应该注意逻辑处理
	 */
	public int getBundleExtrasInteger(String key){
		Bundle _bundle = getBundle();
		// Returns 0 both with no bundle and with a missing key, so callers cannot tell absence
		// from a real 0.
		return _bundle != null ? getBundle().getInt(key,0) : 0;
	}
	/**
	 * 获取一个Boolean
	 * @param key
	 * @return 返回一个Boolean对象，不会为 null
	 */
	public Boolean getBundleExtrasBoolean(String key){
		Bundle _bundle = getBundle();
		// Never null; false likewise covers both a missing bundle and a missing key.
		return _bundle == null ? false : Boolean.valueOf(getBundle().getBoolean(key,false));
	}
	/**
	 * 获取 byte[] 数据
	 * @param key
	 * @return 返回一个 byte[]，可能为null
	 */
	public byte[] getBundleExtrasBytes(String key){
		Bundle _bundle = getBundle();
		return _bundle == null ? null : getBundle().getByteArray(key) ;
	}
	/**
	 * 获取 Double
	 * @param key
	 * @return 返回一个 Double 对象，如果为空返回 0
	 */
	public Double getBundleExtrasDouble(String key){
		Bundle _bundle = getBundle();
		// The int 0 and the double result unify to double, so the returned Double is 0.0 when
		// there are no extras.
		return _bundle == null ? 0 : getBundle().getDouble(key,0);
	}
	/**
	 * 获取 float
	 * @param key
	 * @return 返回一个 float ，如果为空返回 0
	 */
	public float getBundleExtrasFloat(String key){
		Bundle _bundle = getBundle();
		return _bundle != null ? getBundle().getFloat(key,0) : 0;
	}

}
