package com.evvazo.teakwondobase;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
