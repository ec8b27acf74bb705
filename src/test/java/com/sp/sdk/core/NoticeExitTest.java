/*
 * Robolectric tests for the notice that startScrollText shows and for the exit confirmation
 * dialogs. A test picks the notice's form and time window by changing server.settings before the
 * call. The marquee form is found as a view added to the window manager, and the dialog form
 * through ShadowDialog. The exit tests click each dialog button and record the callback's status
 * and msg in a one-element array.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NoticeExitTest extends SdkTestBase {

    @Test
    public void aMarqueeNoticeShowsUntilClosed() {
        // Setting notice.type to 1 gives the marquee. Left at the default, as in the next test,
        // the notice comes up as a MainDialog.
        server.settings.setProperty("notice.type", "1");
        api.startScrollText();
        await(() -> windowView("auto_scroll_text") != null);
        // Closing the marquee removes the whole added view, so windowView then returns null.
        windowView("auto_scroll_text").findViewById(XResourceUtil.getId(activity, "close_marquee")).performClick();
        assertNull(windowView("auto_scroll_text"));
    }

    @Test
    public void aDialogNoticeOpensTheBulletin() {
        api.startScrollText();
        await(() -> ShadowDialog.getLatestDialog() instanceof MainDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("欢迎来到游戏", text(dialog, "sp_dialog_tip"));
        view(dialog, "sp_dialog_confirm").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("公告", page.getStringExtra("title_text"));
        // The bulletin URL is built on the local server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/bulletin", page.getStringExtra("url"));
    }

    @Test
    public void aNoticeOutsideItsTimeShowsNothing() {
        // The start time is epoch seconds 600 s ahead, so the notice is not yet due.
        server.settings.setProperty("notice.start_time", String.valueOf(System.currentTimeMillis() / 1000 + 600));
        api.startScrollText();
        // The test waits for the notice request itself, then idles so any dialog or marquee its
        // answer would cause is already shown before the null checks.
        await(() -> server.requests("/sdk/notice").size() == 1);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(windowView("auto_scroll_text"));
    }

    @Test
    public void exitAsksAndAnswers() {
        // A one-element array lets the lambdas write the answer the test reads back.
        String[] answer = new String[1];
        game.exit((status, msg) -> answer[0] = status + " " + msg);
        // Cancel and other both answer 404 with the same text. Only confirm answers 1 and
        // dismisses the dialog.
        view(ShadowDialog.getLatestDialog(), "sp_dialog_cancel").performClick();
        assertEquals("404 取消退出", answer[0]);
        game.exit((status, msg) -> answer[0] = status + " " + msg);
        view(ShadowDialog.getLatestDialog(), "sp_dialog_other").performClick();
        assertEquals("404 取消退出", answer[0]);
        game.exit((status, msg) -> answer[0] = status + " " + msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "sp_dialog_confirm").performClick();
        assertEquals("1 退出游戏", answer[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void masterExitUsesTheConfiguredText() {
        // A configured quit_copywriting replaces the tip text, and the cancel button is hidden.
        config("{\"quit_copywriting\":\"今天就玩到这里?\"}");
        String[] answer = new String[1];
        api.exit((status, msg) -> answer[0] = status + " " + msg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("今天就玩到这里?", text(dialog, "sp_dialog_tip"));
        assertEquals("确定", text(dialog, "sp_dialog_confirm"));
        assertEquals(View.GONE, view(dialog, "sp_dialog_cancel").getVisibility());
        view(dialog, "sp_dialog_confirm").performClick();
        assertEquals("1 游戏正在退出", answer[0]);

        // An empty config falls back to the default question, and "other" answers 404 and closes
        // the dialog.
        config("{}");
        api.exit((status, msg) -> answer[0] = status + " " + msg);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("您累了么,是否要退出游戏休息一下?", text(dialog, "sp_dialog_tip"));
        view(dialog, "sp_dialog_other").performClick();
        assertEquals("404 继续游戏", answer[0]);
        assertTrue(!dialog.isShowing());
    }
}
