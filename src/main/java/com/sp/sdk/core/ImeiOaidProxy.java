/*
 * Answers the monitor library's OAID request with the IMEI that XDeviceManager reads through the
 * stored context.
 */
package com.sp.sdk.core;

import android.content.Context;

import com.kwai.monitor.log.OAIDProxy;
import com.sp.sdk.utils.XDeviceManager;

final class ImeiOaidProxy implements OAIDProxy {

  final Context context;

  ImeiOaidProxy(Context context) {
    this.context = context;
  }

  @Override public String getOAID() {
    return XDeviceManager.getInstance().getImei(context);
  }
}
