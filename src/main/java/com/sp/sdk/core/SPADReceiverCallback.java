/*
 * Logs a success message when a request made for an SPADReceiver completes and prints the stack
 * trace on failure, ignoring the returned body and data.
 */
package com.sp.sdk.core;

import android.util.Log;

import com.sp.sdk.http.OKHttpCallback;

class SPADReceiverCallback extends OKHttpCallback {
    final MasterAPI.SPADReceiver receiver;

    SPADReceiverCallback(MasterAPI.SPADReceiver receiver) {

        this.receiver = receiver;
    }

    @Override
    public void onSuccess(String body, Object data) {
        Log.i("SPSDK","回传成功");
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }
}
