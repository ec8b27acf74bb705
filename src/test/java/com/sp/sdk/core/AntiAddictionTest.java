/*
 * Tests of MasterAPI's anti-addiction timer, built on SdkTestBase's login, config and fake server.
 * They cover when the timer starts, how each tick adds online time to the user's stored row, and
 * when the force-logout dialog appears. They check the dialog's buttons for each skip setting and
 * real-name state, and the night window. The time-scope helper and the DAO are tested too.
 * timerRun is private, so tick calls it by reflection, and rows go through CommonUtil.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.TimeUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class AntiAddictionTest extends SdkTestBase {

    private static String hhmm(int minutesFromNow) {
        // Formats the time a given number of minutes from now as HH:mm, so windows can be built
        // around the current time.
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    private void tick() throws Exception {
        // Calling timerRun directly runs exactly one tick, with no wait for the timer.
        Method timerRun = MasterAPI.class.getDeclaredMethod("timerRun");
        timerRun.setAccessible(true);
        timerRun.invoke(api);
    }

    private AntiAddiction row() {
        return CommonUtil.getAntiAddiction(api.getUsername());
    }

    private void setRow(String date, long onlineTime) {
        AntiAddiction row = row();
        row.setOnline_date(date);
        row.setOnline_time(onlineTime);
        CommonUtil.saveAntiAddiction(row);
    }

    @Test
    public void theTimerStartsForUsersWithoutAdultRealName() {
        login("tim", "pw");
        game.setGameData(new GameData(), 1);
        await(() -> api.mTimer != null);
        assertFalse(api.is_real_auth);
        // Cancelled and cleared so the test can check that, after real-name, the second
        // setGameData creates no timer.
        api.mTimer.cancel();
        api.mTimer = null;

        api.mMainModel.realName(activity, "赵六", "110101199001011234", (status, msg) -> results.add(status));
        await(() -> results.get(results.size() - 1).equals(1));
        game.setGameData(new GameData(), 1);
        await(() -> server.requests("/sdk/cert_info").size() == 2 && api.is_real_auth);
        assertNull(api.mTimer);
    }

    @Test
    public void gameDataTwiceKeepsOneTimerTask() throws Exception {
        login("tom", "pw");
        config("{\"anti_addiction\":1}");
        game.setGameData(new GameData(), 1);
        game.setGameData(new GameData(), 2);
        await(() -> server.requests("/sdk/cert_info").size() == 2 && row() != null);
        // After two setGameData calls the row holds 3, which is one tick's worth, so the calls
        // scheduled a single task.
        Thread.sleep(1500);
        assertEquals(3L, (long) row().getOnline_time());
    }

    @Test
    public void timerRunCountsOnlineTimeAndTipsOncePastTheLimit() throws Exception {
        login("olga", "pw");
        config("{\"anti_addiction\":1,\"adult_verify_skip\":0}");
        tick();
        String today = api.getCurrentDate();
        // Each tick adds 3 to online_time: 3 after one tick, 6 after two.
        assertEquals(3L, (long) row().getOnline_time());
        tick();
        assertEquals(6L, (long) row().getOnline_time());
        // The tick moves a row dated an earlier day to today without building on its 5000; the row
        // ends at 6 and no dialog shows.
        setRow("2000-01-01", 5000);
        tick();
        assertEquals(today, row().getOnline_date());
        assertEquals(6L, (long) row().getOnline_time());
        assertNull(api.dialogForceLogout);

        // 5400 today reaches the weekday limit, so the next tick shows the dialog and marks the
        // row as tipped.
        setRow(today, 5400);
        tick();
        assertTrue(api.dialogForceLogout.isShowing());
        assertTrue(row().isIs_tip());
        assertEquals("实名认证", text(api.dialogForceLogout, "sp_dialog_other"));
        view(api.dialogForceLogout, "sp_dialog_confirm").performClick();
        assertFalse(api.dialogForceLogout.isShowing());
        // With is_tip set, a further tick does not show the dialog again.
        tick();
        assertFalse(api.dialogForceLogout.isShowing());
    }

    @Test
    public void holidaysAllowThreeHours() throws Exception {
        login("hans", "pw");
        config("{\"anti_addiction\":1,\"adult_verify_skip\":0}");
        // With is_holiday at 1, 5400 no longer triggers the tip; 10800, the three hours named in
        // the tip, does.
        api.setIs_holiday(1);
        tick();
        setRow(api.getCurrentDate(), 5400);
        tick();
        assertNull(api.dialogForceLogout);
        setRow(api.getCurrentDate(), 10800);
        tick();
        assertTrue(text(api.dialogForceLogout, "sp_dialog_tip").contains("3小时"));
        api.setIs_holiday(0);
    }

    @Test
    public void theNightWindowLogsVerifiedUsersOut() throws Exception {
        login("nina", "pw");
        game.setLogoutListener(() -> results.add("logout"));
        // A window from two minutes ago to two minutes ahead puts now inside the night window.
        config("{\"anti_addiction\":1,\"adult_verify_skip\":1,\"login_verify_start\":\"" + hhmm(-2)
                + "\",\"login_verify_end\":\"" + hhmm(2) + "\"}");
        api.is_real_auth = true;
        tick();
        assertNotNull(row());
        tick();
        assertTrue(text(api.dialogForceLogout, "sp_dialog_tip").contains("22:00"));
        assertEquals(View.GONE, view(api.dialogForceLogout, "sp_dialog_other").getVisibility());
        view(api.dialogForceLogout, "sp_dialog_confirm").performClick();
        // Confirming logs the user out: the username is cleared and the game's logout listener
        // runs.
        assertEquals("", api.getUsername());
        assertEquals("logout", results.get(results.size() - 1));
    }

    @Test
    public void theTipFollowsTheSkipSettingAndTheRealName() throws Exception {
        login("tina", "pw");
        tick();
        // Each case gives adult_verify_skip, the real-name flag, the expected confirm text and the
        // other button's text or gone; skip 2 expects no dialog.
        String[][] cases = {{"0", "true", "确定", "gone"}, {"0", "false", "稍后认证", "实名认证"},
                {"1", "true", "确定", "gone"}, {"1", "false", "稍后认证", "实名认证"}, {"2", "false", null, null}};
        for (String[] c : cases) {
            config("{\"anti_addiction\":1,\"adult_verify_skip\":" + c[0] + "}");
            api.is_real_auth = Boolean.parseBoolean(c[1]);
            // The dialog is cleared and the row reset to 5400 with is_tip false, so each case
            // starts before any tip.
            api.dialogForceLogout = null;
            setRow(api.getCurrentDate(), 5400);
            row().setIs_tip(false);
            CommonUtil.saveAntiAddiction(row());
            tick();
            if (c[2] == null) {
                assertNull(api.dialogForceLogout);
                continue;
            }
            assertEquals(c[2], text(api.dialogForceLogout, "sp_dialog_confirm"));
            View other = view(api.dialogForceLogout, "sp_dialog_other");
            assertEquals(c[3], other.getVisibility() == View.GONE ? "gone" : text(api.dialogForceLogout, "sp_dialog_other"));
            api.dialogForceLogout.dismiss();
        }
    }

    @Test
    public void theTimeWindow() {
        assertTrue(TimeUtils.isCurrentInTimeScope(hhmm(-2), hhmm(2)));
        assertFalse(TimeUtils.isCurrentInTimeScope(hhmm(2), hhmm(3)));
        // windows that run round midnight
        assertTrue(TimeUtils.isCurrentInTimeScope(hhmm(-2), hhmm(-3)));
        // A wrapped window from three minutes ahead round to three minutes ago covers most of the
        // day, but not now.
        assertFalse(TimeUtils.isCurrentInTimeScope(hhmm(3), hhmm(-3)));
        // An empty or null bound gives false.
        assertFalse(TimeUtils.isCurrentInTimeScope("", "08:00"));
        assertFalse(TimeUtils.isCurrentInTimeScope("22:00", null));
    }

    @Test
    public void theDaoKeepsOneRowPerUser() {
        assertNull(CommonUtil.getAntiAddiction("nobody"));
        CommonUtil.saveAntiAddiction(new AntiAddiction(null, "u1", "2026-01-01", 30L, true));
        AntiAddiction row = CommonUtil.getAntiAddiction("u1");
        row.setOnline_time(60L);
        CommonUtil.saveAntiAddiction(row);
        // detachAll drops the cached entities, so the next read comes from the database and not
        // from the same object.
        CommonUtil.getDaoSession().getAntiAddictionDao().detachAll();
        AntiAddiction read = CommonUtil.getAntiAddiction("u1");
        assertEquals(60L, (long) read.getOnline_time());
        assertTrue(read.isIs_tip());
        // Saving the changed row updated it in place, so the table holds a single row.
        assertEquals(1, CommonUtil.getDaoSession().getAntiAddictionDao().count());
    }
}
