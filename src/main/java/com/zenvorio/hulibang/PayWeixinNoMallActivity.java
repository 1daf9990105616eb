package com.zenvorio.hulibang;

/**
 * 支付页面（无地址）: nothing starts it; WXPayEntryActivity names it only to close it after a payment.
 */
public class PayWeixinNoMallActivity extends BaseActivity {
}
