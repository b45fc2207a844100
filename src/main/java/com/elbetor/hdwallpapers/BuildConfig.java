package com.elbetor.hdwallpapers;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String PACKAGE_NAME = "ua.in.android_free_hd_wallpapers.football_stars";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "live";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "6.1";
    public static final String API_URL = "http://wp.wallhost.example:3000/";
    public static final String IMAGE_URL = "http://wp.wallhost.example/";
    public static final int APP_ID = 242;
}
