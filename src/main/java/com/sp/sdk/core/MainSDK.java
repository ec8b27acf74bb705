/*
 * Sets up the host side of the SDK in one static init call. It registers the channel callback with
 * MainController, starts the X5 web kernel preload, and loads two asset property files, stopping
 * with an exception if either is missing. It then settles the review flag, marks the jrtt ad
 * status from the channel name and starts Bugly crash reporting. The getters hand out the loaded
 * maps and status flags, which stay null or 0 until init has run.
 */
package com.sp.sdk.core;

import android.content.Context;
import android.util.Log;

import com.sp.sdk.logic.Constant;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

/**
 * 宿主接入入口
 */
public class MainSDK {

    /**
     * Entries of plugin_config.properties, null until init; initBugly reads its bugly_id key.
     */
    private static Map<String, String> mSdkBaseConfig;
    private static Map<String, String> mGameConfig;
    private static int jrttStatus;
    private static int gdtStatus;
    private static int baiduStatus;
    private static int kuaishouStatus;
    /**
     * init only ever sets this to true and never back to false, so one true result lasts for the
     * rest of the process.
     */
    public static boolean isReview = false;

    /**
     * @param activity  上下文环境
     * @param callback  渠道接口
     * @param isReview  是否过审版本
     */
    public static void init(Context activity, IChannelAPI callback,boolean isReview) {
        // The channel API is registered before the config files are checked, so it stays set even
        // when init then throws for a missing file.
        MainController.getInstance().setChannelAPI(callback);
        //X5内核预加载
        QbSdk.initX5Environment(activity, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d(Constant.TAG, " x5内核加载是否成功 " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });

        // A null map counts as a missing file: init throws and the rest of setup, Bugly included,
        // never runs.
        mSdkBaseConfig = CommonUtil.getAssetPropConfig(activity, "plugin_config.properties");
        if (null == mSdkBaseConfig) {
            throw new RuntimeException("文件'plugin_config.properties'未找到,请添加该文件至Assets目录下");
        }
        mGameConfig = CommonUtil.getAssetPropConfig(activity, "game_config.properties");
        if (null == mGameConfig) {
            throw new RuntimeException("文件'game_config.properties'未找到,请添加该文件至Assets目录下");
        }
        // game_config must define sp_channel, since contains is called on this value below without
        // a null check.
        String channel = mGameConfig.get("sp_channel");
        // The argument wins without reading the file; for example, an argument of false with
        // is_review=1 still gives true, while is_review=0 leaves the current value.
        if (isReview) {
            MainSDK.isReview = isReview;
        } else {
            String review = mGameConfig.get("is_review");
            if ("1".equals(review)) {
                MainSDK.isReview = true;
            }
        }
        ///打开网盟广告类型
        if (channel.contains("jrtt")){
            // Any channel containing "jrtt", such as "jrtt_01", gives 1; other channels leave the
            // status at 0.
            jrttStatus = 1;
        }
        //异常捕捉
        initBugly(activity, mSdkBaseConfig.get("bugly_id"));
    }

    public static Map<String, String> getSdkBaseConfig() {
        return mSdkBaseConfig;
    }
    public static Map<String, String> getGameConfig() {
        return mGameConfig;
    }
    public static int getJrttType() {
        return jrttStatus;
    }
    public static int getGdtType() {
        return gdtStatus;
    }
    public static int getBaiduStatus() {
        return baiduStatus;
    }

    public static int getKuaiShouStatus() {
        return kuaishouStatus;
    }
    /**
     *  异常捕捉,可根据自己的需求来定
     * @param context
     * @param appId
     */
    private static void initBugly(Context context, String appId) {
        String packageName = context.getPackageName();
         String processName = XDevicesUtil.getAppProcessName(context);
         // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
         // Only the main process uploads, meaning a process name equal to the package name or an
         // unknown name; a process such as "pkg:remote" does not.
         strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppPackageName(packageName);
        // The app version reported with crashes is the package's version name.
        strategy.setAppVersion(XDeviceManager.getVersionName(context));
        //初始化Bugly
         CrashReport.initCrashReport(context, appId, false, strategy);
    }
}
