/*
 * Sends each SDK call to the platform as a POST form to a URL held by InitSdkUrl. Every form
 * starts with the game id, referer, device IMEI and SDK version that params() reads from
 * MasterAPI. Each call passes an anonymous Request subclass: the client's callback is moved to the
 * main thread, status 0 reaches onResult, and any other status reaches onError, which toasts the
 * message unless overridden. Results are stored on MasterAPI (config, ad config, repack data,
 * username and login state, pay order) and handed to the caller's callback. thirdPay makes no
 * request and opens the pay web page instead.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.activity.WebViewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ADConfigCallback;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XResourceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every request of the SDK to the platform server. Answers are JSON with "status" (0 = success),
 * "msg" and "data"; callers get them on the main thread.
 */
public class MainModel {

    /**
     * Shared by all Request subclasses, which are inner classes that reach it through the
     * enclosing MainModel. It parses data members and whole answers into entity classes, and
     * serializes the pay page's fields.
     */
    private final Gson mGson = new Gson();

    /**
     * Status 0 goes to onResult; another status, or a failed request (-1), goes to onError, which
     * shows the message.
     */
    abstract class Request extends OKHttpCallback<JsonObject> {
        /**
         * Used both to get the OkHttp instance in post and as the toast's context in onError.
         */
        final Context mContext;

        Request(Context context) {
            mContext = context;
        }

        /**
         * Runs on the main thread, and the answer must carry a numeric status.
         * getCertificationInfo overrides this so that every status goes to its callback.
         */
        void onAnswer(JsonObject json) {
            int status = json.get("status").getAsInt();
            if (status == 0) {
                onResult(json);
            } else {
                onError(status, msg(json));
            }
        }

        /**
         * Empty by default, so calls that only report to the server, such as active or enterRole,
         * do nothing on success.
         */
        void onResult(JsonObject json) {
        }

        /**
         * Subclasses that override this call super first, so the toast still appears before their
         * caller hears of the failure.
         */
        void onError(int status, String msg) {
            ToastUtils.toastLong(mContext, msg);
        }

        @Override
        public void onSuccess(String body, final JsonObject json) {
            // The answer is posted to the main Looper so that onAnswer can update MasterAPI, show
            // dialogs and toast from the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onAnswer(json);
                }
            });
        }

        @Override
        public void onFailure(final Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // -1 stands for a request that got no answer, such as a timeout. The toast
                    // shows the exception text after the prefix.
                    onError(-1, "网络请求失败: " + e.getMessage());
                }
            });
        }
    }

    private static String msg(JsonObject json) {
        // A missing msg key gives an empty string.
        return json.has("msg") ? json.get("msg").getAsString() : "";
    }

    private <T> T data(JsonObject json, Class<T> cls) {
        // Maps only the data member into cls; Gson returns null when data is missing.
        return mGson.fromJson(json.get("data"), cls);
    }

    private static InitSdkUrl urls() {
        return InitSdkUrl.getInstance();
    }

    private static OkHttpParams params() {
        // Read on every call, so changes to MasterAPI's game parameters reach later requests.
        // OkHttpParams keeps insertion order, so these four fields come first in each form.
        GameParams game = MasterAPI.getInstance().getGameParams();
        return new OkHttpParams().put("game_id", game.getGameId()).put("referer", game.getReferer())
                .put("device_imei", game.getDevice_imei()).put("sdk_version", MasterAPI.SDK_VERSION);
    }

    private static OkHttpParams roleParams(GameData data, String username) {
        // Role fields follow the common ones. level and other non-strings are sent as their
        // String.valueOf text.
        return params().put("username", username).put("server", data.getServerid()).put("role_id", data.getRole_id())
                .put("role_name", data.getRole_name()).put("level", data.getLevel());
    }

    private void post(String url, OkHttpParams params, Request request) {
        // The client is looked up for the request's context on every call, and the Request is its
        // callback.
        OkHttp.getInstance(request.mContext).post(url, params, request);
    }

    /**
     * The username and token come from the nested user object; the status, session id, msg and
     * timestamp come from the top level of the answer.
     */
    private static LoginResult loginResult(LoginUserInfo info) {
        LoginResult result = new LoginResult();
        result.setStatus(info.getStatus());
        result.setUsername(info.getUser().getUsername());
        result.setSession_id(info.getSession_id());
        result.setToken(info.getUser().getToken());
        result.setMsg(info.getMsg());
        result.setTimestamp(info.getTimestamp());
        return result;
    }

    /**
     * 游戏配置
     */
    public void requestConfig(Activity activity) {
        post(urls().CONFIG_URL, params(), new Request(activity) {
            @Override
            void onResult(JsonObject json) {
                ConfigInfo info = data(json, ConfigInfo.class);
                MasterAPI api = MasterAPI.getInstance();
                // Keeps the whole config, and also copies the holiday flag, current date and
                // native status into their own MasterAPI fields.
                api.setConfigInfo(info);
                api.setIs_holiday(info.getIs_holiday());
                api.setCurrent_date(info.getCurrent_date());
                api.nativeStatus = info.getNative_status();
            }
        });
    }

    public void getADConfig(Activity activity, final ADConfigCallback callback) {
        post(urls().AD_CONFIG_URL, params(), new Request(activity) {
            @Override
            void onResult(JsonObject json) {
                // The ad config is stored before the callback runs, so the callback can already
                // read it; the callback itself gets only the msg text.
                MasterAPI.getInstance().setAdvertiseConfig(data(json, AdvertiseConfig.class));
                callback.onResult(msg(json));
            }
        });
    }

    /**
     * 激活
     */
    public void active(Activity activity) {
        // Nothing happens on success. The empty Request only toasts when the server rejects the
        // activation or the request fails.
        post(urls().ACTIVE_URL, params(), new Request(activity) {
        });
    }

    public void validUser(Activity activity, String extension, int type) {
        // type is sent as decimal text, so 2 becomes "2".
        post(urls().VALID_USER_URL, params().put("username", MasterAPI.getInstance().getUsername())
                .put("extension", extension).put("type", type), new Request(activity) {
        });
    }

    public void enterRole(Activity activity, GameData data) {
        post(urls().ENTER_ROLE_URL, roleParams(data, MasterAPI.getInstance().getUsername()), new Request(activity) {
        });
    }

    public void enterdata(Activity activity, GameData data, String username) {
        // Unlike enterRole and enterLevel, the username comes from the caller rather than from
        // MasterAPI.
        post(urls().ENTER_DATA_URL, roleParams(data, username), new Request(activity) {
        });
    }

    public void enterLevel(Activity activity, GameData data) {
        post(urls().ENTER_LEVEL_URL, roleParams(data, MasterAPI.getInstance().getUsername()), new Request(activity) {
        });
    }

    public void rewardConfig(Activity activity, GameData data, final RewardCallback callback) {
        post(urls().REWARD_CONFIG_URL, roleParams(data, MasterAPI.getInstance().getUsername()), new Request(activity) {
            @Override
            void onResult(JsonObject json) {
                // Parses the whole answer into RepackBean, not only data. Its data part is stored
                // on MasterAPI before the callback runs.
                RepackBean bean = mGson.fromJson(json, RepackBean.class);
                MasterAPI.getInstance().setRepackData(bean.getData());
                callback.onResult(bean);
            }
        });
    }

    /**
     * H5 收银台: the page gets the order as POST fields.
     */
    public void thirdPay(Activity activity, GameData data, String username, String money, String productName, String orderNo) {
        // No request is made here. The fields go to SPWebviewActivity as a single JSON string in
        // the HEADER extra.
        GameParams game = MasterAPI.getInstance().getGameParams();
        Map<String, String> header = new LinkedHashMap<>();
        header.put("game_id", game.getGameId());
        header.put("referer", game.getReferer());
        header.put("username", username);
        // The server comes from the game parameters, not from data; the role id is the only field
        // taken from data.
        header.put("server", game.get_server());
        header.put("role_id", data.getRole_id());
        header.put("money", money);
        header.put("product_name", productName);
        header.put("order_no", orderNo);
        Intent intent = new Intent(activity, SPWebviewActivity.class);
        // The title is the app's string resource named "pay", looked up by name at run time.
        intent.putExtra(WebViewActivity.TITLE_TEXT_TAG, activity.getString(XResourceUtil.getStringId(activity, "pay")));
        intent.putExtra(WebViewActivity.URL_TAG, urls().THIRD_PAY_URL);
        intent.putExtra(WebViewActivity.HEADER, mGson.toJson(header));
        activity.startActivity(intent);
    }

    public void getCertificationInfo(CertificationInfoCallback callback) {
        // A null money leaves the money field out of the form.
        getCertificationInfo(null, callback);
    }

    /**
     * The answer's status is the result itself: 9 no real name (or, with money, a minor over the
     * limit), 10 minor, 11 adult.
     */
    public void getCertificationInfo(String money, final CertificationInfoCallback callback) {
        OkHttpParams params = params().put("username", MasterAPI.getInstance().getUsername());
        if (money != null) {
            params.put("money", money);
        }
        // This overload has no Activity parameter, so it uses MasterAPI's getActivity() as the
        // context for the client and for the network-failure toast.
        post(urls().CERTIFICATION_INFO_URL, params, new Request(MasterAPI.getInstance().getActivity()) {
            @Override
            void onAnswer(JsonObject json) {
                // Overriding onAnswer sends every status to the callback without a toast, and a
                // missing age is reported as 0. A failed request still goes to the default
                // onError, which only toasts and does not call this callback.
                callback.onResult(json.get("status").getAsInt(), json.has("age") ? json.get("age").getAsInt() : 0, msg(json));
            }
        });
    }

    public void verificationLogin(Activity activity, CPParams params, String referer, LoginCallback callback) {
        // The two login checks differ only in their endpoint.
        checkLogin(urls().VERIFY_LOGIN_URL, activity, params, referer, callback);
    }

    public void platformLogin(Activity activity, CPParams params, String referer, LoginCallback callback) {
        checkLogin(urls().PLATFORM_LOGIN_URL, activity, params, referer, callback);
    }

    /**
     * The server checks the channel's token; the user it names becomes the logged-in one.
     */
    private void checkLogin(String url, Activity activity, CPParams params, String referer, final LoginCallback callback) {
        // referer is put a second time, which replaces the game's referer value from params()
        // while keeping that key's first position in the form.
        post(url, params().put("cp_name", params.getCpName()).put("cp_data", params.getCPData()).put("referer", referer),
                new Request(activity) {
                    @Override
                    void onResult(JsonObject json) {
                        LoginUserInfo info = mGson.fromJson(json, LoginUserInfo.class);
                        // The username and loginState 1 are set before the callback runs, so the
                        // game already counts as logged in when onSuccess arrives.
                        MasterAPI.getInstance().setUsername(info.getUser().getUsername());
                        MasterAPI.getInstance().loginState = 1;
                        if (callback != null) {
                            callback.onSuccess(loginResult(info));
                        }
                    }

                    @Override
                    void onError(int status, String msg) {
                        // super keeps the toast. The callback then gets the server status, or -1
                        // for a failed request.
                        super.onError(status, msg);
                        if (callback != null) {
                            callback.onFailure(status, msg);
                        }
                    }
                });
    }

    /**
     * Account login of the native dialog.
     */
    public void login(Context context, String username, String password, final SPCallback<LoginResult> callback) {
        post(urls().LOGIN_URL, params().put("username", username).put("password", password), new Request(context) {
            @Override
            void onResult(JsonObject json) {
                // Unlike checkLogin, this neither stores the username nor sets loginState. The
                // callback gets code 1 and the parsed result.
                callback.onSuccess(1, loginResult(mGson.fromJson(json, LoginUserInfo.class)));
            }

            @Override
            void onError(int status, String msg) {
                super.onError(status, msg);
                // Only the status reaches this callback; the message appears only in the toast.
                callback.onFailure(status);
            }
        });
    }

    /**
     * 实名认证 of the logged-in user; only success reaches the callback.
     */
    public void realName(Context context, String realName, String idCard, final CertificationCallback callback) {
        post(urls().REAL_NAME_URL, params().put("username", MasterAPI.getInstance().getUsername())
                .put("real_name", realName).put("id_card", idCard), new Request(context) {
            @Override
            void onResult(JsonObject json) {
                // The callback gets code 1 with the server's msg.
                callback.onResult(1, msg(json));
            }
        });
    }

    public void paySys(Activity activity, final MasterAPI.PaySysResult result) {
        post(urls().PAY_SYS_URL, params().put("username", MasterAPI.getInstance().getUsername()), new Request(activity) {
            @Override
            void onResult(JsonObject json) {
                // data must hold an integer pay_status, and that value is the only thing passed
                // on.
                result.onResult(json.getAsJsonObject("data").get("pay_status").getAsInt());
            }
        });
    }

    /**
     * 平台订单
     */
    public void channelPay(Activity activity, String money, String orderNo, String productId, String productName, CPParams cpParams,
                           String cpName, String cpData, String username, String server, PayCallback payCallback) {
        order(false, activity, money, orderNo, productId, productName, cpParams, cpName, cpData, username, server, payCallback);
    }

    /**
     * 渠道订单; the order is also kept as MasterAPI's pay order.
     */
    public void channelPayOrder(Activity activity, String money, String orderNo, String productId, String productName, CPParams cpParams,
                                String cpName, String cpData, String username, String server, PayCallback payCallback) {
        order(true, activity, money, orderNo, productId, productName, cpParams, cpName, cpData, username, server, payCallback);
    }

    private void order(final boolean channel, Activity activity, String money, String orderNo, String productId, String productName,
                       CPParams cpParams, String cpName, String cpData, String username, String server, final PayCallback payCallback) {
        // channel sets the type field: "channel" for channelPayOrder and "platform" for
        // channelPay.
        OkHttpParams params = params().put("type", channel ? "channel" : "platform").put("money", money)
                .put("cp_order_no", orderNo).put("product_id", productId).put("product_name", productName)
                .put("cp_name", cpName).put("cp_data", cpData).put("username", username).put("server", server);
        if (cpParams != null) {
            // Without cpParams, the form simply has no channel_code or extra_params.
            params.put("channel_code", cpParams.getCpName()).put("extra_params", cpParams.getCPData());
        }
        post(urls().ORDER_URL, params, new Request(activity) {
            @Override
            void onResult(JsonObject json) {
                PayOrder order = data(json, PayOrder.class);
                // Only channel orders are stored on MasterAPI; both kinds reach payCallback.
                if (channel) {
                    MasterAPI.getInstance().setPayOrder(order);
                }
                payCallback.onResult(order);
            }
        });
    }

    /**
     * A newer version on the server asks the user to update from its download URL (or the
     * config's).
     */
    public void requestVersionInfo(final Activity activity, final String downloadUrl) {
        // The installed app's version name is sent to the server and also compared with the
        // server's answer.
        final String current = XDeviceManager.getVersionName(activity);
        post(urls().VERSION_URL, params().put("version", current), new Request(activity) {
            @Override
            void onResult(JsonObject json) {
                JsonObject data = json.getAsJsonObject("data");
                String version = data.get("version_name").getAsString();
                // When the server's version is equal or older, the method ends here without a
                // dialog.
                if (!isNewer(version, current)) {
                    return;
                }
                // The server's download_url takes precedence; the caller's URL is used when data
                // has none.
                final String url = data.has("download_url") ? data.get("download_url").getAsString() : downloadUrl;
                final MainDialog dialog = new MainDialog(activity);
                dialog.setCancelIsGone(true);
                dialog.setOhterIsGone(true);
                dialog.setTitleText("版本更新");
                dialog.setTipText("发现新版本 " + version + ", 请更新后继续游戏");
                dialog.setConfimText("立即更新");
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog closes first, then the URL is opened through an ACTION_VIEW
                        // intent.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers.
     */
    static boolean isNewer(String version, String current) {
        // split takes a regex, so the dot is escaped. Every part must be a plain integer, or
        // parseInt throws NumberFormatException.
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0, so "1.2" and "1.2.0" compare as equal.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                // The first differing part decides. For "1.10" against "1.9", 1 equals 1, then 10
                // > 9 gives true, which a plain string comparison would get backwards.
                return x > y;
            }
        }
        // All parts are equal, so the version is not newer.
        return false;
    }
}
