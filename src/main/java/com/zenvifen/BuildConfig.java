package com.zenvifen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
