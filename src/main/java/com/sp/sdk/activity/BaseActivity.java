/*
 * Subclasses fill in five abstract hooks, and onCreate sets mContext to the activity first, so
 * every hook can use it. Because findViewById follows loadViewLayout, views exist when they are
 * looked up, and processLogic runs only once listeners are attached.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Activity template: onCreate runs getExtraParams, loadViewLayout, findViewById, setListener and
 * processLogic in turn.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
