/*
 * Shared Robolectric setup for the SDK tests. startGame starts a PlatformServer on a free port,
 * puts its address into sdk_url before MYActivity is built, resets the singletons' leftover state,
 * runs onCreate and waits for activation and config. idle and await pump the main looper. fill,
 * view, text and windowView find views by resource name through XResourceUtil. Every callback
 * writes into results, which tests index from a size noted beforehand.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import com.sp.channel.MYActivity;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.utils.XResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.PlatformServer;

/**
 * The game as a user runs it: the app started (SPApplication), the server stand-in on a free
 * port named by sdk_url, and SPGameController.onCreate done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected PlatformServer server;
    protected Activity activity;
    protected final MasterAPI api = MasterAPI.getInstance();
    protected final SPGameController game = SPGameController.getInstance();
    /**
     * Holds every callback value in arrival order, so a test notes the size before acting and
     * reads its own entries after that point.
     */
    protected final List<Object> results = new ArrayList<>();
    /**
     * A failure is stored as a "code msg" string, so it shares the list with successful
     * LoginResult objects.
     */
    protected final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onSuccess(LoginResult result) {
            results.add(result);
        }

        @Override
        public void onFailure(int code, String msg) {
            results.add(code + " " + msg);
        }
    };

    @Before
    public void startGame() throws Exception {
        // Port 0 lets the server take a free port, which then goes into sdk_url before the
        // activity is built.
        server = new PlatformServer(0);
        MainSDK.getSdkBaseConfig().put("sdk_url", "http://127.0.0.1:" + server.port());
        activity = Robolectric.buildActivity(MYActivity.class).setup().get();
        // the SDK's singletons outlive a test
        if (api.getActivity() != null) {
            // A non-null activity means an earlier test ran onCreate, so its logged-in user is
            // cleared first.
            api.logout();
        }
        api.setGameData(null);
        api.setRepackData(null);
        api.is_real_auth = false;
        api.is_verify_skip = false;
        api.dialogForceLogout = null;
        // The init status goes into results, so results.get(0) is onCreate's answer.
        game.onCreate(activity, null, 0, (status, msg) -> results.add(status));
        // Both the activation request and the config field arrive asynchronously, so they are
        // awaited together.
        await(() -> server.requests("/sdk/active").size() == 1 && api.getConfigInfo().getLogin_verify_start() != null);
    }

    @After
    public void stopServer() {
        // The timer is cancelled and cleared because api is a singleton and its timer thread would
        // otherwise keep running into the next test.
        if (api.mTimer != null) {
            api.mTimer.cancel();
            api.mTimer = null;
        }
        server.stop();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 s at 10 ms steps, idling the main looper each round so callbacks posted
     * from server threads get to run. The condition is checked before the deadline, so one met on
     * the last round still passes.
     */
    protected void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Types into the fields of the dialog showing and clicks its button. */
    protected void fill(String first, String second, String firstId, String secondId, String button) {
        // Acts on the most recently shown dialog, so the caller must just have opened the dialog
        // it means.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(XResourceUtil.getId(activity, firstId))).setText(first);
        ((EditText) dialog.findViewById(XResourceUtil.getId(activity, secondId))).setText(second);
        dialog.findViewById(XResourceUtil.getId(activity, button)).performClick();
    }

    protected void config(String json) {
        // Replaces the whole config object, so no field missing from the JSON is carried over from
        // the previous config.
        api.setConfigInfo(new Gson().fromJson(json, ConfigInfo.class));
    }

    protected View view(Dialog dialog, String id) {
        return dialog.findViewById(XResourceUtil.getId(activity, id));
    }

    protected String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /** The view on the game's window that holds the view named, or null. */
    protected View windowView(String id) {
        // The shadow window manager's getViews lists the views added straight to windows, such as
        // the marquee and the floating icon.
        ShadowWindowManagerImpl manager = Shadow.extract(activity.getSystemService(WindowManager.class));
        for (View view : manager.getViews()) {
            if (view.findViewById(XResourceUtil.getId(activity, id)) != null) {
                return view;
            }
        }
        return null;
    }

    /** Logs in through SPGameController and the native dialog; the game's result. */
    protected Object login(String username, String password) {
        // Waits for any new entry and returns the last one: a LoginResult on success or a "code
        // msg" string on failure.
        int before = results.size();
        game.login(loginCallback);
        fill(username, password, "sp_account", "sp_password", "sp_login_btn");
        await(() -> results.size() > before);
        return results.get(results.size() - 1);
    }
}
