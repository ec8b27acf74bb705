/*
 * Read-only login answer. status, msg, session_id and timestamp sit at the top level. The user's
 * name, token, phone and id_card sit in the nested User, so reading any of them goes through
 * getUser first.
 */
package com.sp.sdk.entity;

/**
 * 服务器的登录应答, 也是请求码 618 带回的 LoginResult JSON
 */
public class LoginUserInfo {
    private int status;
    private String msg;
    private String session_id;
    private long timestamp;
    private User user;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSession_id() {
        return session_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String username;
        private String token;
        private String phone;
        private String id_card;

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getId_card() {
            return id_card;
        }
    }
}
