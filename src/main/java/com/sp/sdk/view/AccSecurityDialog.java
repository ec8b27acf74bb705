/*
 * Real-name form dialog built on BaseDialog. It sends the non-empty, trimmed name and id card to
 * the main model's realName call and forwards that call's result to the callback the caller set.
 * Every other click, the close view included, goes through cancel, so the cancel listener reports
 * 404. The verify path uses dismiss, which does not fire that listener.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * 实名认证: real name and id card. Success reports 1; closing (button or back) reports 404.
 */
public class AccSecurityDialog extends BaseDialog {

    private final Activity mActivity;
    private CertificationCallback mCallback;
    private EditText mRealName;
    private EditText mIdCard;
    private Button mVerify;

    public AccSecurityDialog(Activity activity) {
        // false selects the plain dialog theme rather than full screen.
        super(activity, false);
        mActivity = activity;
    }

    public void setCertificationCallback(CertificationCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_acc_security_dialog");
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        mRealName = findViewById(XResourceUtil.getId(mActivity, "sp_real_name"));
        mIdCard = findViewById(XResourceUtil.getId(mActivity, "sp_id_card"));
        mVerify = findViewById(XResourceUtil.getId(mActivity, "sp_verify_btn"));
    }

    @Override
    protected void setListener() {
        mVerify.setOnClickListener(this);
        findViewById(XResourceUtil.getId(mActivity, "sp_close")).setOnClickListener(this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCallback != null) {
                    mCallback.onResult(404, "取消实名认证");
                }
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        if (v != mVerify) {
            cancel();
            return;
        }
        String realName = mRealName.getText().toString().trim();
        String idCard = mIdCard.getText().toString().trim();
        // Empty fields stop here with a toast: no request is sent and the callback is not called.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            ToastUtils.toastLong(mActivity, "请输入真实姓名和身份证号");
            return;
        }
        // mCallback is read only when the result arrives, so a callback set after the request was
        // sent still receives it.
        MasterAPI.getInstance().mMainModel.realName(mActivity, realName, idCard, new CertificationCallback() {
            @Override
            public void onResult(int status, String msg) {
                MasterAPI.getInstance().is_real_auth = true;
                // dismiss rather than cancel, so the 404 cancel listener does not fire on top of
                // the server result.
                dismiss();
                if (mCallback != null) {
                    mCallback.onResult(status, msg);
                }
            }
        });
    }
}
