/*
 * Game parameters with setters for every field but getters for only some. toString serializes the
 * object with Gson, so the keys are the field names, such as game_id and _server, and Gson leaves
 * out null strings by default. Unset ints still appear: an unset platform shows as "platform":0.
 */
package com.sp.sdk.entity;

import com.google.gson.Gson;

/**
 * 游戏参数, 由 MasterAPI.init 填写
 */
public class GameParams {
    private String game_id;
    private String referer;
    private String union;
    private String developer_server;
    private String ad_param;
    private int platform;
    /**
     * _server and server are separate fields with separate setters; only _server can be read back.
     */
    private String _server;
    private String server;
    private String device_imei;
    private int screen_orientation;

    public String getGameId() {
        return game_id;
    }

    public void setGameId(String gameId) {
        this.game_id = gameId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public void setDeveloperServer(String developerServer) {
        this.developer_server = developerServer;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screen_orientation = screenOrientation;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
