/*
 * Mutable role record filled by the game. SPChannelAPI.setGameData overwrites dataType with its
 * type argument before passing the object on. serverid, role_id and level are strings, so no
 * numeric checking happens here.
 */
package com.sp.sdk.entity;

/**
 * 游戏角色数据. dataType: 1 进入游戏(上报角色), 2 切换区服, 3 关卡/等级
 */
public class GameData {
    private String serverid;
    private String role_id;
    private String role_name;
    private String level;
    private int dataType;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
