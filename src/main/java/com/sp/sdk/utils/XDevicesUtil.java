/*
 * Static device checks that share no state. The first finds the current process's name by matching
 * its pid among the running app processes. Three separate emulator heuristics follow: a missing
 * light sensor, build fingerprint and model strings, and the CPU vendor named in /proc/cpuinfo.
 * Callers combine the results as they need.
 */
package com.sp.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Process name and emulator checks.
 */
public class XDevicesUtil {

    public static String getAppProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when there is no service or process list, or when no listed process has
        // this pid.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean notHasLightSensorManager(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Also true when the sensor service itself is absent, so a missing service counts as no
        // light sensor.
        return manager == null || manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    public static boolean isFeatures() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86");
    }

    /**
     * Phones run on ARM: an Intel or AMD processor means an emulator.
     */
    public static boolean checkIsNotRealPhone() {
        try {
            String cpu = new String(Files.readAllBytes(new File("/proc/cpuinfo").toPath()), StandardCharsets.UTF_8).toLowerCase();
            return cpu.contains("intel") || cpu.contains("amd");
        } catch (Exception e) {
            // Any read failure counts as a real phone, so the check leans toward false.
            return false;
        }
    }
}
