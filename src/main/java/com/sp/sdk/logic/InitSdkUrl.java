/*
 * Holds one shared set of endpoint URLs for MainModel. Every field is built by reset from
 * Constant.BASE_URL and stays null until reset is called. Call reset after the base URL is
 * settled, and again after Constant.updataUrl changes it, or requests keep going to the old host.
 */
package com.sp.sdk.logic;

/**
 * The request URLs that MainModel uses; reset derives them from Constant.BASE_URL.
 */
public class InitSdkUrl {

    private static final InitSdkUrl INSTANCE = new InitSdkUrl();

    public String CONFIG_URL;
    public String AD_CONFIG_URL;
    public String ACTIVE_URL;
    public String LOGIN_URL;
    public String VERIFY_LOGIN_URL;
    public String PLATFORM_LOGIN_URL;
    public String REAL_NAME_URL;
    public String CERTIFICATION_INFO_URL;
    public String VALID_USER_URL;
    public String ENTER_ROLE_URL;
    public String ENTER_DATA_URL;
    public String ENTER_LEVEL_URL;
    public String REWARD_CONFIG_URL;
    public String PAY_SYS_URL;
    public String ORDER_URL;
    public String THIRD_PAY_URL;
    public String VERSION_URL;

    public static InitSdkUrl getInstance() {
        return INSTANCE;
    }

    public void reset() {
        String sdk = Constant.BASE_URL + "/sdk/";
        CONFIG_URL = sdk + "config";
        AD_CONFIG_URL = sdk + "adconfig";
        ACTIVE_URL = sdk + "active";
        LOGIN_URL = sdk + "login";
        VERIFY_LOGIN_URL = sdk + "verify";
        PLATFORM_LOGIN_URL = sdk + "platform_login";
        REAL_NAME_URL = sdk + "real_name";
        CERTIFICATION_INFO_URL = sdk + "cert_info";
        VALID_USER_URL = sdk + "valid_user";
        ENTER_ROLE_URL = sdk + "role";
        ENTER_DATA_URL = sdk + "data";
        ENTER_LEVEL_URL = sdk + "level";
        REWARD_CONFIG_URL = sdk + "reward";
        PAY_SYS_URL = sdk + "pay_sys";
        ORDER_URL = sdk + "order";
        VERSION_URL = sdk + "version";
        // The cashier page is directly under the base, outside "/sdk/".
        THIRD_PAY_URL = Constant.BASE_URL + "/pay";
    }
}
