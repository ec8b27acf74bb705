package com.sp.channel;

import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.PayOrder;

class SPChannelAPI$4 extends PayCallback {
  final SPChannelAPI channelApi;
  
  SPChannelAPI$4(SPChannelAPI api) {
    this.channelApi = api;
  }
  
  public void onResult(PayOrder payOrder) {}
}
