/*
 * Address management screen that only runs the base activity setup; it sets no layout and loads
 * nothing.
 */
package com.zenvorio.hulibang.activity.personal;

import android.os.Bundle;

import com.zenvorio.hulibang.BaseActivity;

/**
 * 地址管理的主界面
 */
public class AddressIndexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
