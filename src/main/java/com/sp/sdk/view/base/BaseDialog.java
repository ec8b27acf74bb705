/*
 * Template for the SDK's dialogs: the constructor picks a full-screen or dialog theme, and
 * setContentView takes a layout by name through XResourceUtil, so subclasses only fill in the four
 * abstract steps.
 */
package com.sp.sdk.view.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sp.sdk.utils.XResourceUtil;

/**
 * Dialog template: onCreate runs loadLayout, findViewById, setListener and processLogic in turn.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * @param fullScreen whether the dialog covers the whole screen
     */
    public BaseDialog(Context context, boolean fullScreen) {
        super(context, fullScreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before loadLayout sets any content, since a window feature must be requested
        // before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadLayout();
        // The order matters: setListener and processLogic in subclasses use the views found here.
        findViewById();
        setListener();
        processLogic();
    }

    public void setContentView(String layoutName) {
        setContentView(XResourceUtil.getLayoutId(getContext(), layoutName));
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
