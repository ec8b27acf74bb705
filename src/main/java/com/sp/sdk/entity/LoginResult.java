/*
 * Mutable login result given to the game. SPChannelAPI reads its token after platform login and
 * puts it into the CPParams used for verification. Until set, status and timestamp read 0 and the
 * strings read null; timestamp is a long, so millisecond values fit.
 */
package com.sp.sdk.entity;

/**
 * 交给游戏的登录结果
 */
public class LoginResult {
    private int status;
    private String username;
    private String session_id;
    private String token;
    private String msg;
    private long timestamp;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
