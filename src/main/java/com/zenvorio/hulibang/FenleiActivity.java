/*
 * Shows one service category: the name and picture key from the starting intent set the titles and
 * pick the header image. The header is scaled to the screen width, and each of four description
 * tabs folds or unfolds its own content area. The booking button opens MyWebActivity on a bundled
 * list page, titled from the static pageName set here. Tab clicks all go to handleTabClick, which
 * maps the clicked view's id to a content area and icon and flips that area's height between 0 and
 * wrap-content.
 */
package com.zenvorio.hulibang;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvorio.hulibang.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FenleiActivity extends BaseActivity {
	
	private static String TAG = FenleiActivity.class.getName();
	/**
	 * Static, so it holds the most recently opened category; the booking button reads it when
	 * tapped.
	 */
	public static String pageName = "";
	int screenWidth;
	
	RelativeLayout fenleiDescTab1_box,fenleiDescTab2_box,fenleiDescTab3_box,fenleiDescTab4_box;
	RelativeLayout fenleiDesc1_content,fenleiDesc2_content,fenleiDesc3_content,fenleiDesc4_content;
	TextView fenleiDesc1_content_string;
	ImageView fenleiDesc2_content_string,fenleiDesc3_content_string,fenleiDesc4_content_string;
	ImageView fenleiDesc1_icon,fenleiDesc2_icon,fenleiDesc3_icon,fenleiDesc4_icon;
	/**
	 * Filled in parallel so index i of tabList pairs with index i of contentList; iconList follows
	 * the same order.
	 */
	List<RelativeLayout> tabList,contentList;
	List<ImageView> iconList;
	
	RelativeLayout fenleiBg;
    ImageView fenleiBgImg;
	
    /**
     * Static and replaced on each onCreate.
     */
    private static Util util;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei);
		Intent intent=getIntent();
		String fenleiName = intent.getStringExtra("fenleiName"); //取出Bundle中的数据
		String fenleiPic = intent.getStringExtra("fenleiPic"); //取出Bundle中的数据
		// Set before any tap, so the booking page title becomes the category name followed by
		// "列表".
		FenleiActivity.pageName = fenleiName;
		this.setTitle(fenleiName);
		
		TextView fenleiTitle = (TextView)findViewById(R.id.fenleiName);
		fenleiTitle.setText(fenleiName);
		
		Button yuyueBtn =(Button)findViewById(R.id.yuyueBtn);
		yuyueBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {  
            	Intent intent = new Intent(FenleiActivity.this,MyWebActivity.class);
    			intent.putExtra("pageName", FenleiActivity.pageName+"列表");
    			intent.putExtra("url", "file:///android_asset/html5/list.html");
    			FenleiActivity.this.startActivity(intent);    // 执行
            }
        });
		
		ImageView fenleiBgImg = (ImageView)findViewById(R.id.fenleiBgImg);
		
		// fenleiPic must be present; any key other than the three below keeps this default image.
		int fenleiPicId  = R.drawable.fenlei_02;
		if(fenleiPic.equals("yuesao")){
			fenleiPicId  = R.drawable.yuesao;
		}else if(fenleiPic.equals("laoren")){
			fenleiPicId  = R.drawable.laoren ;
		}else if(fenleiPic.equals("zhongyi")){
			fenleiPicId  = R.drawable.zhongyi;
		}
		Drawable fenleiPicDraw = getResources().getDrawable(fenleiPicId);   
		fenleiBgImg.setImageDrawable(fenleiPicDraw);  

		util = new Util(this);

		WindowManager wm = getWindowManager();
		// Display width in pixels, kept as a float so the ratio below keeps its fraction until the
		// final cast.
		float fwidth = wm.getDefaultDisplay().getWidth();
		float fheight = wm.getDefaultDisplay().getHeight();
		screenWidth = (int)fwidth;
		
		fenleiDesc1_content_string = (TextView)findViewById(R.id.fenleiDesc1_content_string);
		fenleiDesc2_content_string = (ImageView)findViewById(R.id.fenleiDesc2_content_string);
		resizeContentImg(fenleiDesc2_content_string);
		fenleiDesc3_content_string = (ImageView)findViewById(R.id.fenleiDesc3_content_string);
		resizeContentImg(fenleiDesc3_content_string);
		fenleiDesc4_content_string = (ImageView)findViewById(R.id.fenleiDesc4_content_string);
		resizeContentImg(fenleiDesc4_content_string);
		
		iconList = new ArrayList<ImageView>();
		fenleiDesc1_icon = (ImageView)findViewById(R.id.fenleiDesc1_icon);
		fenleiDesc2_icon = (ImageView)findViewById(R.id.fenleiDesc2_icon);
		fenleiDesc3_icon = (ImageView)findViewById(R.id.fenleiDesc3_icon);
		fenleiDesc4_icon = (ImageView)findViewById(R.id.fenleiDesc4_icon);
		iconList.add(fenleiDesc1_icon);
		iconList.add(fenleiDesc2_icon);
		iconList.add(fenleiDesc3_icon);
		iconList.add(fenleiDesc4_icon);

		fenleiBgImg = (ImageView)findViewById(R.id.fenleiBgImg);
		fenleiBg = (RelativeLayout)findViewById(R.id.fenleiBg);
		// The header keeps a 640:340 ratio: a 1080-pixel-wide screen gives 1080/640*340 = 573.75,
		// cast down to 573.
		float bgWidth = (float) 640;
		float bgHeight = (float) 340;
		ViewGroup.LayoutParams pars = fenleiBgImg.getLayoutParams();
		pars.width = (int)fwidth;
		pars.height = (int)(fwidth/bgWidth*bgHeight);
		fenleiBgImg.setLayoutParams(pars);
		// The same params object is given to both the image and its container, so the two share
		// that width and height.
		fenleiBg.setLayoutParams(pars);
		 
		tabList = new ArrayList<RelativeLayout>();
		contentList = new ArrayList<RelativeLayout>();
		fenleiDescTab1_box = (RelativeLayout)findViewById(R.id.fenleiDescTab1_box);
		tabList.add(fenleiDescTab1_box);
		fenleiDesc1_content = (RelativeLayout)findViewById(R.id.fenleiDesc1_content);
		contentList.add(fenleiDesc1_content);
		fenleiDescTab2_box = (RelativeLayout)findViewById(R.id.fenleiDescTab2_box);
		tabList.add(fenleiDescTab2_box);	
		fenleiDesc2_content = (RelativeLayout)findViewById(R.id.fenleiDesc2_content);
		contentList.add(fenleiDesc2_content);
		fenleiDescTab3_box = (RelativeLayout)findViewById(R.id.fenleiDescTab3_box);
		tabList.add(fenleiDescTab3_box);	
		fenleiDesc3_content = (RelativeLayout)findViewById(R.id.fenleiDesc3_content);
		contentList.add(fenleiDesc3_content);
		fenleiDescTab4_box = (RelativeLayout)findViewById(R.id.fenleiDescTab4_box);
		tabList.add(fenleiDescTab4_box);
		fenleiDesc4_content = (RelativeLayout)findViewById(R.id.fenleiDesc4_content);
		contentList.add(fenleiDesc4_content);
		
		// Every tab gets the same listener; which content area reacts is decided by view id in
		// handleTabClick.
		for(int i=0;i<tabList.size();i++){
			RelativeLayout tab = tabList.get(i);
			RelativeLayout content = contentList.get(i);
			
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleTabClick(v);
				 }
			});
		}
	}
	/**
	 * Toggles one tab's content area; the tab is found from the clicked view's id, not from the
	 * lists.
	 */
	protected void handleTabClick(View v){
		int boxId = v.getId();
		RelativeLayout fenlei1_content =this.fenleiDesc1_content;
		ImageView fenlei1_icon =this.fenleiDesc1_icon;
		
	 	for(int i=0;i<tabList.size();i++){
	     }
		RelativeLayout theContent;
		ImageView theIcon;
		// Any id other than the first three tabs falls through to tab 4.
		if(boxId ==R.id.fenleiDescTab1_box){
			theContent =this.fenleiDesc1_content;
			// Icons are looked up again by id; these are the same views held in the icon fields.
			theIcon = (ImageView)findViewById(R.id.fenleiDesc1_icon);
		}else if(boxId ==R.id.fenleiDescTab2_box){
			theContent =this.fenleiDesc2_content;
			theIcon = (ImageView)findViewById(R.id.fenleiDesc2_icon);
		}else if(boxId ==R.id.fenleiDescTab3_box){
			theContent =this.fenleiDesc3_content;
			theIcon = (ImageView)findViewById(R.id.fenleiDesc3_icon);
		}else{
			theContent =this.fenleiDesc4_content;
			theIcon = (ImageView)findViewById(R.id.fenleiDesc4_icon);
		}
		
     	// 折叠或展开内容区
     	ViewGroup.LayoutParams params = theContent.getLayoutParams();
     	// A height of 0 means folded, so this tap unfolds the area and shows fenlei_19; any other
     	// height, including wrap-content, folds it and shows fenlei_22.
     	if(params.height == 0){
     		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
     		theIcon.setImageResource(R.drawable.fenlei_19);
     	}else{
     		params.height = 0;
     		theIcon.setImageResource(R.drawable.fenlei_22);
     	}
     	// Changing fields on the params object alone does not re-layout; setting it back makes the
     	// view apply the new height.
     	theContent.setLayoutParams(params);
 	}
	private void resizeContentImg(ImageView img){
    }
}
