/*
 * Keeps one floating view over the activity window through a lazily created, process-wide
 * instance. showItem(true) inflates and adds the view once, and shows the red point when the
 * stored flag is set. showItem(false) and removeView take the view off the window, and clean also
 * drops the instance. The instance keeps the activity it was first built with, so getInstance with
 * another activity returns the old instance until clean runs.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

/**
 * The float icon on the game's window, with its red point for new red packets.
 */
public class FloatManager {

    private static FloatManager sInstance;
    private final Activity mActivity;
    private View mFloatView;

    private FloatManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The argument only matters on the first call, or on the first call after clean.
     */
    public static synchronized FloatManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FloatManager(activity);
        }
        return sInstance;
    }

    public void showItem(boolean show) {
        if (!show) {
            removeView();
            return;
        }
        // The null check keeps repeated showItem(true) calls from adding a second view.
        if (mFloatView == null) {
            mFloatView = View.inflate(mActivity, XResourceUtil.getLayoutId(mActivity, "sp_float_item"), null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            getWindowManager().addView(mFloatView, params);
        }
        // Read on each show, so a flag saved while the view was hidden takes effect the next time
        // it is shown.
        if ((Boolean) XPreferenceUtil.getPreference(mActivity, "is_new_red_packe", false)) {
            showRedPoint();
        }
    }

    public void showRedPoint() {
        if (mFloatView != null) {
            mFloatView.findViewById(XResourceUtil.getId(mActivity, "sp_red_point")).setVisibility(View.VISIBLE);
        }
    }

    public void removeView() {
        if (mFloatView != null) {
            getWindowManager().removeView(mFloatView);
            // Cleared so the next show inflates and adds a fresh view.
            mFloatView = null;
        }
    }

    /**
     * Drops this instance; the next getInstance starts anew.
     */
    public void clean() {
        removeView();
        sInstance = null;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
    }
}
