/*
 * Immutable name-and-data pair: sp_channel and the token at login, channelCode and extraParams at
 * pay.
 */
package com.sp.sdk.entity;

/**
 * 渠道参数: 渠道名和渠道数据(登录时为 token)
 */
public class CPParams {
    private String cp_name;
    private String cp_data;

    public CPParams(String cpName, String cpData) {
        this.cp_name = cpName;
        this.cp_data = cpData;
    }

    public String getCpName() {
        return cp_name;
    }

    public String getCPData() {
        return cp_data;
    }
}
