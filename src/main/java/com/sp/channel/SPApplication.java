package com.sp.channel;

import android.app.Application;

import com.sp.sdk.core.MainSDK;

/**
 * Starts the SDK with this channel's API before any page shows.
 */
public class SPApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MainSDK.init(this, new SPChannelAPI(), false);
    }
}
