package com.landicorp.mism35.trans;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
