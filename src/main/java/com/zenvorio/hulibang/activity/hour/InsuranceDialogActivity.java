/*
 * Shows one picture, loaded by Glide from the "pic" extra, full size in a window that closes when
 * the picture or the area outside the window is touched.
 */
package com.zenvorio.hulibang.activity.hour;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvorio.hulibang.AppManager;
import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 保险图片放大
 */

public class InsuranceDialogActivity extends BaseActivity {

    @ViewInject(R.id.insurance)
    private ImageView insurance;

    private String pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window's bounds finish the activity, which takes effect when this
        // screen uses a dialog-style window.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_insurance);
        findView();
    }

    private void findView() {
        ViewUtils.inject(this);

        pic = getBundleExtrasString("pic");

        // If loading fails, ic_launcher is shown in place of the picture.
        Glide.with(this).load(pic)
                .error(R.drawable.ic_launcher)
                .into(insurance);

        insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });

    }
}
