package com.zenvorio.hulibang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
