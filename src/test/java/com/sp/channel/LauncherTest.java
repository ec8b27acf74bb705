/*
 * Robolectric tests of the launch flow. They cover the consent screen's agree button, its refuse
 * confirmation and its two agreement links, which open web dialogs. They also check that SDK init
 * loads its two asset config files. Each test builds a fresh activity and finds views by name, as
 * the SDK does.
 */
package com.sp.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static int id(Context context, String name) {
        return XResourceUtil.getId(context, name);
    }

    @Test
    public void agreeSavesConsentStartsTheGameAndIsNotAskedAgain() {
        AgreeDialogActivity launcher = Robolectric.buildActivity(AgreeDialogActivity.class).setup().get();
        launcher.findViewById(id(launcher, "btn_agree")).performClick();
        // Agreeing stores 1 under key_agree; getPreference returns an Integer because the default
        // 0 is one.
        assertEquals(1, XPreferenceUtil.getPreference(launcher, "key_agree", 0));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MYActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // The recorded intent builds the game activity, so the test checks that what was started
        // really opens the expected screen.
        MYActivity game = Robolectric.buildActivity(MYActivity.class, next).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals("游戏", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());

        // A second launch, with consent already stored, goes straight to the game activity.
        AgreeDialogActivity again = Robolectric.buildActivity(AgreeDialogActivity.class).setup().get();
        assertEquals(MYActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseAsksBeforeLeaving() {
        AgreeDialogActivity launcher = Robolectric.buildActivity(AgreeDialogActivity.class).setup().get();
        launcher.findViewById(id(launcher, "btn_refuse")).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("取消授权"));
        // The positive button closes the alert, but the launcher stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted dismissal before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void linksOpenTheAgreementPages() {
        AgreeDialogActivity launcher = Robolectric.buildActivity(AgreeDialogActivity.class).setup().get();
        launcher.findViewById(id(launcher, "tv_privacy")).performClick();
        // The privacy link's dialog is checked for its title and for the URL its WebView loaded
        // last.
        shadowOf(Looper.getMainLooper()).idle();
        SPPrivacyWebViewDialog dialog = (SPPrivacyWebViewDialog) ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", ((TextView) dialog.findViewById(id(launcher, "title_text"))).getText().toString());
        assertEquals("https://agreements.example/agreement/privacy_protocol/privacy.html",
                shadowOf(dialog.mWebView).getLastLoadedUrl());

        launcher.findViewById(id(launcher, "tv_agrements_user")).performClick();
        // The user agreement link opens another dialog, which getLatestDialog now returns.
        dialog = (SPPrivacyWebViewDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://agreements.example/agreement/user_protocol/user.html", shadowOf(dialog.mWebView).getLastLoadedUrl());
    }

    @Test
    public void initReadsBothAssetFilesOrStops() {
        assertEquals("1", MainSDK.getSdkBaseConfig().get("SDK_IDCARD_VERIFY"));
        assertEquals("com.sp.channel.MYActivity", MainSDK.getGameConfig().get("game_activity"));
        // The wrapper swaps in the system AssetManager, which lacks the app's asset files, so init
        // has to fail.
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            MainSDK.init(noAssets, new SPChannelAPI(), false);
            // Reached only if init returns normally; an AssertionError is not a RuntimeException,
            // so the catch below does not swallow it.
            throw new AssertionError("no RuntimeException");
        } catch (RuntimeException e) {
            // The message has to name the missing plugin config file.
            assertTrue(e.getMessage().contains("plugin_config.properties"));
        }
    }
}
