package com.sp.sdk.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 防沉迷实体类
 */
@Entity
public class AntiAddiction {
    @Id(autoincrement = true)
    private Long id;
    @Unique
    private String username;
    private String online_date;
    private Long online_time;
    private boolean is_tip;
    @Generated(hash = 1906913221)
    public AntiAddiction(Long id, String username, String online_date,
            Long online_time, boolean is_tip) {
        this.id = id;
        this.username = username;
        this.online_date = online_date;
        this.online_time = online_time;
        this.is_tip = is_tip;
    }
    @Generated(hash = 980441233)
    public AntiAddiction() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getUsername() {
        return this.username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getOnline_date() {
        return this.online_date;
    }
    public void setOnline_date(String online_date) {
        this.online_date = online_date;
    }
    public Long getOnline_time() {
        return this.online_time;
    }
    public void setOnline_time(Long online_time) {
        this.online_time = online_time;
    }
    public boolean isIs_tip() {
        return this.is_tip;
    }
    public void setIs_tip(boolean is_tip) {
        this.is_tip = is_tip;
    }
    public boolean getIs_tip() {
        return this.is_tip;
    }

}
