/*
 * Account and password login dialog built on BaseDialog. processLogic fills the account field with
 * the last saved username. The login button sends the trimmed account and the raw password to the
 * main model. On success, the username and login time are saved, the dialog is dismissed and the
 * SDK's login callback gets the result. Any other click, the close view included, only dismisses
 * the dialog.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * Native login dialog: account and password.
 */
public class SPLogin extends BaseDialog {

    private final Activity mActivity;
    private EditText mAccount;
    private EditText mPassword;
    private Button mLogin;

    public SPLogin(Activity activity) {
        super(activity, false);
        mActivity = activity;
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_login_dialog");
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        mAccount = findViewById(XResourceUtil.getId(mActivity, "sp_account"));
        mPassword = findViewById(XResourceUtil.getId(mActivity, "sp_password"));
        mLogin = findViewById(XResourceUtil.getId(mActivity, "sp_login_btn"));
    }

    @Override
    protected void setListener() {
        mLogin.setOnClickListener(this);
        findViewById(XResourceUtil.getId(mActivity, "sp_close")).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The empty-string default leaves the field blank before any login has succeeded;
        // onSuccess below saves the value.
        mAccount.setText((String) XPreferenceUtil.getPreference(mActivity, "LAST_LOGIN_USERNAME", ""));
    }

    @Override
    public void onClick(View v) {
        if (v != mLogin) {
            dismiss();
            return;
        }
        String account = mAccount.getText().toString().trim();
        // Unlike the account, the password is not trimmed, so its spaces are sent as typed.
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.toastLong(mActivity, "请输入账号和密码");
            return;
        }
        MasterAPI.getInstance().mMainModel.login(mActivity, account, password, new SPCallback<LoginResult>() {
            @Override
            public void onSuccess(int code, LoginResult result) {
                // The username is kept in MasterAPI for the session and saved to preferences so
                // the next dialog pre-fills it.
                MasterAPI.getInstance().setUsername(result.getUsername());
                XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME", result.getUsername());
                // Stored as a long from currentTimeMillis, so reading it back needs a Long
                // default.
                XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                dismiss();
                if (MasterAPI.getInstance().getLoginCallback() != null) {
                    MasterAPI.getInstance().getLoginCallback().onSuccess(code, result);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }
}
