package com.sp.channel;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.callback.ExitListener;

class SPChannelAPI$6 implements View.OnClickListener {
  final SPChannelAPI channelApi;
  
  final ExitListener chExitListener;
  
  final MainDialog dialog;
  
  SPChannelAPI$6(SPChannelAPI api, ExitListener paramExitListener, MainDialog paramMainDialog) {
    this.channelApi = api;
    this.chExitListener = paramExitListener;
    this.dialog = paramMainDialog;
  }
  
  public void onClick(View view) {
    this.chExitListener.onExit(404, "取消退出");
    this.dialog.dismiss();
  }
}
