package com.sp.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.PersistentCookieStore;
import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.utils.XResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageTest.PostingWebView.class)
public class WebPageTest {

    private static final String URL = "http://127.0.0.1:8080/pay";

    /** Records what a page posts. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = url + "?" + new String(postData);
        }
    }

    private SPWebviewActivity open(String header) {
        Intent intent = new Intent().putExtra("title_text", "支付").putExtra("url", URL)
                .putExtra("Javascript_Interface", "spsdk").putExtra("header", header);
        return Robolectric.buildActivity(SPWebviewActivity.class, intent).setup().get();
    }

    private static WebView inner(SPWebviewActivity page) {
        return (WebView) page.mWebView.getView();
    }

    /** What the page's script does: a call to the JS interface. */
    private static void js(SPWebviewActivity page, String json) {
        ((JSMethod) shadowOf(inner(page)).getJavascriptInterface("spsdk")).postMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePageShowsItsTitleAndPostsTheHeader() {
        SPWebviewActivity page = open("{\"money\":\"6\",\"order_no\":\"cp 1\"}");
        assertEquals("支付", ((TextView) page.findViewById(XResourceUtil.getId(page, "title_text"))).getText().toString());
        assertEquals(URL + "?money=6&order_no=cp+1", ((PostingWebView) Shadow.extract(inner(page))).posted);
        assertEquals(URL, shadowOf(inner(open(null))).getLastLoadedUrl());
    }

    @Test
    public void backBeforeThePageLoadsClosesIt() {
        SPWebviewActivity page = open("{\"money\":\"6\"}");
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void scriptMessagesDriveThePage() throws Exception {
        List<String> finished = new ArrayList<>();
        WebViewActivity.setWebViewListener((status, msg) -> finished.add(status + " " + msg));
        SPWebviewActivity page = open(null);

        js(page, "{\"type\":\"wx_referer\",\"referer\":\"https://r.example\"}");
        Field referer = WebViewActivity.class.getDeclaredField("mWxReferer");
        referer.setAccessible(true);
        assertEquals("https://r.example", referer.get(page));

        js(page, "{\"type\":\"h5_result\",\"methodName\":\"app.done\",\"resultStr\":\"ok'\"}");
        assertEquals("javascript:app.done('ok\\u0027')", shadowOf(inner(page)).getLastLoadedUrl());
        js(page, "{\"type\":\"h5_result\",\"methodName\":\"alert(1)\",\"resultStr\":\"x\"}");
        assertEquals("javascript:app.done('ok\\u0027')", shadowOf(inner(page)).getLastLoadedUrl());

        shadowOf(inner(page)).setCanGoBack(true);
        js(page, "{\"type\":\"back_page\"}");
        assertEquals(1, shadowOf(inner(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());

        js(page, "{\"type\":\"idcard_verify\",\"status\":1,\"msg\":\"认证成功\"}");
        assertEquals("1 认证成功", finished.get(0));
        assertTrue(page.isFinishing());

        SPWebviewActivity closed = open(null);
        js(closed, "{\"type\":\"close_page\"}");
        assertTrue(closed.isFinishing());
        SPWebviewActivity back = open(null);
        js(back, "{\"type\":\"back_page\"}");
        assertTrue(back.isFinishing());
        assertEquals(404, Integer.parseInt(finished.get(1).split(" ")[0]));
    }

    @Test
    public void cookiesAreKeptPerHostAndSynced() {
        SPWebviewActivity page = open(null);
        js(page, "{\"type\":\"syncCookies\",\"inputType\":0}");
        CookieManager.getInstance().setCookie(URL, "sid=abc");
        shadowOf(inner(page)).getWebViewClient().onPageFinished(inner(page), URL);
        assertEquals("sid=abc; path=/", new PersistentCookieStore(page).get(HttpUrl.parse(URL)).get(0).toString());

        OkHttp.setCookie(new String[]{"lang=zh"});
        js(page, "{\"type\":\"syncCookies\"}");
        assertTrue(CookieManager.getInstance().getCookie("127.0.0.1").contains("lang=zh"));
    }
}
