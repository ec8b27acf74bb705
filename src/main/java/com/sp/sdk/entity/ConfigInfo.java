/*
 * Server game settings exposed through getters only. Nothing in the class sets them, so ints read
 * 0 and strings null unless filled from outside. native_status is the exception and reads 1 until
 * replaced, so a missing value counts as 1, not 0.
 */
package com.sp.sdk.entity;

/**
 * 游戏配置, 来自服务器
 */
public class ConfigInfo {
    private int anti_addiction;
    private int adult_verify_skip;
    private String login_verify_start;
    private String login_verify_end;
    private String quit_copywriting;
    private String download_url;
    private int is_holiday;
    private String current_date;
    private int native_status = 1;

    public int getAnti_addiction() {
        return anti_addiction;
    }

    public int getAdult_verify_skip() {
        return adult_verify_skip;
    }

    public String getLogin_verify_start() {
        return login_verify_start;
    }

    public String getLogin_verify_end() {
        return login_verify_end;
    }

    public String getQuit_copywriting() {
        return quit_copywriting;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getIs_holiday() {
        return is_holiday;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public int getNative_status() {
        return native_status;
    }
}
