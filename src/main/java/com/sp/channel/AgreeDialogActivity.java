/*
 * Shows a full-screen consent screen for the user agreement and privacy policy before the game
 * starts. onCreate inflates a layout found by name, binds the two text links and the two buttons,
 * and attaches listeners. onResume skips straight to the game once the stored "key_agree" flag is
 * 1. Agreeing stores that flag and launches the game activity named in an asset properties file;
 * refusing asks for confirmation and then ends the whole process. Each text link opens its
 * document in an SPPrivacyWebViewDialog.
 */
package com.sp.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

public class AgreeDialogActivity extends Activity implements View.OnClickListener{

    private Button btnAgree;
    private Button btnRefuse;
    private TextView tvAgrementsUser;
    private TextView tvPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LogUtil.d(Constant.TAG, "onCreateonCreateonCreateonCreateonCreateonCreate");
        // Layouts and view ids are resolved by resource name at runtime, so these names must match
        // resources packaged with the app.
        int layoutId = XResourceUtil.getLayoutId(this, "sp_agree_dialog");
        Log.d("onCreate","sp_agree_dialog=="+layoutId);
        setContentView(LayoutInflater.from(this).inflate(layoutId,null));
        LogUtil.d(Constant.TAG, "onCreateonCreateonCreateonCreateonCreateonCreate");
        // findViewById must run before setListener, because setListener dereferences the button
        // fields that it fills.
        findViewById();
        LogUtil.d(Constant.TAG, "findViewByIdfindViewByIdfindViewById");
        setListener();
        LogUtil.d(Constant.TAG, "findViewByIdfindViewByIdfindViewById");

    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(Constant.TAG, "findViewByIdfindViewByIdfindViewById");
        // A default of 0 means a first run counts as not agreed. The cast below unboxes, so the
        // stored value must be an int.
        Object agree = XPreferenceUtil.getPreference(this, "key_agree", 0);
        // This check runs on every resume, so a user who agreed earlier never stays on this
        // screen: startGame launches the game and finishes this activity.
        if((int)agree==1){
            startGame();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void findViewById(){
        tvAgrementsUser = findViewById(XResourceUtil.getId(this, "tv_agrements_user"));
        tvPrivacy = findViewById(XResourceUtil.getId(this, "tv_privacy"));
        btnAgree = findViewById(XResourceUtil.getId(this, "btn_agree"));
        btnRefuse = findViewById(XResourceUtil.getId(this, "btn_refuse"));

        // Both links open the same dialog type with a fixed title and page and with caching off.
        // "spsdk" is passed as the JavaScript interface name, so the dialog installs its bridge.
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPWebViewActivity(AgreeDialogActivity.this, "隐私政策",
                        "https://agreements.example/agreement/privacy_protocol/privacy.html", "spsdk", false, null);
            }
        });

        tvAgrementsUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPWebViewActivity(AgreeDialogActivity.this, "用户协议",
                        "https://agreements.example/agreement/user_protocol/user.html", "spsdk", false, null);
            }
        });
    }


    /**
     * Packs the arguments under PWebViewDialog's bundle keys and shows the dialog over this
     * activity. No HEADER entry is set, so the page loads with a plain GET and not a POST.
     */
    private void startPWebViewActivity(Context context, String titleText, String url, String javascript_interface, boolean isLoadCache, Class<?> cls) {
        Bundle bundle = new Bundle();
        // TITLE_TEXT 为空标题以及标题栏不显示
        bundle.putString(PWebViewDialog.TITLE_TEXT_TAG, titleText);
        bundle.putString(PWebViewDialog.URL_TAG, url);
        bundle.putString(PWebViewDialog.JAVASCRIPT_INTERFACE_TAG, javascript_interface);
        bundle.putBoolean(PWebViewDialog.LOAD_CACHE, isLoadCache);
        new SPPrivacyWebViewDialog(context,bundle).show();
    }
    protected void setListener(){
        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids are compared with names resolved at click time. The two checks are separate ifs, but
        // a view matches at most one of them.
        if(v.getId()==XResourceUtil.getId(this, "btn_agree")){
            Intent intent = new Intent();
            // Result code 2 with extra "resdata"=2 only reaches a caller that started this
            // activity for a result.
            intent.putExtra("resdata",2);
            setResult(2,intent);
            // The flag is saved before startGame, so it persists even if the game fails to launch
            // and this activity stays open.
            XPreferenceUtil.savePreference(this,"key_agree",1);
            startGame();

        }
        if(v.getId()==XResourceUtil.getId(this, "btn_refuse")){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            // The negative button carries the confirm label and ends the process with
            // System.exit(0). The positive button, labelled cancel, only closes the prompt and
            // leaves the consent screen showing.
            dialog.setMessage("确定取消《用户协议》或《隐私协议》的授权吗，取消授权您将无法继续进行游戏，\n请确认是否取消授权并退出游戏。")
                    .setTitle("温馨提示")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    private void startGame(){
        // The "game_activity" property must hold the fully qualified class name of an activity in
        // this app, because Class.forName resolves it.
        String gameActivity = XCommUtil.getAssetPropConfig(this, "game_config.properties").get("game_activity");
        Log.i("activity=", gameActivity);
        Class cls=null;
        // Any failure, such as a missing or misspelled class, is printed and swallowed, and the
        // consent activity then stays open.
        try {
            cls=Class.forName(gameActivity);
            startActivity(new Intent(this, cls));
            // finish() removes this screen from the back stack, so pressing back in the game does
            // not return here.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
