/*
 * Shows a web page in an abstract activity and ties it to the rest of the SDK. processLogic reads
 * a title, URL, optional JSON header, cache flag and JS-interface tag from the launching Intent,
 * and uses the views bound in findViewById. It then configures the WebView and either GETs the URL
 * or POSTs the header fields as a form body. A receiver for "action_js_callback_result" broadcasts
 * lets other components close the page, go back, sync cookies or push a result into a page
 * function; every broadcast is then passed to the subclass's onBroadcastReceiver. The
 * WebViewClient sends certain URLs to external apps or closes the page, and the static listener is
 * told the outcome when verification reports back or the user backs out.
 */
package com.sp.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.PersistentCookieStore;
import com.sp.sdk.utils.Base64Util;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply setJSMethod, which runs only when the Intent carries a non-empty
 * JAVASCRIPT_INTERFACE_TAG, and onBroadcastReceiver, which runs for every broadcast after the
 * built-in handling.
 */
public abstract class WebViewActivity extends BaseActivity {
  public static final String HEADER = "header";
  
  public static final String JAVASCRIPT_INTERFACE_TAG = "Javascript_Interface";
  
  public static final String LOAD_CACHE = "load_cache";
  
  public static final String TITLE_TEXT_TAG = "title_text";
  
  public static final String URL_TAG = "url";
  
  public static final String WX_REFERER = "WX_REFERER";
  
  public static final String mJSAction = "action_js_callback_result";
  
  /**
   * Static, so one listener is shared by every instance. It receives the status and message of an
   * "idcard_verify" broadcast, or 404 with a fixed message from onBackPressed.
   */
  protected static WebViewListener mWebViewListener;
  
  BroadcastReceiver mBroadcastReceiver;
  
  private ProgressBar bar;
  
  /**
   * Set to true just before each goBack so that the next onPageFinished skips saving cookies.
   * onPageFinished resets it after every load.
   */
  private boolean isGoBack = false;
  
  /**
   * Starts empty so the first pair is written without a leading '&'.
   */
  private String mPostQuest = "";
  
  private String mTitle;
  
  private TextView mTitleText;
  
  private RelativeLayout mTitleParent;
  
  private ImageView mTxtClose;
  
  protected DWebView mWebView;
  
  /**
   * Seeded from the SDK config and replaceable by a "wx_referer" broadcast. It is sent as the
   * Referer header on the loads that need one.
   */
  private String mWxReferer;
  
  protected void getExtraParams() {}
  
  protected void loadViewLayout() {
    setContentView(XResourceUtil.getLayoutId(this, "sp_webview_common"));
  }
  
  protected void findViewById() {
    this.mWebView = findViewById(XResourceUtil.getId(this, "game_server_webview"));
    this.mTxtClose = findViewById(XResourceUtil.getId(this, "back"));
    this.bar = findViewById(XResourceUtil.getId(this, "myProgressBar"));
    this.mTitleText = findViewById(XResourceUtil.getId(this, "title_text"));
    this.mTitleParent = findViewById(XResourceUtil.getId(this, "game_server_title"));
  }
  
  public void onClick(View v) {}
  
  protected void processLogic() {
    this.mTitle = getIntent().getStringExtra(TITLE_TEXT_TAG);
    // With no title extra the bar is hidden, and onReceivedTitle later fills the text from the
    // page's own title.
    if (TextUtils.isEmpty(this.mTitle)) {
      this.mTitleParent.setVisibility(View.GONE);
    } else {
      this.mTitleParent.setVisibility(View.VISIBLE);
    } 
    this.mWxReferer = MainSDK.getSdkBaseConfig().get(WX_REFERER);
    String header = getIntent().getStringExtra(HEADER);
    try {
      // Turn the JSON header into a URL-encoded POST body
      JSONObject jsonObject = new JSONObject(header);
      Iterator<String> keys = jsonObject.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        String value = jsonObject.getString(key);
        // Only values are encoded, not keys. For example, {"a":"x y","b":"1"} yields "a=x+y&b=1",
        // with pairs in the order JSONObject.keys() returns them.
        value = URLEncoder.encode(value, "UTF-8");
        if (TextUtils.isEmpty(this.mPostQuest)) {
          this.mPostQuest = key + "=" + value;
        } else {
          this.mPostQuest = this.mPostQuest + "&" + key + "=" + value;
        } 
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    this.mTitleText.setText(this.mTitle);
    String url = getIntent().getStringExtra(URL_TAG);
    final String interfaceTag = getIntent().getStringExtra(JAVASCRIPT_INTERFACE_TAG);
    this.mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
          // A null intent skips all built-in cases but is still forwarded to onBroadcastReceiver.
          if (intent != null) {
            String type = intent.getStringExtra("type");
            if ("idcard_verify".equals(type)) {
              // The status defaults to 1 when the extra is absent, and the page closes whether or
              // not a listener is set.
              int status = intent.getIntExtra("status", 1);
              String msg = intent.getStringExtra("msg");
              if (WebViewActivity.mWebViewListener != null)
                WebViewActivity.mWebViewListener.onFinish(status, msg); 
              WebViewActivity.this.finish();
            } else if ("close_page".equals(type)) {
              WebViewActivity.this.finish();
            } else if ("tea_agent".equals(type)) {
              // nothing to do for this type
            } else if ("tea_agent_register".equals(type)) {
              GameReportHelper.onEventRegister(intent.getStringExtra("regist_type"), intent.getBooleanExtra("is_success", false));
            } else if ("back_page".equals(type)) {
              // Works like the back key: it navigates back inside the page history when possible
              // and marks isGoBack so the revisited page's cookies aren't saved again.
              if (WebViewActivity.this.mWebView.canGoBack()) {
                WebViewActivity.this.isGoBack = true;
                WebViewActivity.this.mWebView.goBack();
              } else {
                WebViewActivity.this.onBackPressed();
              } 
            } else if ("h5_result".equals(type)) {
              final String methodName = intent.getStringExtra("methodName");
              final String resultStr = intent.getStringExtra("resultStr");
              // post queues the script call on the view's thread instead of running it inside the
              // receiver.
              WebViewActivity.this.mWebView.post(new Runnable() {
                    public void run() {
                      // Only a dotted identifier path such as "app.onResult" is accepted; any
                      // other name, or null, drops the result silently.
                      if (methodName == null || !methodName.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*"))
                        return; 
                      String methname = "javascript:" + methodName + "(" + WebViewActivity.toJsStringLiteral(resultStr) + ")";
                      WebViewActivity.this.mWebView.loadUrl(methname);
                    }
                  });
            } else if ("wx_referer".equals(type)) {
              WebViewActivity.this.mWxReferer = intent.getStringExtra("referer");
            } else if ("syncCookies".equals(type)) {
              // With inputType 0, the web cookies for the current host are first copied into
              // OkHttp. Any other value, including the default 1, only pushes OkHttp's cookies
              // into the web store.
              int inputType = intent.getIntExtra("inputType", 1);
              String url = CommonUtil.getHost(WebViewActivity.this.mWebView.getUrl());
              if (inputType == 0) {
                String cookie = CookieManager.getInstance().getCookie(url);
                // An empty or null cookie string gives an empty array rather than one blank
                // cookie.
                String[] cookies = TextUtils.isEmpty(cookie) ? new String[0] : cookie.split(";");
                for (int i = 0, j = cookies.length; i < j; i++)
                  cookies[i] = cookies[i].trim(); 
                OkHttp.setCookie(cookies);
              } 
              String[] cookies = OkHttp.getCookie();
              OkHttp.synchronousWebCookies(WebViewActivity.this.mContext, url, cookies, true);
            } 
          } 
          WebViewActivity.this.onBroadcastReceiver(intent);
        }
      };
    // From API 33 the receiver is registered as not exported, so other apps cannot deliver to it.
    // The registration is undone in onDestroy.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(this.mBroadcastReceiver, new IntentFilter(mJSAction), Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(this.mBroadcastReceiver, new IntentFilter(mJSAction));
    } 
    WebSettings webSettings = this.mWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setSupportZoom(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setSupportMultipleWindows(true);
    webSettings.setBlockNetworkImage(false);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setDatabaseEnabled(true);
    // The cache is used only when the LOAD_CACHE extra is true; without it every load bypasses the
    // cache.
    if (getIntent().getBooleanExtra(LOAD_CACHE, false)) {
      webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    } else {
      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    } 
    this.mWebView.setVerticalScrollBarEnabled(true);
    this.mWebView.setHorizontalScrollBarEnabled(true);
    this.mWebView.setBackgroundColor(Color.TRANSPARENT);
    if (!TextUtils.isEmpty(interfaceTag))
      setJSMethod(); 
    // Clear the web cache at most once a day
    Long time = (Long)XPreferenceUtil.getPreference(this, "logTime", 0L);
    long current = System.currentTimeMillis();
    if (current - time > DateUtils.DAY_IN_MILLIS) {
      this.mWebView.clearCache(true);
      XPreferenceUtil.savePreference(this, "logTime", System.currentTimeMillis());
    } 
    // A missing or empty header means a plain GET. Otherwise the form body built above is POSTed,
    // even if parsing left it empty.
    if (TextUtils.isEmpty(header)) {
      this.mWebView.loadUrl(url);
    } else {
      try {
        this.mWebView.postUrl(url, this.mPostQuest.getBytes());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Any download is handed to an external viewer through ACTION_VIEW, and the page then closes.
    this.mWebView.setDownloadListener(new DownloadListener() {
          public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(downloadUrl));
            WebViewActivity.this.startActivity(intent);
            WebViewActivity.this.finish();
          }
        });
    this.mWebView.setWebViewClient(new WebViewClient() {
          // The URL is checked against decoded constants in a fixed order and the first match
          // wins. Every branch returns true except when an external launch throws, which falls
          // through to the default handling.
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String parse_url = Base64Util.decode("d2VpeGluOi8vd2FwL3BheT8=", "");
            String wechatWap = Base64Util.decode("d3gudGVucGF5LmNvbQ==", "");
            String alipayStart = Base64Util.decode("YWxpcGF5czovL3BsYXRmb3JtYXBp", "");
            String unpayCallback = Base64Util.decode("b3JkZXIvbm90aWZ5", "");
            String payCallback = Base64Util.decode("b3JkZXIvY2FsbGJhY2s=", "");
            String h5LinkBase = Base64Util.decode("aHR0cHM6Ly93eHoubXlhcHAuY29t", "");
            String androidAppMarket = Base64Util.decode("dG1hc3Q6Ly9hcHBkZXRhaWxz", "");
            // A prefix match marks a payment in progress and opens the URL externally. The page
            // then closes after three seconds unless it is already finishing.
            if (url.startsWith(parse_url)) {
              MasterAPI.getInstance().setIsPay(true);
              try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                WebViewActivity.this.startActivity(intent);
                // The interval equals the total time, so only onFinish does anything.
                new CountDownTimer(3000L, 3000L) {
                    public void onTick(long millisUntilFinished) {}
                    
                    public void onFinish() {
                      if (!WebViewActivity.this.isFinishing())
                        WebViewActivity.this.finish(); 
                    }
                  }.start();
                return true;
              } catch (Exception e) {
                e.printStackTrace();
                // Reached when no activity can open the URL. Cancel and the other button both
                // close the page, while confirm loads a fixed decoded URL in this WebView.
                final MainDialog dialog = new MainDialog(WebViewActivity.this);
                dialog.setCancelIsGone(true);
                dialog.setTipText(WebViewActivity.this.getString(XResourceUtil.getStringId(WebViewActivity.this, "please_install_wechat_sp")));
                dialog.setCancelText("取消支付");
                dialog.setOtherText("取消支付");
                dialog.setConfimText("联系客服");
                dialog.setConfimText(WebViewActivity.this.getString(XResourceUtil.getStringId(WebViewActivity.this, "sp_btn_assign")));
                dialog.setOnCancelListener(new View.OnClickListener() {
                      public void onClick(View view) {
                        dialog.dismiss();
                        WebViewActivity.this.finish();
                      }
                    });
                dialog.setOnOhterListener(new View.OnClickListener() {
                      public void onClick(View view) {
                        dialog.dismiss();
                        WebViewActivity.this.finish();
                      }
                    });
                dialog.setOnConfirmListener(new View.OnClickListener() {
                      public void onClick(View view) {
                        dialog.dismiss();
                        WebViewActivity.this.mWebView.post(new Runnable() {
                              public void run() {
                                String qq_uri = Base64Util.decode("aHR0cHM6Ly9hLmFwcC5xcS5jb20vby9zaW1wbGUuanNwP3BrZ25hbWU9Y29tLnRlbmNlbnQubW0jb3BlbmVk", "");
                                WebViewActivity.this.mWebView.loadUrl(qq_uri);
                              }
                            });
                      }
                    });
                dialog.setCancelable(true);
                dialog.show();
              } 
            } else if (url.contains(wechatWap)) {
              // Sent with the stored Referer header and treated as a payment, staying inside this
              // WebView.
              Map<String, String> extraHeaders = new HashMap<String, String>();
              extraHeaders.put("Referer", WebViewActivity.this.mWxReferer);
              view.loadUrl(url, extraHeaders);
              MasterAPI.getInstance().setIsPay(true);
              return true;
            } else if (url.contains(unpayCallback) || url.contains(payCallback) || url.contains(androidAppMarket)) {
              // These URLs end the flow, so the page closes instead of loading them.
              WebViewActivity.this.finish();
              return true;
            } else if (url.contains(alipayStart)) {
              MasterAPI.getInstance().setIsPay(true);
              try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                WebViewActivity.this.startActivity(intent);
                // Same launch-then-close pattern as the first branch, with a seven-second delay.
                new CountDownTimer(7000L, 7000L) {
                    public void onTick(long millisUntilFinished) {}
                    
                    public void onFinish() {
                      if (!WebViewActivity.this.isFinishing())
                        WebViewActivity.this.finish(); 
                    }
                  }.start();
                return true;
              } catch (Exception e) {
                e.printStackTrace();
              } 
            } else {
              // All other URLs load in this view. The Referer header is added only when the page
              // title equals one of two string resources.
              String cards = WebViewActivity.this.mContext.getString(XResourceUtil.getStringId(WebViewActivity.this.mContext, "sp_title_vouchers"));
              String pay_title = WebViewActivity.this.mContext.getString(XResourceUtil.getStringId(WebViewActivity.this.mContext, "pay"));
              if (cards.equals(WebViewActivity.this.mTitle) || pay_title.equals(WebViewActivity.this.mTitle)) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", WebViewActivity.this.mWxReferer);
                view.loadUrl(url, extraHeaders);
                return true;
              } 
              view.loadUrl(url);
              return true;
            } 
            // Reached only after an external launch threw.
            return super.shouldOverrideUrlLoading(view, url);
          }
          
          public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load; nothing proceeds on a bad certificate.
            handler.cancel();
          }
          
          public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
          }
          
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
          }
          
          public void onPageFinished(WebView view, String url) {
            // Persist the page's cookies unless the page was reached by going back
            if (!WebViewActivity.this.isGoBack) {
              String cookiestr = CookieManager.getInstance().getCookie(url);
              if (!TextUtils.isEmpty(cookiestr)) {
                String[] cookies = cookiestr.split(";");
                PersistentCookieStore cookieStore = new PersistentCookieStore(WebViewActivity.this.mContext);
                for (int i = 0, j = cookies.length; i < j; i++) {
                  cookies[i] = cookies[i].trim();
                  cookieStore.add(CommonUtil.getHost(url), OkHttp.cookieBuild(url, cookies[i]));
                } 
              } 
            } 
            WebViewActivity.this.isGoBack = false;
            super.onPageFinished(view, url);
          }
        });
    this.mWebView.setWebChromeClient(new WebChromeClient() {
          public void onProgressChanged(WebView view, int newProgress) {
            // The bar shows only while loading and is hidden once progress reaches 100.
            if (newProgress == 100) {
              WebViewActivity.this.bar.setVisibility(View.GONE);
            } else {
              WebViewActivity.this.bar.setVisibility(View.VISIBLE);
              WebViewActivity.this.bar.setProgress(newProgress);
            } 
            super.onProgressChanged(view, newProgress);
          }
          
          public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is used only when no title came with the Intent.
            if (TextUtils.isEmpty(WebViewActivity.this.mTitle))
              WebViewActivity.this.mTitleText.setText(title); 
          }
        });
  }
  
  private static String toJsStringLiteral(String value) {
    String text = String.valueOf(value);
    StringBuilder sb = new StringBuilder("'");
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      } 
    } 
    return sb.append('\'').toString();
  }
  
  public abstract void onBroadcastReceiver(Intent intent);
  
  public abstract void setJSMethod();
  
  /**
   * True if the URL contains "platformapi/startapp", or, above API 23, if it contains both
   * substrings anywhere. For example, "platformapi?x=startapp" matches only on the newer versions.
   */
  public boolean parseScheme(String url) {
    if (url.contains("platformapi/startapp"))
      return true; 
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp"))
      return true; 
    return false;
  }
  
  public void toggleHideyBar() {
    int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
    // The sticky flag is read only to choose the log message.
    boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
    if (isImmersiveModeEnabled) {
      Log.e("TAG", "Turning immersive mode mode off. ");
    } else {
      Log.e("TAG", "Turning immersive mode mode on.");
    } 
    // XOR flips each flag, so two calls restore the original state. Each flag is flipped only on
    // versions that define it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; 
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN; 
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
      uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; 
    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
  }
  
  protected void setListener() {
    this.mTxtClose.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            WebViewActivity.this.onBackPressed();
          }
        });
  }
  
  /**
   * Every back press that reaches here reports 404 with a fixed message, including the close
   * button and "back_page" with no history.
   */
  public void onBackPressed() {
    super.onBackPressed();
    if (mWebViewListener != null)
      mWebViewListener.onFinish(404, "必须行实名身份认证，才能正常登录游戏。"); 
  }
  
  /**
   * On pages matching either decoded URL the key gets default handling. Elsewhere BACK walks the
   * page history first and falls back to the default only when there is none.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    String alipayUrl = Base64Util.decode("aHR0cHM6Ly9tY2xpZW50LmFsaXBheS5jb20v", "");
    String qqUrl = Base64Util.decode("aHR0cHM6Ly9hLmFwcC5xcS5jb20vby9zaW1wbGUuanNwP3BrZ25hbWU9Y29tLnRlbmNlbnQubW0jb3BlbmVk", "");
    String url = this.mWebView.getUrl();
    if (url != null && (url.startsWith(alipayUrl) || 
      url.contains(qqUrl)))
      return super.onKeyDown(keyCode, event); 
    if (keyCode == KeyEvent.KEYCODE_BACK && this.mWebView.canGoBack()) {
      this.isGoBack = true;
      this.mWebView.goBack();
      return true;
    } 
    return super.onKeyDown(keyCode, event);
  }
  
  protected void onDestroy() {
    super.onDestroy();
    // The null check covers the case where the receiver was never registered because processLogic
    // did not run.
    if (this.mBroadcastReceiver != null)
      unregisterReceiver(this.mBroadcastReceiver); 
  }
  
  /**
   * Static, so this replaces the listener for all instances; set it before starting the activity.
   */
  public static void setWebViewListener(WebViewListener listener) {
    mWebViewListener = listener;
  }
  
  public interface WebViewListener {
    void onFinish(int status, String msg);
  }
}
