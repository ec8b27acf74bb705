/*
 * Robolectric tests for the payment entry points game.pay, api.paySys and api.thirdPay, run
 * against the local server. enterGame brings each test to a logged-in player in the game with
 * anti-addiction off. A test then picks the path pay takes through the config or the server's
 * pay_status. Callback results arrive through payCallback in the shared results list. thirdPay's
 * stop codes are read from the last SDK message broadcast, and its gates through ShadowDialog.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.utils.XCommUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

    /**
     * The CP order used by every pay call here. Its money of "6" passes the minor's limit that
     * "60" fails in the last test.
     */
    private static final String ORDER = "{\"money\":\"6\",\"order_no\":\"cp1\",\"product_id\":\"p1\",\"product_name\":\"宝石\"}";
    /**
     * Each returned order is appended to results, so tests read orders by index from a size noted
     * before paying.
     */
    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onResult(PayOrder payOrder) {
            results.add(payOrder);
        }
    };

    /**
     * Logged in, in the game on server s1, anti-addiction off, and the certification query that
     * entering sends answered (it marks the new user unverified), so no late answer undoes a test's
     * own is_real_auth.
     */
    private void enterGame() {
        login("payer", "pw");
        config("{\"anti_addiction\":0}");
        GameData data = new GameData();
        data.setServerid("s1");
        // The flag is set to true first, so the await's !is_real_auth can only be met by the
        // certification answer arriving and not by the value left over from setup.
        api.is_real_auth = true;
        game.setGameData(data, 2);
        await(() -> server.requests("/sdk/data").size() == 1 && !api.is_real_auth);
    }

    @Test
    public void payStatusZeroGivesTheGameAnUnpaidOrder() {
        enterGame();
        int before = results.size();
        // The await between the two calls fixes their order, so index before is the "platform"
        // order and before + 1 is the "channel" order.
        game.pay("platform", ORDER, "chan", "extra", payCallback);
        await(() -> results.size() == before + 1);
        game.pay("channel", ORDER, "chan", "extra", payCallback);
        await(() -> results.size() == before + 2);
        PayOrder first = (PayOrder) results.get(before);
        PayOrder second = (PayOrder) results.get(before + 1);
        assertEquals("6", first.getMoney());
        assertEquals("宝石", first.getProduct_name());
        assertEquals("cp1", first.getCp_order_no());
        assertEquals(0, first.getStatus());
        // Each pay creates a new SDK order number, and api keeps only the latest one.
        assertNotEquals(first.getOrder_no(), second.getOrder_no());
        assertEquals(second.getOrder_no(), api.getPayOrder().getOrder_no());
        // The first order request carries the server id set in enterGame, and the second carries
        // the channel_code argument.
        assertEquals("s1", server.requests("/sdk/order").get(0).get("server"));
        assertEquals("chan", server.requests("/sdk/order").get(1).get("channel_code"));
    }

    @Test
    public void payStatusOneOpensTheCashier() {
        // With pay_status 1, pay opens the cashier page instead of calling back, so a null
        // callback is enough here.
        server.settings.setProperty("pay_status", "1");
        enterGame();
        game.pay("platform", ORDER, "chan", "extra", null);
        // peek leaves the intent in place, so the get below still returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("支付", cashier.getStringExtra("title_text"));
        assertTrue(cashier.getStringExtra("url").endsWith("/pay"));
        assertTrue(cashier.getStringExtra("header").contains("\"money\":\"6\""));
        assertTrue(cashier.getStringExtra("header").contains("\"order_no\":\"cp1\""));
    }

    @Test
    public void payStopsBeforeInitAndThirdPayChecksEachStep() {
        // The params are kept so they can be restored before the last thirdPay step.
        GameParams params = api.getGameParams();
        api.setGameParams(null);
        try {
            // paySys is expected to toast 1002 and then throw. AssertionError is not a
            // RuntimeException, so the catch does not swallow it and the test fails if nothing is
            // thrown.
            api.paySys(result -> results.add("paid"));
            throw new AssertionError("no RuntimeException");
        } catch (RuntimeException e) {
            assertTrue(ShadowToast.getTextOfLatestToast().contains("1002"));
        }
        // Each step fills in one more prerequisite and the reported code moves on: 1001 with no
        // game data, 1002 with game data but no params, and 1003 once both are set.
        api.thirdPay("6", "宝石", "cp1");
        assertTrue(lastMessage().contains("1001"));
        api.mGameData = new GameData();
        api.thirdPay("6", "宝石", "cp1");
        assertTrue(lastMessage().contains("1002"));
        api.setGameParams(params);
        api.thirdPay("6", "宝石", "cp1");
        assertTrue(lastMessage().contains("1003"));
    }

    /**
     * The action is asserted before msg is read, so an unrelated broadcast fails the test instead
     * of yielding null.
     */
    private String lastMessage() {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(XCommUtil.ACTION_SDK_MESSAGE, last.getAction());
        return last.getStringExtra("msg");
    }

    @Test
    public void unverifiedUsersMeetTheRealNameGate() {
        enterGame();
        // With adult_verify_skip 0, the gate's other button is labelled to defer verification, and
        // clicking it still starts SPWebviewActivity.
        config("{\"anti_addiction\":1,\"adult_verify_skip\":0}");
        api.thirdPay("6", "宝石", "cp1");
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("稍后认证", text(gate, "sp_dialog_other"));
        view(gate, "sp_dialog_other").performClick();
        assertEquals(SPWebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With a skip value of 1, the other button is hidden and the back key does not dismiss the
        // gate.
        config("{\"anti_addiction\":1,\"adult_verify_skip\":1}");
        api.thirdPay("6", "宝石", "cp1");
        gate = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view(gate, "sp_dialog_other").getVisibility());
        gate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(gate.isShowing());

        // With -1, no new dialog is shown (the latest is still the old gate) and the web page
        // starts directly.
        config("{\"anti_addiction\":1,\"adult_verify_skip\":-1}");
        api.thirdPay("6", "宝石", "cp1");
        assertEquals(gate, ShadowDialog.getLatestDialog());
        assertEquals(SPWebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMinorOverTheLimitIsToldWhy() {
        enterGame();
        // Certifies with the ID card this test treats as a minor's, then forces is_real_auth so
        // thirdPay gets past the real-name gate to the amount check.
        api.mMainModel.realName(activity, "李四", "11010120150101123X", (status, msg) -> results.add(status));
        await(() -> results.get(results.size() - 1).equals(1));
        api.is_real_auth = true;
        config("{\"anti_addiction\":1,\"adult_verify_skip\":1}");
        // 60 is refused with the limit tip, while the 6 that follows goes on to start the cashier
        // activity.
        api.thirdPay("60", "宝石", "cp1");
        await(() -> ShadowDialog.getLatestDialog() instanceof MainDialog);
        assertEquals("根据国家相关规定,未成年用户单次充值不得超过50元", text(ShadowDialog.getLatestDialog(), "sp_dialog_tip"));
        api.thirdPay("6", "宝石", "cp2");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }
}
