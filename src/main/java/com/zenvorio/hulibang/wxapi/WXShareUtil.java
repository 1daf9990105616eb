package com.zenvorio.hulibang.wxapi;

/**
 * WeChat share helper of the mall page; the page only keeps a field of this type, sharing is not wired.
 */
public class WXShareUtil {
}
