/*
 * Robolectric tests for the requests the SDK sends during init, validUser, certification queries
 * and the version check. Each request is read back from PlatformServer as a map of its parameters,
 * keyed by field name.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.XResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ServerTest extends SdkTestBase {

    @Test
    public void initFetchesTheServersConfigAndActivates() {
        // Entry 0 is the status from the onCreate callback in startGame.
        assertEquals(1, results.get(0));
        assertEquals(1, api.getConfigInfo().getAnti_addiction());
        assertEquals("08:00", api.getConfigInfo().getLogin_verify_end());
        // Before any game data has been set, the server in the game params is "-1".
        assertEquals("-1", api.getGameParams().get_server());
        Map<String, String> activation = server.requests("/sdk/active").get(0);
        assertEquals("100", activation.get("game_id"));
        assertEquals("sp", activation.get("referer"));
        assertEquals(1, server.requests("/sdk/adconfig").size());
    }

    @Test(expected = NumberFormatException.class)
    public void initStopsWithoutIdcardVerifySetting() {
        // With SDK_IDCARD_VERIFY removed, onCreate is expected to throw NumberFormatException.
        MainSDK.getSdkBaseConfig().remove("SDK_IDCARD_VERIFY");
        game.onCreate(activity, null, 0, null);
    }

    @Test
    public void validUserReachesTheServer() {
        login("vera", "pw");
        // The extension string is passed through as is, and the type reaches the server as the
        // string "2".
        game.validUser("{\"uid\":7}", 2);
        await(() -> server.requests("/sdk/valid_user").size() == 1);
        Map<String, String> request = server.requests("/sdk/valid_user").get(0);
        assertEquals("{\"uid\":7}", request.get("extension"));
        assertEquals("2", request.get("type"));
        assertEquals("vera", request.get("username"));
    }

    @Test
    public void certificationInfoFollowsTheRealName() {
        login("carl", "pw");
        List<String> answers = new ArrayList<>();
        // Both overloads are called, a three-argument one with age and a two-argument one. Their
        // answers may come back in either order, hence contains.
        game.getCertificationInfo((status, age, msg) -> answers.add(status + "/" + age));
        game.getCertificationInfo((status, msg) -> answers.add(status + " " + msg));
        await(() -> answers.size() == 2);
        assertTrue(answers.contains("9/0"));
        assertTrue(answers.contains("9 未实名认证"));

        // After certification with this card, the age form answers 11 with an age of at least 30.
        api.mMainModel.realName(activity, "张三", "110101199001011234", (status, msg) -> answers.add("ok"));
        await(() -> answers.size() == 3);
        game.getCertificationInfo((status, age, msg) -> answers.add(status + "/" + (age >= 30)));
        await(() -> answers.size() == 4);
        assertEquals("11/true", answers.get(3));

        // A new user certified with the minor's card gets 10 from the two-argument form.
        login("dora", "pw");
        api.mMainModel.realName(activity, "李四", "11010120150101123X", (status, msg) -> answers.add("ok"));
        await(() -> answers.size() == 5);
        game.getCertificationInfo((status, msg) -> answers.add(status + " " + msg));
        await(() -> answers.size() == 6);
        assertEquals("10 未成年", answers.get(5));
    }

    @Test
    public void aNewerVersionAsksForAnUpdate() {
        // The default server version matches the app's "1.0", so no dialog appears. The idle makes
        // sure a late dialog would already show before the null check.
        api.updataApk();
        await(() -> server.requests("/sdk/version").size() == 1);
        assertEquals("1.0", server.requests("/sdk/version").get(0).get("version"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A newer version_name makes the server answer an update, and the dialog's tip names that
        // version.
        server.settings.setProperty("version.version_name", "1.0.1");
        api.updataApk();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(XResourceUtil.getId(activity, "sp_dialog_tip"))).getText().toString().contains("1.0.1"));
    }
}
