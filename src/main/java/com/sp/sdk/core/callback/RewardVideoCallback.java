package com.sp.sdk.core.callback;

/**
 * 激励视频回调; 本渠道没有广告
 */
public interface RewardVideoCallback {
}
