/*
 * Tests of the web dialog that use SdkTestBase's shared activity, game, results and idle helpers.
 * They cover script messages that call back into the page or cancel the login, and the back key
 * before a posted page loads. They also check a file chooser result delivered through the game's
 * onActivityResult. Each dialog is opened with a title, a URL and the spsdk interface name.
 */
package com.sp.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;

import com.sp.sdk.core.SdkTestBase;
import com.sp.sdk.logic.JSMethod;

import org.junit.Test;

public class WebDialogTest extends SdkTestBase {

    private SPPrivacyWebViewDialog open() {
        return open(new Bundle());
    }

    private SPPrivacyWebViewDialog open(Bundle bundle) {
        // Every dialog gets these three extras, and a caller's bundle can add others, such as the
        // header.
        bundle.putString(PWebViewDialog.TITLE_TEXT_TAG, "登录");
        bundle.putString(PWebViewDialog.URL_TAG, "http://127.0.0.1:8080/login");
        bundle.putString(PWebViewDialog.JAVASCRIPT_INTERFACE_TAG, "spsdk");
        SPPrivacyWebViewDialog dialog = new SPPrivacyWebViewDialog(activity, bundle);
        dialog.show();
        return dialog;
    }

    /**
     * Calls the object the dialog registered under spsdk, as page script would, then idles so
     * posted work runs.
     */
    private void js(SPPrivacyWebViewDialog dialog, String json) {
        ((JSMethod) shadowOf(dialog.mWebView).getJavascriptInterface("spsdk")).postMessage(json);
        idle();
    }

    @Test
    public void scriptMessagesReachTheDialog() {
        game.login(loginCallback);
        SPPrivacyWebViewDialog dialog = open();
        js(dialog, "{\"type\":\"h5_result_register\",\"methodName\":\"done\",\"resultStr\":\"it's\"}");
        // The single quote in the result is escaped with a backslash inside the quoted JavaScript
        // argument.
        assertEquals("javascript:done('it\\'s')", shadowOf(dialog.mWebView).getLastLoadedUrl());
        js(dialog, "{\"type\":\"cancel_play\"}");
        // cancel_play records 202 with the login-failure message as the last result and closes the
        // dialog.
        assertEquals("202 登录失败", results.get(results.size() - 1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backBeforeAPostedPageLoadsClosesTheDialog() {
        Bundle bundle = new Bundle();
        // With a header, the dialog posts to the URL, and back is then pressed before the page has
        // finished.
        bundle.putString(PWebViewDialog.HEADER, "{\"username\":\"tom\"}");
        SPPrivacyWebViewDialog dialog = open(bundle);
        idle();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aChosenFileReachesThePage() {
        SPPrivacyWebViewDialog dialog = open();
        Uri[][] chosen = new Uri[1][];
        // The chooser callback stores the returned array so the test can check it afterwards.
        shadowOf(dialog.mWebView).getWebChromeClient().onShowFileChooser(dialog.mWebView, value -> chosen[0] = value,
                new WebChromeClient.FileChooserParams() {
                    @Override
                    public int getMode() {
                        return MODE_OPEN;
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return new String[0];
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return false;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return null;
                    }

                    @Override
                    public String getFilenameHint() {
                        return null;
                    }

                    @Override
                    public Intent createIntent() {
                        return null;
                    }
                });
        // Opening the chooser starts an activity for result, using the dialog's file picker
        // request code.
        assertEquals(PWebViewDialog.REQUEST_CODE_FILE_PICKER, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://files/1");
        // The picked file comes back through the game's onActivityResult, with RESULT_OK and the
        // file as the intent data.
        game.onActivityResult(activity, 51426, Activity.RESULT_OK, new Intent().setData(file));
        idle();
        assertEquals(file, chosen[0][0]);
        assertTrue(dialog.isShowing());
    }
}
