/*
 * Robolectric tests for the real-name dialog that showCertification opens and for setGameData
 * reporting. certify types a name and ID number into AccSecurityDialog and taps verify, and
 * statuses reach the shared results list. The game-data test follows one GameData object through
 * types 1, 3 and 2, checking server requests, the game params and the floating icon's window view.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.sp.sdk.entity.GameData;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AccSecurityDialog;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends SdkTestBase {

    private void certify(String name, String idCard) {
        fill(name, idCard, "sp_real_name", "sp_id_card", "sp_verify_btn");
    }

    @Test
    public void aGoodIdCardVerifiesOnce() {
        login("rita", "pw");
        game.showCertification((status, msg) -> results.add(status));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AccSecurityDialog);
        // An empty name is refused locally with an immediate toast. The short ID's error is only
        // awaited, and the dialog stays open after it.
        certify("", "110101199001011234");
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        certify("王五", "1101011990");
        await(() -> "身份证号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        certify("王五", "110101199001011234");
        // A good card answers 1, closes the dialog and sets is_real_auth.
        await(() -> results.get(results.size() - 1).equals(1));
        assertFalse(dialog.isShowing());
        assertTrue(api.is_real_auth);
        // Once verified, a second call only toasts, and the latest dialog is still the old one.
        game.showCertification((status, msg) -> results.add(status));
        assertEquals("您已实名认证!", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void closingTheDialogAnswers404() {
        game.showCertification((status, msg) -> results.add(status));
        // The idle lets the close click's 404 answer reach results.
        view(ShadowDialog.getLatestDialog(), "sp_close").performClick();
        idle();
        assertEquals(404, results.get(results.size() - 1));
    }

    @Test
    public void gameDataReportsAndShowsTheFloatIcon() {
        login("gina", "pw");
        config("{\"anti_addiction\":0}");
        GameData data = new GameData();
        data.setServerid("s9");
        data.setRole_id("r1");
        data.setLevel("12");
        // Type 1 sends data, role and cert_info requests and adds the floating icon. All of these
        // are asynchronous, so they are awaited together.
        game.setGameData(data, 1);
        await(() -> server.requests("/sdk/data").size() == 1 && server.requests("/sdk/cert_info").size() == 1
                && windowView("sp_float_icon") != null);
        assertEquals("s9", api.getGameParams().get_server());
        assertEquals("r1", server.requests("/sdk/role").get(0).get("role_id"));
        assertEquals("gina", server.requests("/sdk/data").get(0).get("username"));
        View icon = windowView("sp_float_icon");
        View redPoint = icon.findViewById(XResourceUtil.getId(activity, "sp_red_point"));
        assertEquals(View.GONE, redPoint.getVisibility());

        // Type 3 shows the red point at once, while its level request is only awaited.
        game.setGameData(data, 3);
        assertEquals(View.VISIBLE, redPoint.getVisibility());
        await(() -> server.requests("/sdk/level").size() == 1);

        // Type 2 with a new server updates the game params' server and sends data but no second
        // role request, and the test then expects mTimer to be null.
        data.setServerid("s10");
        game.setGameData(data, 2);
        await(() -> server.requests("/sdk/data").size() == 2);
        assertEquals("s10", api.getGameParams().get_server());
        assertEquals(1, server.requests("/sdk/role").size());
        assertNull(api.mTimer);
    }
}
