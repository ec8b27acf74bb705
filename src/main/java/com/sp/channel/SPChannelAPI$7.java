package com.sp.channel;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.callback.ExitListener;

class SPChannelAPI$7 implements View.OnClickListener {
  final SPChannelAPI channelApi;
  
  final ExitListener chExitListener;
  
  final MainDialog dialog;
  
  SPChannelAPI$7(SPChannelAPI api, ExitListener paramExitListener, MainDialog paramMainDialog) {
    this.channelApi = api;
    this.chExitListener = paramExitListener;
    this.dialog = paramMainDialog;
  }
  
  public void onClick(View view) {
    this.chExitListener.onExit(1, "退出游戏");
    this.dialog.dismiss();
  }
}
