/*
 * Holds fixed app settings: the WeChat app id, login client values, and server base addresses for
 * the live and test setups. isDebug picks which address of each pair BASE_URL, H5BASE_URL,
 * OLD_BASE_URL and OLD_H5BASE_URL hold. SessionCache falls back to IND_NAME.
 */
package com.welmelor.common;

/**
 * 常量配置类
 */
public class Config {

    /**
     * Passed to WXAPIFactory.createWXAPI in WXPayEntryActivity.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String PACKAGE_NAME = "com.welmelor.app";

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";

    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * A space-separated list of scope names, kept as one string.
     */
    public static final String SCOPE_LOGIN = "openid profile uhome uhome.rke uhome.o2o uhome.park";

    public static final String GRANT_TYPE = "uhome_password_njv3_login";

    //Bugly id
    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";

    //是否监听log
    public static final boolean isLogcat = false;

    //是否处于开发环境
    public static final boolean isDebug = false;

    /**
     * Default that SessionCache.getIdnName returns when neither the in-memory value nor the stored
     * value is set.
     */
    public static final String IND_NAME = "http://file.company.example/";

    //正式环境baseUrl
    public static final String RELEASE_BASE_URL = "https://soa.company.example";

    //测试环境baseUrl
    public static final String TEST_BASE_URL = "http://test.company.example/soa";

    //正式环境h5base
    public static final String RELEASE_H5BASE_URL = "https://app.company.example";

    //测试环境h5base
    public static final String TEST_H5BASE_URL = "http://test-app.company.example";

    /*旧h5 旧服务器baseUrl*/

    //正式环境baseUrl
    public static final String RELEASE_OLD_BASE_URL = "https://api.company.example";

    //测试环境baseUrl
    public static final String TEST_OLD_BASE_URL = "http://test.company.example";

    //正式环境h5base
    public static final String RELEASE_OLD_H5BASE_URL = "https://web.company.example";

    //测试环境h5base
    public static final String TEST_OLD_H5BASE_URL = "http://test-web.company.example";

    /*UHome服务器baseUrl*/

    //正式环境baseUrl
    public static final String RELEASE_UHOME_URL = "http://home.partner.example/";

    //测试环境baseUrl
    public static final String TEST_UHOME_URL = "http://home.partner.example/";


    //当前环境BaseUrl
    public static final String BASE_URL = isDebug ?
            TEST_BASE_URL : RELEASE_BASE_URL;

    /**
     * Like BASE_URL, this ternary uses only constants, so the field is a compile-time constant
     * that javac copies into every class that reads it; after flipping isDebug, rebuild all of
     * those classes.
     */
    public static final String H5BASE_URL = isDebug ?
            TEST_H5BASE_URL : RELEASE_H5BASE_URL;

    /*旧h5 旧服务器baseUrl*/

    public static final String OLD_BASE_URL = isDebug ?
            TEST_OLD_BASE_URL : RELEASE_OLD_BASE_URL;

    /**
     * Chosen by isDebug in the same way as OLD_BASE_URL. The UHome address below is chosen by
     * isLogcat instead, and true picks RELEASE_UHOME_URL.
     */
    public static final String OLD_H5BASE_URL = isDebug ?
            TEST_OLD_H5BASE_URL : RELEASE_OLD_H5BASE_URL;

    /*UHome服务器baseUrl*/

    public static final String UHOME_BASE_URL = isLogcat ?
            RELEASE_UHOME_URL : TEST_UHOME_URL;
}
