/*
 * Setters only store texts, visibility flags and click handlers in fields, and processLogic copies
 * them onto the views. show calls processLogic again after super.show, so values set before show
 * reach the views, while setters called after show take effect only on the next show. All three
 * buttons click into onClick, which sends the click to the stored listener for that button or, if
 * none is stored, dismisses the dialog.
 */
package com.sp.sdk.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * Tip dialog: title, tip and the cancel, other and confirm buttons. The setters may run before
 * show; a hidden button stays hidden.
 */
public class MainDialog extends BaseDialog {

    private TextView mTitle;
    private TextView mTip;
    private Button mCancel;
    private Button mOther;
    private Button mConfirm;
    /**
     * Until set, cancel reads 取消 and confirm reads 确定; the title, tip and other button are empty.
     */
    private String mTitleText = "";
    private String mTipText = "";
    private String mCancelText = "取消";
    private String mOtherText = "";
    private String mConfirmText = "确定";
    private boolean mCancelIsGone;
    private boolean mOtherIsGone;
    private View.OnClickListener mOnCancel;
    private View.OnClickListener mOnOther;
    private View.OnClickListener mOnConfirm;

    public MainDialog(Context context) {
        super(context, false);
    }

    @Override
    protected void loadLayout() {
        // The layout is named by string rather than an R id, and findViewById resolves each view
        // id by name through XResourceUtil.
        setContentView("sp_main_dialog");
    }

    @Override
    protected void findViewById() {
        mTitle = findViewById(XResourceUtil.getId(getContext(), "sp_dialog_title"));
        mTip = findViewById(XResourceUtil.getId(getContext(), "sp_dialog_tip"));
        mCancel = findViewById(XResourceUtil.getId(getContext(), "sp_dialog_cancel"));
        mOther = findViewById(XResourceUtil.getId(getContext(), "sp_dialog_other"));
        mConfirm = findViewById(XResourceUtil.getId(getContext(), "sp_dialog_confirm"));
    }

    @Override
    protected void setListener() {
        mCancel.setOnClickListener(this);
        mOther.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        mTitle.setText(mTitleText);
        mTip.setText(mTipText);
        mCancel.setText(mCancelText);
        mOther.setText(mOtherText);
        mConfirm.setText(mConfirmText);
        // Only cancel and other can be hidden; confirm is always shown.
        mCancel.setVisibility(mCancelIsGone ? View.GONE : View.VISIBLE);
        mOther.setVisibility(mOtherIsGone ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        processLogic();
    }

    @Override
    public void onClick(View v) {
        // Any view other than cancel or other falls through to mOnConfirm. A button with no stored
        // listener just dismisses the dialog.
        View.OnClickListener listener = v == mCancel ? mOnCancel : v == mOther ? mOnOther : mOnConfirm;
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    public void setTitleText(String text) {
        mTitleText = text;
    }

    public void setTipText(String text) {
        mTipText = text;
    }

    public void setCancelText(String text) {
        mCancelText = text;
    }

    public void setOtherText(String text) {
        mOtherText = text;
    }

    public void setConfimText(String text) {
        mConfirmText = text;
    }

    public void setCancelIsGone(boolean gone) {
        mCancelIsGone = gone;
    }

    public void setOhterIsGone(boolean gone) {
        mOtherIsGone = gone;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        mOnCancel = listener;
    }

    public void setOnOhterListener(View.OnClickListener listener) {
        mOnOther = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mOnConfirm = listener;
    }
}
