package com.obteria.tvfellow;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obteria.lauft";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lauft";
  public static final int VERSION_CODE = 4208;
  public static final String VERSION_NAME = "4.7.2";
  public static final String DOMAIN = "https://app.iptv.provider.example";
  public static final String APP_HEADER_ID = "com.example.tvapp";
  public static final String WORLD_ID = "YOUR_WORLD_ID";
  public static final String PLAYER_VERSION = "3.37.0";
  public static final boolean HAS_QR_SCANNER = false;
  public static final String IMPRINT_URL = "https://www.provider.example/impressum/";
}
