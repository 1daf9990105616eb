/*
 * Booking success screen that only shows the activity_subscribe_success layout; it reads no extras
 * and starts no requests.
 */
package com.zenvorio.hulibang.activity.service;

import android.os.Bundle;

import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.R;

/**
 * 预约成功
 */
public class SubscribeSuccessActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_success);
    }
}
