package kr.ralrovel.yunas.corenas;

public final class BuildConfig {
  public static final String APPLICATION_ID = "kr.ralrovel.yunas.corenas";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String NAS_URL = "https://nas-server.example/";

  public static final int VERSION_CODE = 45;

  public static final String VERSION_NAME = "1.8.19";
}
