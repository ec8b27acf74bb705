/*
 * A dialog base class that hosts a WebView page described by a Bundle holding a title, a URL, a
 * JavaScript interface name, a cache flag and optional HEADER JSON. onCreate reads the bundle,
 * configures the WebView, registers a broadcast receiver for mJSAction and loads the URL, either
 * as a GET or, when HEADER is present, as a POST of URL-encoded form fields. After each forward
 * page load, the page's cookies are copied into the SDK's PersistentCookieStore. File-chooser
 * requests from the page wait in two callback fields until a "file_select" broadcast delivers the
 * result. Subclasses supply the JavaScript bridge and handle all other broadcasts.
 */
package com.sp.channel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.activity.WebViewActivity;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.PersistentCookieStore;
import com.sp.sdk.utils.Base64Util;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class PWebViewDialog extends BaseDialog {
    /**
     * Static, so one listener is shared by every instance; onBackPressed reports to it.
     */
    protected static WebViewActivity.WebViewListener mWebViewListener;
    private ProgressBar bar;
    protected WebView mWebView;
    protected Context mContext;
    private BroadcastReceiver mBroadcastReceiver;
    private String mWxReferer;

    public static final String TITLE_TEXT_TAG = "title_text"; // 标题头，默认为空，当为空时隐藏头部
    public static final String URL_TAG = "url"; // 桌面webview访问Url
    public static final String JAVASCRIPT_INTERFACE_TAG = "Javascript_Interface"; // Javascript 注入调用名称
    public static final String LOAD_CACHE = "load_cache"; // 是否加载缓存
    public static final String WX_REFERER = "WX_REFERER";
    // 图片/文件选择的请求码
    public static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * Form body built from the HEADER JSON; it stays empty when no usable header is supplied.
     */
    private String mPostQuest = "";
    public static final String HEADER = "header";
    /**
     * Action action_js_callback_result
     */
    public static final String mJSAction = "action_js_callback_result";
    protected Bundle mBundle;
    /**
     * Set by onKeyDown just before goBack and cleared after the next onPageFinished, so stepping
     * back in history does not copy cookies again.
     */
    private boolean isGoBack = false;

    // 回调文件选择请求码
    protected ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * Pending page upload callbacks. At most one of each is kept, and each is set to null once it
     * has received a value.
     */
    protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
    // 文件上传类型，默认图片
    protected String mUploadableFileTypes = "image/*";


    private TextView mTitleText;
    private String mTitle;
    private RelativeLayout mTitleParent;
    private ImageView mTxtClose;

    /**
     * The bundle must be non-null, because onCreate reads every setting from it.
     */
    public PWebViewDialog(Context mContext, Bundle bundle) {
        super(mContext, true);
        this.mContext = mContext;
        mBundle = bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // An empty or missing title hides the title bar, and onReceivedTitle then fills the title
        // text from the page.
        mTitle = mBundle.getString(TITLE_TEXT_TAG);
        if (TextUtils.isEmpty(mTitle)) {
            mTitleParent.setVisibility(View.GONE);
        }else{
            mTitleParent.setVisibility(View.VISIBLE);
        }

        mWxReferer = MainSDK.getSdkBaseConfig().get(WX_REFERER);

        // Example: {"a":"1 2","b":"x"} becomes "a=1+2&b=x". Each value is URL-encoded as UTF-8 and
        // the pairs are joined with "&" in iterator order. If the header is missing or cannot be
        // parsed, control lands in the catch and mPostQuest keeps whatever was built so far.
        String json_header = mBundle.getString(HEADER);
        try {
            JSONObject header = new JSONObject(json_header);
            Iterator<String> iterator = header.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = header.getString(key);// 获取值
                value = URLEncoder.encode(value, "UTF-8");
                if (TextUtils.isEmpty(mPostQuest)) {
                    mPostQuest = key + "=" + value;
                } else {
                    mPostQuest = mPostQuest + "&" + key + "=" + value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTitleText.setText(mTitle);
        String url = mBundle.getString(URL_TAG);
        String javascript_interface = mBundle
                .getString(JAVASCRIPT_INTERFACE_TAG);
        WebSettings webSettings = mWebView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 开启DOM storage API 功能，在webview中需要使用这个功能使用Local Storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBlockNetworkImage(false);// 加载网络图片
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启APP Caches 功能
        webSettings.setAppCacheEnabled(true);
        // 开启数据库功能
        webSettings.setDatabaseEnabled(true);

        // 设置是否加载缓存,加载缓存 LOAD_DEFAULT,不加载缓存 LOAD_NO_CACHE
        //加载缓存必须传入true bundle.putBoolean(PWebViewDialog.LOAD_CACHE, true);
        boolean isLoadCache = mBundle.getBoolean(LOAD_CACHE, false);
        if (isLoadCache) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // The subclass bridge is installed only when an interface name is supplied.
        if (!TextUtils.isEmpty(javascript_interface)) {
            setJSMethod();
        }

        // Every broadcast is forwarded to onBroadcastReceiver, including "file_select" ones after
        // they have answered the upload callbacks.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("file_select".equals(intent.getStringExtra("type"))) {
                    onFileSelect(intent.getIntExtra("resultCode", Activity.RESULT_CANCELED), intent.getParcelableExtra("data"));
                }
                onBroadcastReceiver(intent);
            }
        };
        // From API 33 a receiver flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(mJSAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(mJSAction));
        }

        // "logTime" holds the time of the last cache clear in milliseconds, and the cast requires
        // a stored Long. With the 0L default, the first dialog always clears the cache. After
        // that, the cache is wiped and the timestamp reset only when more than 86,400,000 ms (24
        // hours) have passed.
        Long lastTime = (Long) XPreferenceUtil.getPreference(mContext, "logTime", 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime > 24 * 60 * 60 * 1000) {// 若大于1天清除缓存
            mWebView.clearCache(true);
            XPreferenceUtil.savePreference(mContext, "logTime", System.currentTimeMillis());
        }

        // Downloads are not saved inside the dialog: the link is handed to an external viewer and
        // the dialog closes, which also unregisters the receiver.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
                PWebViewDialog.this.dismiss();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Copies the cookies the WebView holds for this URL into the shared cookie store.
                // Example: "sid=1; uid=2" splits into "sid=1" and "uid=2", and each is trimmed,
                // built into a cookie and stored under the URL's host.
                if (!isGoBack) {//回退时不重新设置cookie
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookieStr = cookieManager.getCookie(url);
                    if (!TextUtils.isEmpty(cookieStr)) {
                        String[] cokArray = cookieStr.split(";");
                        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
                        for (String cookie : cokArray) {
                            cookie = cookie.trim();
                            cookieStore.add(CommonUtil.getHost(url), OkHttp.cookieBuild(url, cookie));
                        }
                    }
                }
                // Reset on every finished page, so only the first load after a back step skips the
                // cookie copy.
                isGoBack = false;
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // While loading, the bar is shown with the current percent; at 100 it is hidden.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title replaces the header text only when the bundle supplied no title.
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleText.setText(title);
                }
            }

            // These older single-file hooks all lead to openFileInput with single selection, and
            // the chooser then filters by mUploadableFileTypes.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileInput(uploadMsg, null, false);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true keeps filePathCallback until it is answered later through
                // onFileSelect or a newer request; multi-select is requested only when the page
                // asks for MODE_OPEN_MULTIPLE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    openFileInput(null, filePathCallback, fileChooserParams
                            .getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
                } else {
                    return false;
                }
                return true;
            }
        });

        if (TextUtils.isEmpty(json_header)) {
            mWebView.loadUrl(url);
        } else {
            try {
                mWebView.postUrl(url, mPostQuest.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 申请打开文件
     *
     * @param fileUploadCallbackFirst  单选文件回调
     * @param fileUploadCallbackSecond 多选文件回调
     * @param multipleSelect           是否多选
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void openFileInput(final ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond, boolean multipleSelect) {
        // A callback still pending from an earlier request is answered with null before the field
        // is replaced, so the page is not left waiting forever.
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;

        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = fileUploadCallbackSecond;

        // mContext must be an Activity or the cast below throws. onFileSelect runs only when a
        // mJSAction broadcast with type "file_select" arrives, so the chooser result has to come
        // back that way.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 如果打开多选文件并且SDK版本大于等于18
        if (multipleSelect
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 打开多选文件
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // 指定可选文件类型
        intent.setType(mUploadableFileTypes);
        ((Activity) mContext).startActivityForResult(
                Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE_PICKER);
    }

    /**
     * 文件选择结果交给网页的上传回调; 取消时回传 null
     */
    private void onFileSelect(int resultCode, Intent data) {
        // A cancelled pick, or one with no data, yields null. A picked file is passed as one Uri,
        // or as a one-element array to the multi-select callback. Both fields are then cleared, so
        // the next request starts fresh.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(uri);
            mFileUploadCallbackFirst = null;
        }
        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mFileUploadCallbackSecond = null;
        }
    }

    /**
     * @param intent BroadcastReceiver的内容
     */
    public abstract void onBroadcastReceiver(Intent intent);

    /**
     * 设置JS其他调用方法
     */
    public abstract void setJSMethod();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the dialog's own back handling, the shared listener, if one is set, receives code
        // 404 and a fixed message.
        if (mWebViewListener != null) {
            mWebViewListener.onFinish(404,"必须行实名身份认证，才能正常登录游戏。");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both Base64 constants are decoded on every key event. When the current URL starts with
        // the first or contains the second, back skips WebView history and goes straight to the
        // dialog's default handling.
        String alipay = "aHR0cHM6Ly9tY2xpZW50LmFsaXBheS5jb20v";
        alipay = Base64Util.decode(alipay, "");
        String qq = "aHR0cHM6Ly9hLmFwcC5xcS5jb20vby9zaW1wbGUuanNwP3BrZ25hbWU9Y29tLnRlbmNlbnQubW0jb3BlbmVk";
        qq = Base64Util.decode(qq, "");

        String url = mWebView.getUrl();
        if (url != null && (url.startsWith(alipay) || url.contains(qq))) {
            //返回不会导致webview return到上一页,直接结束该网页避免返回后网页出错
            return super.onKeyDown(keyCode, event);
        } else {
            // Otherwise back steps through page history while there is any, and sets isGoBack so
            // the next onPageFinished does not copy cookies again.
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                isGoBack = true;
                mWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The receiver is unregistered once and then set to null, so a repeated dismiss does
        // nothing. An IllegalArgumentException from a receiver that is not registered is printed
        // and ignored.
        if (mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void setListener() {
        // The close image behaves like the back key, including the listener callback.
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_pwebview_dialog");
        // Cancelable, so back closes the dialog, but taps outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        // Ids are resolved by name, so these views must exist in "sp_pwebview_dialog".
        mWebView = findViewById(XResourceUtil.getId(mContext, "game_server_webview"));
        mTxtClose = findViewById(XResourceUtil.getId(mContext, "back"));
        bar = findViewById(XResourceUtil.getId(mContext, "myProgressBar"));
        mTitleText = findViewById(XResourceUtil.getId(mContext, "title_text"));
        mTitleParent = findViewById(XResourceUtil.getId(mContext, "game_server_title"));
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
    }

    public void changeOrientation() {

    }

}
