/*
 * Robolectric tests for logging in, which drive SPGameController through the native login dialog
 * that SdkTestBase.login and fill type into. The checks look at the state kept on the MasterAPI
 * singleton, at saved preferences and at the requests the local PlatformServer records.
 * Third-party results are fed in as a JSON intent extra built by loginResult. Lifecycle calls are
 * checked against the receivers and broadcasts of the shadow application.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XPreferenceUtil;

import java.util.Timer;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    @Test
    public void twoAccountsLogInInTurn() {
        // Both logins run with no logout between them, so the second must replace the first on api
        // rather than be refused.
        LoginResult alice = (LoginResult) login("alice", "pw1");
        LoginResult bob = (LoginResult) login("bob", "pw2");
        assertEquals("alice", alice.getUsername());
        assertEquals("bob", bob.getUsername());
        assertNotEquals(alice.getToken(), bob.getToken());
        assertEquals("bob", api.getUsername());
        assertEquals(1, api.loginState);
        // Index 1 is the second verify request, the one sent by bob's login, so its cp_data must
        // carry bob's token and not alice's.
        assertEquals(bob.getToken(), server.requests("/sdk/verify").get(1).get("cp_data"));
        assertEquals("bob", XPreferenceUtil.getPreference(activity, "LAST_LOGIN_USERNAME", ""));
        // the channel parameters are set: pay stops at the server id (1001), not at 1004
        api.paySys(result -> results.add("paid"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1001"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldLogsNobodyIn() {
        login("alice", "pw1");
        // The count is taken after the good login, so the equality check below shows that neither
        // failed attempt reached loginCallback.
        int before = results.size();
        game.login(loginCallback);
        // The wrong password goes to the server and the toast is only awaited, because its text
        // arrives after the server answers.
        fill("alice", "bad", "sp_account", "sp_password", "sp_login_btn");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The empty password is checked without waiting. The final count of two login requests
        // (alice's login and the bad password) shows this attempt never reached the server.
        fill("alice", "", "sp_account", "sp_password", "sp_login_btn");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // Runs any main-looper work still queued, so a late callback would land in results before
        // the count is compared.
        idle();
        assertEquals(before, results.size());
        assertEquals(2, server.requests("/sdk/login").size());
    }

    @Test
    public void h5LoginOpensTheLoginPage() {
        // With nativeStatus 0, login starts SPWebviewActivity on Constant.LOGIN_H5 instead of
        // showing the native dialog.
        api.nativeStatus = 0;
        game.login(loginCallback);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constant.LOGIN_H5, page.getStringExtra("url"));
        assertTrue(Constant.LOGIN_H5.endsWith("/login"));
    }

    /**
     * The arguments are pasted into the JSON unescaped, so they must not contain quotes. The fixed
     * msg is the text the failure case expects as its toast.
     */
    private Intent loginResult(int status, String username, String token) {
        return new Intent().putExtra("LoginResult", "{\"status\":" + status + ",\"msg\":\"授权失败\",\"session_id\":\"s\",\"timestamp\":1,"
                + "\"user\":{\"username\":\"" + username + "\",\"token\":\"" + token + "\",\"phone\":\"\",\"id_card\":\"\"}}");
    }

    @Test
    public void thirdPartyLoginResultLogsIn() {
        // A native login comes first so the token is one the server issued. The third-party
        // results below reuse it.
        String token = ((LoginResult) login("wx_user", "pw")).getToken();
        int before = results.size();
        // Result code 2 stores the user under the WX_ preference key, and the later code 3 stores
        // it under the QQ_ key.
        game.onActivityResult(activity, 618, 2, loginResult(0, "wx_user", token));
        await(() -> results.size() == before + 1);
        assertEquals("wx_user", ((LoginResult) results.get(before)).getUsername());
        assertEquals("wx_user", XPreferenceUtil.getPreference(activity, "WX_LAST_LOGIN_USERNAME", ""));

        game.onActivityResult(activity, 618, 3, loginResult(0, "wx_user", token));
        await(() -> results.size() == before + 2);
        assertEquals("wx_user", XPreferenceUtil.getPreference(activity, "QQ_LAST_LOGIN_USERNAME", ""));

        // A status of 1 shows the msg field as a toast, checked at once with no await.
        game.onActivityResult(activity, 618, 3, loginResult(1, "x", "y"));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheUserAndTellsTheGame() {
        login("alice", "pw1");
        // A Timer is planted so the test can see logout set it to null.
        api.mTimer = new Timer();
        game.setLogoutListener(() -> results.add("logout"));
        game.logout();
        assertEquals("", api.getUsername());
        assertEquals(-1, api.loginState);
        assertNull(api.mTimer);
        assertEquals("logout", results.get(results.size() - 1));
        // After logout, pay stops at 1004 instead of the 1001 a logged-in user gets. The idle then
        // confirms that no pay_sys request went out.
        api.paySys(result -> results.add("paid"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1004"));
        idle();
        assertTrue(server.requests("/sdk/pay_sys").isEmpty());
    }

    @Test
    public void lifecycleRegistersTheAdReceiverAndForwardsFileResults() {
        ShadowApplication app = shadowOf(activity.getApplication());
        // onStart registers MasterAPI.SPADReceiver for "com.sp.ad", and onDestroy unregisters it.
        game.onStart(activity);
        assertTrue(registered(app));
        game.onDestroy(activity);
        assertFalse(registered(app));

        Intent chosen = new Intent();
        // The file-select result is rebroadcast as a JS callback, with the resultCode passed
        // through unchanged.
        game.onActivityResult(activity, 51426, -1, chosen);
        Intent broadcast = app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1);
        assertEquals("action_js_callback_result", broadcast.getAction());
        assertEquals("file_select", broadcast.getStringExtra("type"));
        assertEquals(-1, broadcast.getIntExtra("resultCode", 0));
    }

    /**
     * Both the receiver class and the "com.sp.ad" action must match, so a different receiver on
     * that action does not count.
     */
    private static boolean registered(ShadowApplication app) {
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof MasterAPI.SPADReceiver && wrapper.getIntentFilter().hasAction("com.sp.ad")) {
                return true;
            }
        }
        return false;
    }
}
