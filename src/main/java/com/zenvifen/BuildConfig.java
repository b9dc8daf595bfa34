package com.zenvifen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    // 新闻服务器地址, JVM 属性 news.server 可指向别的服务器
    public final static String NEWS_SERVER = System.getProperty("news.server", "http://203.0.113.10");
}
