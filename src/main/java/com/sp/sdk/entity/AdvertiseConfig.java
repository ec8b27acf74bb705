package com.sp.sdk.entity;

/**
 * 广告配置; 本渠道没有广告, 服务器返回的字段都不使用
 */
public class AdvertiseConfig {
}
