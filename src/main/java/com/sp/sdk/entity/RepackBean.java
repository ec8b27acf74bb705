/*
 * Getter-only answer; reward_status is separate from status, and data holds the level list.
 */
package com.sp.sdk.entity;

/**
 * 红包配置应答; reward_status 1 显示悬浮图标
 */
public class RepackBean {
    private int status;
    private int reward_status;
    private RepackData data;

    public int getStatus() {
        return status;
    }

    public int getReward_status() {
        return reward_status;
    }

    public RepackData getData() {
        return data;
    }
}
