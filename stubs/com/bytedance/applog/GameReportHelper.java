// Stand-in for the ad attribution SDK's GameReportHelper, which no registry serves: it only logs
// the register event that the web pages report.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String registerType, boolean isSuccess) {
        Log.i("GameReportHelper", "register " + registerType + " " + isSuccess);
    }
}
