/*
 * Acts as the single process-wide entry point of the game SDK, holding session state that init,
 * login, setGameData and the payment calls fill in turn. init builds GameParams from the game map
 * and issues configuration and activation requests, while login shows an H5 page or a native
 * dialog and onActivityResult turns returned login results into LoginResult callbacks. setGameData
 * records the server and role, after which paySys accepts payment and routes it to a channel order
 * or to thirdPay by the status it reports. Certification results start a Timer that counts online
 * seconds per user in a local record and raises anti-addiction dialogs, which may log the user
 * out. The calls are expected in the order init, login, setGameData, then payment.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.callback.ADConfigCallback;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.AntiAddictionDao;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.InstallAppInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.entity.RepackData;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.TimeUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.MarqueeTextView;
import com.sp.sdk.view.SPLogin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterAPI {

    public static final int SDK_VERSION = 3;
    /**
     * Built by init with "-1" server values; setServerID later replaces them, and paySys refuses
     * to go on while the server is still "-1" or empty.
     */
    private GameParams mGameParams;
    private RepackData mRepackData;
    public static int PHONE_LOGIN;
    public static final String REGISTER = "REGISTER";
    /**
     * Last value passed to setGameData; thirdPay refuses to pay while it is null, and it is passed
     * to each MainModel payment call.
     */
    GameData mGameData;


    /**
     * Logged-in user name; the empty string counts as logged out for thirdPay and both pay-info
     * helpers, and it keys the local anti-addiction record.
     */
    String username = "";

    /**
     * 年龄
     */
    private int mAge = 0;
    /**
     * One shared anti-addiction dialog reused across timer ticks; showVerifySkip creates it on
     * first use and drops a request while it is still showing.
     */
    MainDialog dialogForceLogout;
    /**
     * Result most recently reported by paySys; 0 sends the order to a MainModel channel order, any
     * other value to thirdPay.
     */
    private int payStatus = 0;
    /*
    是否节假日
     */
    private int is_holiday = 0;

    /**
     * Date string compared with the stored online_date; timerRun fills it from the device clock in
     * yyyy-MM-dd form only when it is still empty, so a value set through setCurrent_date takes
     * precedence.
     */
    public String current_date;
    public MainModel mMainModel = new MainModel();
    private ConfigInfo mConfigInfo = new ConfigInfo();
    private AdvertiseConfig mAdvertiseConfig = new AdvertiseConfig();
    /**
     * Activity used for dialogs, toasts, preferences and UI-thread posting; init and login
     * overwrite it, so later dialogs attach to the most recently passed activity.
     */
    Activity mActivity;
    private boolean isPay = false;
    //激活
    private static final String ACTIVATE_APP = "ACTIVATE_APP";
    //付费
    public static final String PURCHASE = "PURCHASE";
    /**
     * Set by init when any of the three XDevicesUtil checks reports true; in this class it is only
     * logged and exposed through isVirtualDevices.
     */
    private boolean isVirtualDevices = false;
    /**
     * 是否支持H5
     */
    private boolean isSupportH5 = false;
    /**
     * Kept across calls: login replaces it only with a non-null listener, and onActivityResult
     * reports logins only when it is non-null.
     */
    private SPCallback<LoginResult> mLoginListener;
    /**
     * Latest native login dialog, kept so onActivityResult can dismiss it after a successful
     * returned login.
     */
    private SPLogin mSPLoginDialog;
    /**
     * Channel parameters from verificationLogin, platformLogin or setCpParams; logout clears it,
     * and paySys refuses payment while it or its cp name is missing.
     */
    private CPParams mCpParams;
    public String gameurl = "";
    private Map<String, Long> mOrderCache = new HashMap<>();
    private PayOrder mPayOrder;
    /**
     * Anti-addiction ticker; non-null means a schedule is running, which startAntiAddiction checks
     * to avoid a second one. logout and onDestroy cancel and clear it.
     */
    public Timer mTimer;
    public int vouchersStatus = 0;
    public int mIsIdcardVerify = 0;

    public int buoy = 0;
    private WindowManager mManager;
    /**
     * The status value read by updateLoginSys from the cached login_sys file; getLoginSys falls
     * back to it when obtainedStatus is 0.
     */
    public int mLoginSys = 0;
    public int obtainedStatus = 0;
    /**
     * Login mode switch: 0 opens the H5 login page, any other value the native SPLogin dialog.
     * init forces it to 1 when the WebView check fails.
     */
    public int nativeStatus = 1;
    public int qrcode_login = 0;
    /**
     * Non-null while the receiver registered by onStart has not yet been unregistered by
     * onDestroy.
     */
    private SPADReceiver mTencentADReceiver;
    /**
     * Seconds per anti-addiction tick: it sets the Timer period (3 × 1000 = 3000 ms) and the
     * amount timerRun adds to the stored online time on each tick.
     */
    int litmitTimes = 3;


    /**
     * Private so that getInstance is the only way to reach the shared instance.
     */
    private MasterAPI() {
    }

    public static MasterAPI getInstance() {
        return SPMasterAPIHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once, even across threads.
     */
    private static class SPMasterAPIHolder {
        private static final MasterAPI INSTANCE = new MasterAPI();
    }

    /**
     * Must run before login, setGameData and payment, since those read the GameParams built here.
     * The map supplies game_id and sp_channel; screenOrientation 0 means take the activity's
     * current orientation; isDebug toggles LogUtil output.
     */
    public void init(final Activity activity, Map<String, String> map, int screenOrientation, boolean isDebug) {
        this.mActivity = activity;
        LogUtil.isDebug = isDebug;

        if (XDevicesUtil.notHasLightSensorManager(activity) || XDevicesUtil.isFeatures()
                || XDevicesUtil.checkIsNotRealPhone()) {
            isVirtualDevices = true;
        }
        // The WebView package check runs off the main thread and writes isSupportH5 and
        // nativeStatus when done, so readers right after init may still see the defaults.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                InstallAppInfo installAppInfo = XDeviceManager.getInstallAppInfo(mActivity, "com.android.webview");
                InstallAppInfo installAppInfo1 = XDeviceManager.getInstallAppInfo(mActivity, "com.google.android.webview");
                // The com.google.android.webview package alone is enough; otherwise
                // com.android.webview must be installed with versionCode at least 266108650.
                if (installAppInfo1.isInstall()) {
                    MasterAPI.this.isSupportH5 = true;
                } else {
                    MasterAPI.this.isSupportH5 = installAppInfo.isInstall() && installAppInfo.getVersionCode() >= 266108650;
                }
                // Without H5 support the native login is forced, so login never opens the web page
                // on this device.
                if (!MasterAPI.this.isSupportH5) {
                    nativeStatus = 1;
                }
                LogUtil.i(Constant.TAG, "WebView是否支持H5: " + isSupportH5);
                return null;
            }
        }.execute();

        LogUtil.i(Constant.TAG, "是否为模拟器: " + isVirtualDevices);
        mGameParams = new GameParams();
        // Map.get yields null for a missing key and that null goes straight into GameParams;
        // gameId later builds the login_sys file name and the scroll-text request.
        String gameId = map.get("game_id");
        String referer = map.get("sp_channel");
        String deviceId = XDeviceManager.getInstance().getImei(activity);
        mGameParams.setGameId(gameId);
        mGameParams.setReferer(referer);
        // Server fields start at "-1"; setServerID overwrites developerServer and _server once
        // setGameData reports dataType 1 or 2, and paySys treats "-1" as no server.
        mGameParams.setUnion("0");
        mGameParams.setDeveloperServer("-1");
        mGameParams.setAd_param("test");
        mGameParams.setPlatform(3);
        mGameParams.set_server("-1");
        mGameParams.setServer("-1");
        mGameParams.setDevice_imei(deviceId);
        if (0 == screenOrientation) {
            mGameParams.setScreenOrientation(activity.getResources().getConfiguration().orientation);
        } else {
            mGameParams.setScreenOrientation(screenOrientation);
        }
        Log.w(Constant.TAG + "_CHANNEL", mGameParams.toString());
        // SDK_IDCARD_VERIFY must hold a decimal integer, otherwise Integer.parseInt throws and
        // init stops here.
        mIsIdcardVerify = Integer.parseInt(MainSDK.getSdkBaseConfig().get("SDK_IDCARD_VERIFY"));
        CommonUtil.initDaoSession(activity);
        // initUrl runs before InitSdkUrl.reset and the model requests below are issued;
        // updateLoginSys, further down, dereferences mGameParams and so must stay after GameParams
        // is built.
        initUrl();
        //初始化资源
        InitSdkUrl.getInstance().reset();
        //游戏配置
        mMainModel.requestConfig(mActivity);
        //广告配置
        if (!TextUtils.isEmpty(MainSDK.getGameConfig().get("adconfig")) && Integer.parseInt(MainSDK.getGameConfig().get("adconfig")) == 1) {
            // Requested only when the game config's adconfig is non-empty and parses to 1; the
            // callback resets isADConfig to 0 whatever message it receives.
            mMainModel.getADConfig(mActivity, new ADConfigCallback() {
                @Override
                public void onResult(String msg) {
                    isADConfig = 0;
                }
            });
        }
        //激活
        mMainModel.active(mActivity);
        // Reads the cached login_sys status now so getLoginSys has a value before any
        // anti-addiction check.
        updateLoginSys();
        MainSDK.getJrttType();
    }


    /**
     * A null loginListener keeps the previously stored one. Each native login creates a fresh
     * SPLogin dialog, while the H5 branch leaves mSPLoginDialog unchanged.
     */
    public void login(final Activity activity, SPCallback<LoginResult> loginListener) {
        this.mActivity = activity;
        if (loginListener != null) {
            mLoginListener = loginListener;
        }
        if (this.nativeStatus == 0) {
            XCommUtil.startWebViewActivity(mActivity, "", Constant.LOGIN_H5, "spsdk", true, null);
        } else {
            mSPLoginDialog = new SPLogin(activity);
            mSPLoginDialog.show();
        }
    }

    public SPLogin getLoginDialog() {
        return mSPLoginDialog;
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    /**
     * Resets the session so thirdPay and paySys refuse until a new login: username becomes empty
     * and mCpParams null. Cancelling the Timer lets the next startAntiAddiction schedule a fresh
     * one.
     */
    public void logout() {
        loginState = -1;
        mCpParams = null;
        username = "";
        FloatManager.getInstance(mActivity).removeView();
        FloatManager.getInstance(mActivity).clean();
        // 关闭长链接
        Log.i(Constant.TAG, "关闭连接:wbsClose 3 ");
        OkHttp.getInstance(mActivity).wbsClose();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setGameParams(GameParams gameParams) {
        mGameParams = gameParams;
    }

    public void validUser(String extension, int type) {
        mMainModel.validUser(mActivity, extension, type);
    }

    public SPCallback<LoginResult> getLoginCallback() {
        return mLoginListener;
    }

    public void setPayOrder(PayOrder order) {
        mPayOrder = order;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        mConfigInfo = configInfo;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public AdvertiseConfig getAdvertiseConfig() {
        return mAdvertiseConfig;
    }

    public void setAdvertiseConfig(AdvertiseConfig config) {
        mAdvertiseConfig = config;
    }

    /**
     * Dispatches by dataType: 1 and 2 set the server and run the reward, data upload and
     * certification steps, with 1 also calling enterRole; 3 checks level thresholds and reports
     * the level. Other values are only stored.
     */
    public void setGameData(GameData gameData) {
        mGameData = gameData;
        if (mGameData != null) {
            //进入游戏
            if (mGameData.getDataType() == 1 || mGameData.getDataType() == 2) {
                //设置区服
                setServerID(gameData.getServerid());
                if (mGameData.getDataType() == 1) {
                    mMainModel.enterRole(mActivity, mGameData);
                }
                //红包入口
                mMainModel.rewardConfig(mActivity, mGameData, new RewardCallback() {
                    @Override
                    public void onResult(RepackBean bean) {
                        // Only a status 0 response changes anything: reward_status 1 shows the
                        // float item, any other value stores false under is_new_red_packe.
                        if (bean.getStatus() == 0) {
                            if (bean.getReward_status() == 1) {
                                //显示Icon
                                FloatManager.getInstance(mActivity).showItem(true);
                            } else {
                                //不显示Icon
                                XPreferenceUtil.savePreference(mActivity, "is_new_red_packe", false);
                            }
                        }
                    }
                });

                //数据上传
                mMainModel.enterdata(mActivity, mGameData, username);
                //防沉迷查询
                getCertificationInfo(new CertificationInfoCallback() {
                    @Override
                    public void onResult(int status, int age, String msg) {
                        // The age is stored whatever the status. 9 and 10 set is_real_auth to
                        // false and true and start the online timer when anti_addiction is 1; 11
                        // sets it true without a timer; other statuses leave it as is.
                        // startAntiAddiction ignores repeat calls while a timer runs, so repeated
                        // setGameData calls do not stack timers.
                        MasterAPI.this.mAge = age;
                        switch (status) {
                            case 9:
                                getInstance().is_real_auth = false;
                                if (MasterAPI.getInstance().getConfigInfo().getAnti_addiction() == 1) {
                                    MasterAPI.this.startAntiAddiction();
                                }
                                break;
                            case 10:
                                getInstance().is_real_auth = true;
                                if (MasterAPI.getInstance().getConfigInfo().getAnti_addiction() == 1) {
                                    MasterAPI.this.startAntiAddiction();
                                }
                                break;
                            case 11:
                                getInstance().is_real_auth = true;
                                break;
                        }
                    }
                });
            } else if (mGameData.getDataType() == 3) {
                //进入关卡成就
                if (null != mRepackData && mRepackData.getLevel_config().size() > 0) {
                    // Each threshold at or below the game level sets the red packet flag and red
                    // point; with thresholds 10 and 20 and level 15, only the first matches. Both
                    // level strings must parse as integers.
                    for (int i = 0; i < mRepackData.getLevel_config().size(); i++) {
                        int level = Integer.parseInt(mRepackData.getLevel_config().get(i).getLevel());
                        if (Integer.parseInt(mGameData.getLevel()) >= level) {
                            XPreferenceUtil.savePreference(mActivity, "is_new_red_packe", true);
                            FloatManager.getInstance(mActivity).showRedPoint();
                        }
                    }
                }
                mMainModel.enterLevel(mActivity, mGameData);
            }
        }
    }


    public void setRepackData(RepackData repackData) {
        mRepackData = repackData;
    }

    public RepackData getRepackData() {
        return mRepackData;
    }

    /**
     * updataUrl derives the other URLs from BASE_H5_URL, so the assignment must come first. The
     * sdk_url setting of plugin_config.properties, when present, replaces the default.
     */
    public void initUrl() {
        String sdkUrl = MainSDK.getSdkBaseConfig().get("sdk_url");
        Constant.BASE_H5_URL = TextUtils.isEmpty(sdkUrl) ? "https://s.sp.cc" : sdkUrl;
        Constant.updataUrl();
    }

    public String getUsername() {
        return username;
    }

    public void setCpParams(CPParams params) {
        mCpParams = params;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    /**
     * Ignored before init; writes both developerServer and _server, the latter being the one
     * paySys checks.
     */
    private void setServerID(String serverId) {
        if (null != mGameParams) {
            mGameParams.setDeveloperServer(serverId);
            mGameParams.set_server(serverId);
        }
    }

    public int getIsHoliday() {
        return is_holiday;
    }

    public String getCurrentDate() {
        return current_date;
    }

    public void setIs_holiday(int is_holiday) {
        this.is_holiday = is_holiday;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        this.mAge = age;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    /**
     * Routes activity results: request code 51426 forwards a file selection as a broadcast;
     * request code 618 with resultCode 2 or 3 carries a JSON login result under the LoginResult
     * extra. Other combinations are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 51426) {
            // The action_js_callback_result broadcast carries type file_select plus the raw result
            // code and data Intent for whoever listens for it.
            Intent intent = new Intent();
            intent.setAction("action_js_callback_result");
            intent.putExtra("type", "file_select");
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("data", data);
            mActivity.sendBroadcast(intent);
        } else if (requestCode == 618 && resultCode == 2) {
            // Parsed with Gson into LoginUserInfo; nothing is reported unless login stored a
            // listener.
            String result = data.getStringExtra("LoginResult");
            LoginUserInfo wxLoginUserInfo = new Gson().fromJson(result, LoginUserInfo.class);
            if (mLoginListener != null) {
                // Status 0 is success: the dialog is closed, phone and id card are cached,
                // iscodelogin is cleared and the listener gets onSuccess with code 1. The
                // last-login preferences are written after that callback returns.
                if (wxLoginUserInfo.getStatus() == 0) {
                    if (mSPLoginDialog != null && mSPLoginDialog.isShowing()) {
                        mSPLoginDialog.dismiss();
                    }
                    String phone = wxLoginUserInfo.getUser().getPhone();
                    String id_card = wxLoginUserInfo.getUser().getId_card();
                    XPreferenceUtil.savePreference(mActivity, "phone", phone);
                    XPreferenceUtil.savePreference(mActivity, "id_card", id_card);
                    XPreferenceUtil.savePreference(mActivity, "iscodelogin", false);
                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(wxLoginUserInfo.getStatus());
                    loginResult.setUsername(wxLoginUserInfo.getUser().getUsername());
                    loginResult.setSession_id(wxLoginUserInfo.getSession_id());
                    loginResult.setToken(wxLoginUserInfo.getUser().getToken());
                    loginResult.setMsg(wxLoginUserInfo.getMsg());
                    loginResult.setTimestamp(wxLoginUserInfo.getTimestamp());
                    mLoginListener.onSuccess(1, loginResult);
                    XPreferenceUtil.savePreference(mActivity, "WX_LAST_LOGIN_USERNAME", wxLoginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME", wxLoginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                } else {
                    ToastUtils.toastLong(mActivity, wxLoginUserInfo.getMsg());
                }
            }
        } else if (requestCode == 618 && resultCode == 3) {
            // Same flow as resultCode 2, except the last user name is stored under
            // QQ_LAST_LOGIN_USERNAME instead of WX_LAST_LOGIN_USERNAME.
            String result = data.getStringExtra("LoginResult");
            LoginUserInfo qqLoginUserInfo = new Gson().fromJson(result, LoginUserInfo.class);
            if (mLoginListener != null) {
                if (qqLoginUserInfo.getStatus() == 0) {
                    if (mSPLoginDialog != null && mSPLoginDialog.isShowing()) {
                        mSPLoginDialog.dismiss();
                    }
                    String phone = qqLoginUserInfo.getUser().getPhone();
                    String id_card = qqLoginUserInfo.getUser().getId_card();
                    XPreferenceUtil.savePreference(mActivity, "phone", phone);
                    XPreferenceUtil.savePreference(mActivity, "id_card", id_card);
                    XPreferenceUtil.savePreference(mActivity, "iscodelogin", false);
                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(qqLoginUserInfo.getStatus());
                    loginResult.setUsername(qqLoginUserInfo.getUser().getUsername());
                    loginResult.setSession_id(qqLoginUserInfo.getSession_id());
                    loginResult.setToken(qqLoginUserInfo.getUser().getToken());
                    loginResult.setMsg(qqLoginUserInfo.getMsg());
                    loginResult.setTimestamp(qqLoginUserInfo.getTimestamp());
                    mLoginListener.onSuccess(1, loginResult);
                    XPreferenceUtil.savePreference(mActivity, "QQ_LAST_LOGIN_USERNAME", qqLoginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME", qqLoginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                } else {
                    ToastUtils.toastLong(mActivity, qqLoginUserInfo.getMsg());
                }
            }
        }
    }

    /**
     * Registers the com.sp.ad receiver once; the null check keeps repeated onStart calls from
     * registering duplicates. onDestroy must receive the same activity, because Android
     * unregisters a receiver only from the context that registered it.
     */
    public void onStart(Activity activity) {
        if (mTencentADReceiver != null) {
            return;
        }
        mTencentADReceiver = new SPADReceiver();
        IntentFilter adFilter = new IntentFilter();
        adFilter.addAction("com.sp.ad");
        activity.registerReceiver(mTencentADReceiver, adFilter);
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {
        MainSDK.getJrttType();
    }

    public void onStop(Activity activity) {

    }

    /**
     * Cancels the anti-addiction Timer and unregisters the receiver; clearing both fields lets a
     * later onStart and startAntiAddiction set them up again.
     */
    public void onDestroy(Activity activity) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTencentADReceiver != null) {
            activity.unregisterReceiver(mTencentADReceiver);
            mTencentADReceiver = null;
        }
    }

    /**
     * Checks game data, init and login in that order, each failure broadcasting its own error code
     * (1001, 1002, 1003) and returning. Outside review mode with anti_addiction 1 and no real-name
     * auth, adult_verify_skip decides whether to pay, prompt or block; otherwise an enabled
     * anti_addiction asks the server first.
     */
    public void thirdPay(final String money, final String productName, final String orderNo) {
        if (null == mGameData) {
            XCommUtil.sendBroadcast(mActivity, "无法获取游戏信息请确认已经进入游戏[错误码: 1001]");
            return;
        }
        if (null == mGameParams) {
            XCommUtil.sendBroadcast(mActivity, "游戏没有初始化,请初始化之后再支付[错误码: 1002]");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            XCommUtil.sendBroadcast(mActivity, "您还没登陆,请登陆之后再支付[错误码: 1003]");
            return;
        }
        if (!MainSDK.isReview && mConfigInfo.getAnti_addiction() == 1 && !is_real_auth) {
            // Prompt for unverified users: confirm opens certification, and a successful result
            // only flips is_real_auth, so the player must start the payment again; the other
            // button pays anyway.
            final MainDialog dialog = new MainDialog(mActivity);
            dialog.setCancelIsGone(true);
            dialog.setTitleText("温馨提示");
            dialog.setTipText("根据国家相关规定,不可向未实名用户提供付费服务");
            dialog.setConfimText("实名认证");
            dialog.setOtherText("稍后认证");
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showCertification(new CertificationCallback() {
                        @Override
                        public void onResult(int status, String msg) {
                            if (status == 1) {
                                ToastUtils.toastLong(mActivity, "认证成功,您已可以进行付费");
                                is_real_auth = true;
                            }
                        }
                    });
                }
            });
            dialog.setOnOhterListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMainModel.thirdPay(mActivity, mGameData, username, money, productName, orderNo);
                    dialog.dismiss();
                }
            });
            int adult_verify_skip = mConfigInfo.getAdult_verify_skip();
            // -1 pays without prompting, 0 shows the prompt with the pay-anyway button, and 1
            // hides that button and blocks outside taps and every key except search so the prompt
            // cannot be skipped. Any other value does nothing.
            switch (adult_verify_skip) {
                case -1:
                    mMainModel.thirdPay(mActivity, mGameData, username, money, productName, orderNo);

                    break;
                case 0:
                    dialog.setOhterIsGone(false);
                    dialog.show();
                    break;
                case 1:
                    dialog.setOhterIsGone(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // 拦截除搜索键外的所有按键
                            return keyCode != KeyEvent.KEYCODE_SEARCH;
                        }
                    });
                    dialog.show();
                    break;
            }
        } else {
            if (mConfigInfo.getAnti_addiction() == 1) {

                // The server checks this amount; status 9 shows its message, 10 and 11 pay at
                // once, and any other status ends the attempt without feedback.
                mMainModel.getCertificationInfo(money, new CertificationInfoCallback() {
                    @Override
                    public void onResult(int status, int age, String msg) {
                        switch (status) {
                            case 9:
                                final MainDialog tipDialog = new MainDialog(mActivity);
                                tipDialog.setCancelIsGone(true);
                                tipDialog.setTitleText("温馨提示");
                                tipDialog.setTipText(msg);
                                tipDialog.setConfimText("确定");
                                tipDialog.setOtherText("确定");
                                tipDialog.setOhterIsGone(true);
                                tipDialog.setCanceledOnTouchOutside(false);
                                tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        return keyCode != KeyEvent.KEYCODE_SEARCH;
                                    }
                                });
                                // Read once when the response arrives; the confirm button pays
                                // only when it is 0, so with 1 the dialog just closes and no
                                // payment is made.
                                final int adult_verify_skip = mConfigInfo.getAdult_verify_skip();
                                tipDialog.setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                        if (0 == adult_verify_skip) {
                                            mMainModel.thirdPay(mActivity, mGameData, username, money, productName, orderNo);
                                        }
                                    }
                                });
                                // -1 skips the dialog and pays; 0 and 1 both show it, differing
                                // only in what confirm does.
                                switch (adult_verify_skip) {
                                    case 0:
                                        tipDialog.show();
                                        break;
                                    case -1:
                                        mMainModel.thirdPay(mActivity, mGameData, username, money, productName, orderNo);
                                        break;
                                    case 1:
                                        tipDialog.show();
                                        break;
                                }
                                break;
                            case 10:
                                mMainModel.thirdPay(mActivity, mGameData, username, money, productName, orderNo);
                                break;
                            case 11:
                                mMainModel.thirdPay(mActivity, mGameData, username, money, productName, orderNo);
                                break;
                        }
                    }
                });
            } else {
                mMainModel.thirdPay(mActivity, mGameData, username, money, productName, orderNo);
            }
        }
    }

    /**
     * 实名认证
     */
    public void showCertification(CertificationCallback callback) {
        // When is_real_auth is already true the callback is never invoked, so callers must not
        // wait on it in that case.
        if (is_real_auth) {
            ToastUtils.toastLong(mActivity, "您已实名认证!");
        } else {
            AccSecurityDialog dialog = new AccSecurityDialog(mActivity);
            dialog.setCertificationCallback(callback);
            dialog.show();
        }
    }

    public void getCertificationInfo(CertificationInfoCallback callback) {
        mMainModel.getCertificationInfo(callback);
    }

    /**
     * 退出
     */
    public void exit(final ExitListener exitListener) {
        // Without quit_copywriting from the config, default texts are used; otherwise the
        // configured tip and the localized sp_btn_assign confirm label. Both dismiss buttons
        // report 404, confirm reports 1 after clearing the float view, and setCancelable(false)
        // stops back from closing the dialog without any report.
        final MainDialog dialog = new MainDialog(mActivity);
        dialog.setCancelIsGone(true);
        dialog.setTitleText("退出");
        String copywriting = mConfigInfo.getQuit_copywriting();
        if (TextUtils.isEmpty(copywriting)) {
            dialog.setTipText("您累了么,是否要退出游戏休息一下?");
            dialog.setCancelText("继续游玩");
            dialog.setOtherText("继续游玩");
            dialog.setConfimText("休息一下");
        } else {
            dialog.setTipText(copywriting);
            dialog.setCancelText("取消");
            dialog.setOtherText("取消");
            dialog.setConfimText(mActivity.getString(XResourceUtil.getStringId(mActivity, "sp_btn_assign")));
        }
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != exitListener) {
                    exitListener.onExit(404, "继续游戏");
                }
            }
        });
        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != exitListener) {
                    exitListener.onExit(404, "继续游戏");
                }
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatManager.getInstance(mActivity).clean();
                dialog.dismiss();
                if (null != exitListener) {
                    exitListener.onExit(1, "游戏正在退出");
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public GameParams getGameParams() {
        return mGameParams;
    }


    public GameData getGameData() {
        return mGameData;
    }

    public boolean isVirtualDevices() {
        return isVirtualDevices;
    }


    public boolean isSupportH5() {
        return isSupportH5;
    }

    public boolean is_real_auth = false;


    public int getObtainedStatus() {
        return obtainedStatus;
    }

    public int getNativeStatus() {
        return nativeStatus;
    }

    /**
     * Stores the params before the request so a later paySys sees them. mGameParams is
     * dereferenced, so init has to run first.
     */
    public void verificationLogin(CPParams params, LoginCallback callback) {
        mCpParams = params;
        mMainModel.verificationLogin(mActivity, params, mGameParams.getReferer(), callback);
    }

    /**
     * 平台登录
     *
     * @param params
     * @param callback
     */
    public void platformLogin(CPParams params, LoginCallback callback) {
        // Same preconditions as verificationLogin: the params are kept for paySys, and init must
        // have built mGameParams.
        mCpParams = params;
        mMainModel.platformLogin(mActivity, params, mGameParams.getReferer(), callback);
    }

    /**
     * 请平台订单
     *
     * @param money       充值金额
     * @param orderNo     cp订单
     * @param productId   商品ID
     * @param productName 商品名字
     */
    public void reqPayOrder(final String money, final String orderNo, final String productId, final String productName, PayCallback payCallback) {
        // Delegates with null cpParams.
        reqPayOrder(money, orderNo, productId, productName, null, payCallback);
    }

    /**
     * 渠道订单
     *
     * @param money       充值金额
     * @param orderNo     cp订单
     * @param productId   商品ID
     * @param productName 商品名字
     */
    public void channelPayOrder(final String money, final String orderNo, final String productId, final String productName, PayCallback payCallback) {
        channelPayOrder(money, orderNo, productId, productName, null, payCallback);
    }


    /**
     * 请平台订单
     *
     * @param money       充值金额
     * @param orderNo     cp订单
     * @param productId   商品ID
     * @param productName 商品名字
     */
    public void reqPayOrder(final String money, final String orderNo, final String productId, final String productName, final CPParams cpParams, final PayCallback payCallback) {
        // paySys may return without calling back, after a toast about missing channel or server
        // data, in which case no order is made; otherwise the result is stored in payStatus before
        // updatePayInfo reads it.
        paySys(new PaySysResult() {
            @Override
            public void onResult(int result) {
                payStatus = result;
                updatePayInfo(money, orderNo, productId, productName, cpParams, payCallback);
            }
        });
    }

    /**
     * 渠道订单
     *
     * @param money       充值金额
     * @param orderNo     cp订单
     * @param productId   商品ID
     * @param productName 商品名字
     */
    public void channelPayOrder(final String money, final String orderNo, final String productId, final String productName, final CPParams cpParams, final PayCallback payCallback) {
        // Same gate as reqPayOrder, then channelPayInfo, which uses MainModel.channelPayOrder
        // instead of channelPay.
        paySys(new PaySysResult() {
            @Override
            public void onResult(int result) {
                payStatus = result;

                channelPayInfo(money, orderNo, productId, productName, cpParams, payCallback);
            }
        });
    }

    /**
     * Missing init is treated as fatal: after the toast a RuntimeException reaches the caller.
     * Missing channel params, or a server still at "-1" because no setGameData with dataType 1 or
     * 2 has run, only shows a toast and the callback is never invoked.
     */
    public void paySys(PaySysResult result) {
        if (null == mGameParams) {
            Toast.makeText(mActivity, "[错误码: 1002]游戏未能正常初始化,请重启游戏", Toast.LENGTH_SHORT).show();
            throw new RuntimeException("请初始化SDK");
        }

        if (null == mCpParams || TextUtils.isEmpty(mCpParams.getCpName())) {
            Toast.makeText(mActivity, "[错误码: 1004]无法获取渠道信息,请确认是否登陆", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mGameParams.get_server())
                || "-1".equals(mGameParams.get_server())) {
            Toast.makeText(mActivity, "[错误码: 1001]无法获取服务器信息,请重新登陆游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        mMainModel.paySys(mActivity, result);
    }

    /**
     * payStatus 0 sends a channel order with the cp name and data from the stored mCpParams plus
     * the current server; any other value takes the thirdPay path with its own checks. An empty
     * username broadcasts a login prompt instead.
     */
    private void updatePayInfo(String money, String orderNo, String productId, String productName, CPParams cpParams, PayCallback payCallback) {
        if (!TextUtils.isEmpty(username)) {
            if (0 == payStatus) {
                mMainModel.channelPay(mActivity, money, orderNo, productId, productName, cpParams, mCpParams.getCpName(), mCpParams.getCPData(),
                        username, mGameParams.get_server(), payCallback);
            } else {
                thirdPay(money, productName, orderNo);
            }
        } else {
            XCommUtil.sendBroadcast(mActivity, "您还没登陆,请登陆后支付");
        }
    }

    /**
     * Same decision as updatePayInfo, with MainModel.channelPayOrder as the 0 branch.
     */
    private void channelPayInfo(String money, String orderNo, String productId, String productName, CPParams cpParams, PayCallback payCallback) {
        if (!TextUtils.isEmpty(username)) {
            if (0 == payStatus) {
                mMainModel.channelPayOrder(mActivity, money, orderNo, productId, productName, cpParams, mCpParams.getCpName(), mCpParams.getCPData(),
                        username, mGameParams.get_server(), payCallback);
            } else {
                thirdPay(money, productName, orderNo);
            }
        } else {
            XCommUtil.sendBroadcast(mActivity, "您还没登陆,请登陆后支付");
        }
    }


    /**
     * For game id 100 the file is BASE_FILE_PATH + "/sp_100_login_sys.json". optInt yields 0 when
     * status is absent; malformed JSON is printed and leaves mLoginSys unchanged.
     */
    public void updateLoginSys() {
        String loginSysPath = FileManagerUtils.BASE_FILE_PATH + "/sp_" + mGameParams.getGameId() + "_login_sys.json";
        if (FileManagerUtils.exists(loginSysPath)) {
            String loginSys = FileManagerUtils.readFile(loginSysPath);
            try {
                JSONObject object = new JSONObject(loginSys);
                mLoginSys = object.optInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the status from MainModel.paySys; reqPayOrder and channelPayOrder treat 0 as the
     * channel route.
     */
    public interface PaySysResult {
        void onResult(int result);
    }

    /**
     * Any exception from the version request is printed and swallowed so the caller keeps running.
     */
    public void updataApk() {
        if (null != mMainModel) {
            try {
                mMainModel.requestVersionInfo(mActivity, mConfigInfo.getDownload_url());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered by onStart for the com.sp.ad action and unregistered by onDestroy; onReceive
     * takes no action on the broadcasts.
     */
    public class SPADReceiver extends BroadcastReceiver {

        public SPADReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * -1 after logout; in this class only logout writes it.
     */
    public int loginState = -1;
    /**
     * Set when a user confirms a non-logout anti-addiction dialog; while true, timerRun raises
     * neither the time-window nor the daily-limit dialog.
     */
    public boolean is_verify_skip = false;
    /**
     * 是否打开广告
     */
    public int isADConfig = 0;
    /**
     * Bounds of the restricted time window, refreshed from ConfigInfo on each tick and checked by
     * TimeUtils.isCurrentInTimeScope.
     */
    private String login_verify_start;
    private String login_verify_end;

    /**
     * 防沉迷
     */
    public void startAntiAddiction() {
        // No timer when SDK_CHANNEL parses to 1 and getLoginSys reports 0; that config value must
        // be numeric or parseInt throws.
        if (Integer.parseInt(MainSDK.getGameConfig().get("SDK_CHANNEL")) == 1 && getLoginSys() == 0) {
            return;
        }
        // One repeating task at a time: a running Timer is kept. It ends only when logout or
        // onDestroy cancels it.
        if (mTimer != null) {
            return;
        }
        mTimer = new Timer();
        // First tick after 1000 ms, then every litmitTimes × 1000 = 3000 ms on the Timer's
        // background thread, which is why showVerifySkip posts to the UI thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerRun();
            }
        }, 1000, litmitTimes * 1000);
    }

    /**
     * Per-tick step: adds litmitTimes seconds to the user's stored online time for current_date,
     * restarts the count on a new date, and raises the window or daily-limit dialog when due
     * before saving the record.
     */
    private void timerRun() {
        boolean isToday = false;
        long onlineTime = 0L;
        if (TextUtils.isEmpty(current_date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            current_date = sdf.format(new Date(System.currentTimeMillis()));
        }
        AntiAddiction add;
        try {
            // A failure reading the record recreates the AntiAddiction table with createTable's
            // if-not-exists flag set to true and reads once more.
            add = CommonUtil.getAntiAddiction(username);
        } catch (Exception e) {
            AntiAddictionDao.createTable(CommonUtil.getDaoSession().getDatabase(), true);
            add = CommonUtil.getAntiAddiction(username);
        }
        if (null != add) {
            // Same date continues today's count; a different date clears is_tip and starts the
            // record at 3 seconds for the new day.
            if (!TextUtils.isEmpty(add.getOnline_date()) && current_date.equals(add.getOnline_date())) {
                isToday = true;
            } else {
                add.setIs_tip(false);
                isToday = false;
                add.setOnline_date(current_date);
                onlineTime = litmitTimes;
                add.setOnline_time(onlineTime);
            }
            // onlineTime is the value before this tick and the record gets it plus 3. Example:
            // stored 5400 gives onlineTime 5400 and saves 5403.
            onlineTime = add.getOnline_time();
            add.setOnline_time(onlineTime + litmitTimes);
            // Daily limit in seconds: 90 × 60 = 5400 (1.5 hours), doubled to 180 × 60 = 10800 on
            // holidays.
            long time = 90 * 60;
            login_verify_start = MasterAPI.getInstance().getConfigInfo().getLogin_verify_start();
            login_verify_end = MasterAPI.getInstance().getConfigInfo().getLogin_verify_end();
            //跳过对应的时间段
            if (TimeUtils.isCurrentInTimeScope(login_verify_start, login_verify_end)) {
                Log.i(Constant.TAG, "处于时间段:--==内 ");
                if (!is_verify_skip) {
                    verifySkip(add, true);
                }
                return;
            } else {
                Log.i(Constant.TAG, "处于时间段外: ");
            }
            if (is_holiday == 1) {
                time = 180 * 60;
            }
            // A limit dialog needs today's count, onlineTime at or above the limit and a record
            // not yet tipped; on the first tick of a new day isToday is false, so none appears
            // then. With 5400 stored on a non-holiday, the dialog shows and the record is marked
            // tipped, so later ticks stay quiet.
            if (isToday) {
                if (onlineTime >= time) {
                    if (!add.isIs_tip() && !is_verify_skip) {
                        verifyOnline(add, false);
                    }
                }
            }
            Log.i(Constant.TAG, "在线时间: " + onlineTime + "    在线日期: " + current_date);
        } else {
            // The first tick for this user creates the record at 3 seconds without checking any
            // limit.
            add = new AntiAddiction();
            add.setUsername(username);
            add.setOnline_date(current_date);
            add.setOnline_time((long) litmitTimes);
        }
        // Persists the tick, including the is_tip flag set by showVerifySkip during this run.
        CommonUtil.saveAntiAddiction(add);
    }

    /**
     * Picks the daily-limit text by is_holiday (3 or 1.5 hours). Verified users get a confirm-only
     * dialog that logs out when adult_verify_skip is 1 and just closes when 0; unverified users
     * get the certification button and a confirm that closes. Other adult_verify_skip values show
     * nothing.
     */
    private void verifyOnline(AntiAddiction add, Boolean is_logout) {
        int adult_verify_skip = MasterAPI.getInstance().getConfigInfo().getAdult_verify_skip();
        switch (adult_verify_skip) {
            case 0:
                if (MasterAPI.getInstance().is_real_auth) {

                    if (is_holiday == 1) {
                        showVerifySkip(add, adult_verify_skip, true, true,
                                "根据国家相关规定，未成年用户每日游戏时间不得超过3小时", "确定", "",
                                false);
                    } else {
                        showVerifySkip(add, adult_verify_skip, true, true,
                                "根据国家相关规定，未成年用户每日游戏时间不得超过1.5小时", "确定", "",
                                false);
                    }

                } else {
                    if (is_holiday == 1) {
                        showVerifySkip(add, adult_verify_skip, false, true,
                                "根据国家相关规定，未实名用户每日游戏时间不得超过3小时", "稍后认证", "实名认证",
                                false);
                    } else {
                        showVerifySkip(add, adult_verify_skip, false, true,
                                "根据国家相关规定，未实名用户每日游戏时间不得超过1.5小时", "稍后认证", "实名认证",
                                false);
                    }


                }
                break;
            case 1:
                if (MasterAPI.getInstance().is_real_auth) {
                    if (is_holiday == 1) {
                        showVerifySkip(add, adult_verify_skip, true, true,
                                "根据国家相关规定，未成年用户每日游戏时间不得超过3小时", "确定", "",
                                true);
                    } else {
                        showVerifySkip(add, adult_verify_skip, true, true,
                                "根据国家相关规定，未成年用户每日游戏时间不得超过1.5小时", "确定", "",
                                true);
                    }
                } else {
                    if (is_holiday == 1) {
                        showVerifySkip(add, adult_verify_skip, false, true,
                                "根据国家相关规定，未实名用户每日游戏时间不得超过3小时", "稍后认证", "实名认证",
                                false);
                    } else {
                        showVerifySkip(add, adult_verify_skip, false, true,
                                "根据国家相关规定，未实名用户每日游戏时间不得超过1.5小时", "稍后认证", "实名认证",
                                false);
                    }
                }
                break;
        }
    }

    /**
     * Time-window dialog for verified users only, and only when is_logout is true;
     * adult_verify_skip 1 makes its confirm log out, 0 only closes it.
     */
    private void verifySkip(AntiAddiction add, Boolean is_logout) {
        int adult_verify_skip = MasterAPI.getInstance().getConfigInfo().getAdult_verify_skip();
        switch (adult_verify_skip) {
            case 0:
                if (MasterAPI.getInstance().is_real_auth && is_logout) {
                    showVerifySkip(add, adult_verify_skip, true, true,
                            "根据国家相关规定,每日22:00至次日8:00未成年的用户不可登录游戏", "确定", "",
                            false);
                }
                break;
            case 1:
                if (MasterAPI.getInstance().is_real_auth && is_logout) {
                    showVerifySkip(add, adult_verify_skip, true, true,
                            "根据国家相关规定,每日22:00至次日8:00未成年的用户不可登录游戏", "确定", ""
                            , true);
                }
                break;
        }
    }


    /**
     * 防沉迷提示弹窗
     */
    private void showVerifySkip(AntiAddiction add,
                                final int adult_verify_skip, final boolean btnOhterIsGone, final boolean btnCancelIsGone,
                                final String tip, final String btnConfimTip, final String btnOhterTip, final boolean is_logout) {
        // Posted to the UI thread because timerRun calls in from the Timer thread. The shared
        // dialog is created on first use; while it is showing, a new request is dropped, so ticks
        // every 3 seconds do not stack dialogs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == MasterAPI.getInstance().dialogForceLogout) {
                    MasterAPI.getInstance().dialogForceLogout = new MainDialog(mActivity);
                } else {
                    if (MasterAPI.getInstance().dialogForceLogout.isShowing()) {
                        return;
                    }
                }
                if (btnCancelIsGone) {
                    MasterAPI.getInstance().dialogForceLogout.setCancelIsGone(true);
                }
                if (btnOhterIsGone) {
                    MasterAPI.getInstance().dialogForceLogout.setOhterIsGone(true);
                }
                MasterAPI.getInstance().dialogForceLogout.setTitleText("温馨提示");
                MasterAPI.getInstance().dialogForceLogout.setConfimText(btnConfimTip);
                MasterAPI.getInstance().dialogForceLogout.setOtherText(btnOhterTip);
                MasterAPI.getInstance().dialogForceLogout.setTipText(tip);
                // Confirm with is_logout false sets is_verify_skip, silencing further timer
                // dialogs; with true it closes and logs out through MainController.
                MasterAPI.getInstance().dialogForceLogout.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!is_logout) {
                            is_verify_skip = true;
                            MasterAPI.getInstance().dialogForceLogout.dismiss();
                        } else {
                            MasterAPI.getInstance().dialogForceLogout.dismiss();
                            MainController.getInstance().logout();
                        }
                    }
                });

                // The other button logs a verified user out; an unverified user is sent to
                // certification, where result 404 closes this prompt unless adult_verify_skip is
                // 1, which keeps it up.
                MasterAPI.getInstance().dialogForceLogout.setOnOhterListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MasterAPI.getInstance().is_real_auth) {
                            MasterAPI.getInstance().dialogForceLogout.dismiss();
                            MainController.getInstance().logout();
                        } else {
                            showCertification(new CertificationCallback() {
                                @Override
                                public void onResult(int status, String msg) {
                                    switch (status) {
                                        case 1:
                                            ToastUtils.toastLong(mActivity, "认证成功");
                                            break;
                                        case 404:
                                            if (adult_verify_skip != 1) {
                                                MasterAPI.getInstance().dialogForceLogout.dismiss();
                                            }
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });

                // Consuming every key but search keeps back from closing the prompt.
                MasterAPI.getInstance().dialogForceLogout.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode != KeyEvent.KEYCODE_SEARCH;
                    }
                });
                MasterAPI.getInstance().dialogForceLogout.show();
            }

        });
        // Marked on the calling thread right away, before the posted dialog code runs, so the
        // record saved by timerRun already counts as tipped.
        add.setIs_tip(true);

    }

    /**
     * Requests the notice for this game id and app version; failures are ignored, and only a
     * payload with status 1 reaches showScrollText, posted to the UI thread since it adds windows
     * and dialogs.
     */
    public void startScrollText() {
        OkHttpParams params = new OkHttpParams();
        params.put("game_id", mGameParams.getGameId());
        params.put("version", XDeviceManager.getVersionName(mActivity));
        params.put("json", 1);
        OkHttp.getInstance(mActivity).post(Constant.SCROLL_TEXT_URL, params, new OKHttpCallback<Notice>() {
            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onSuccess(String msg, final Notice data) {
                if (data.getData() != null && data.getData().getStatus() == 1) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showScrollText(data.getData());
                        }
                    });
                }
            }
        });
    }

    /**
     * Created on first use, so callers never get null.
     */
    public PayOrder getPayOrder() {
        if (null == mPayOrder) {
            mPayOrder = new PayOrder();
        }
        return mPayOrder;
    }

    /**
     * In review mode obtainedStatus is returned as is; otherwise a non-zero obtainedStatus wins
     * and 0 falls back to the cached mLoginSys. Example: obtainedStatus 0 and cached status 2 give
     * 2.
     */
    public int getLoginSys() {
        if (MainSDK.isReview) {
            return this.obtainedStatus;
        }
        return obtainedStatus == 0 ? mLoginSys : obtainedStatus;
    }

    /**
     * Times are Unix seconds and nothing is shown outside [start_time, end_time). Example: start
     * 1000, end 1600, now 1300 gives endTime 300, so the marquee is removed after a 300000 ms
     * countdown. Type 1 is the overlay marquee, 2 a notice dialog, other types show nothing.
     */
    public void showScrollText(final Notice.DataBean data) {
        long nowTime = System.currentTimeMillis() / 1000;
        final long endTime = data.getEnd_time() - nowTime;
        if (nowTime >= data.getStart_time() && nowTime < data.getEnd_time()) {
            switch (data.getType()) {
                case 1:  // 公告跑马灯
                    View view = View.inflate(mActivity, XResourceUtil.getLayoutId(mActivity, "sp_marquee_text_layout"), null);
                    final MarqueeTextView scrollText = view.findViewById(XResourceUtil.getId(mActivity, "auto_scroll_text"));
                    final LinearLayout gotoWebview = view.findViewById(XResourceUtil.getId(mActivity, "goto_webview"));
                    final ImageView closeMarquee = view.findViewById(XResourceUtil.getId(mActivity, "close_marquee"));
                    // Whenever the listener reports false, the details link is hidden.
                    scrollText.setMarqueeScrollListener(new MarqueeTextView.MarqueeScrollListener() {
                        @Override
                        public void onScrollStatus(boolean onScrollStop) {
                            if (!onScrollStop) {
                                gotoWebview.setVisibility(View.GONE);
                            }
                        }
                    });
                    scrollText.setText(data.getNotice());
                    // Five scroll rounds at speed 80, started immediately.
                    scrollText.setCircleTimes(5);
                    scrollText.setSpeed(80);
                    scrollText.startScrollShow();
                    scrollText.run();

                    gotoWebview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XCommUtil.startWebViewActivity(mActivity, mActivity.getString(XResourceUtil.getStringId(mActivity, "title_bulletin")), data.getLink(), SPWebviewActivity.class);
                        }
                    });

                    // Closing removes the overlay right away; the countdown later checks getParent
                    // so it does not remove the view a second time.
                    closeMarquee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoWebview.setVisibility(View.GONE);
                            mManager.removeView(view);
                        }
                    });

                    mManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                    // Attached through WindowManager as LAST_APPLICATION_WINDOW, full width at the
                    // top centre; FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let keys and outside
                    // touches keep going to the game.
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.LAST_APPLICATION_WINDOW, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);


                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    mManager.addView(view, params);

                    // Counts down the notice's remaining seconds in milliseconds; only onFinish
                    // acts.
                    new CountDownTimer(endTime * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            gotoWebview.setVisibility(View.GONE);
                            // 跑马灯可能已被用户关闭
                            if (view.getParent() != null) {
                                mManager.removeView(view);
                            }
                        }
                    }.start();

                    break;
                case 2: //弹窗公告
                    // Notice dialog with one details button that opens the link in
                    // SPWebviewActivity and then closes; it can also be dismissed with back.
                    final MainDialog dialog = new MainDialog(mActivity);
                    dialog.setCancelIsGone(true);
                    dialog.setOhterIsGone(true);
                    dialog.setTipText(data.getNotice());
                    dialog.setTitleText("公告");
                    dialog.setConfimText("查看详情");
                    dialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XCommUtil.startWebViewActivity(mActivity, mActivity.getString(XResourceUtil.getStringId(mActivity, "title_bulletin")), data.getLink(), SPWebviewActivity.class);
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(true);
                    dialog.show();
                    break;
            }
        }
    }
}
