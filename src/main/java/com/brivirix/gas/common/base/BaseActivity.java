/*
 * Abstract AppCompatActivity base: each subclass gets a TAG holding its runtime class name and
 * must implement initView to build its screen.
 */
package com.brivirix.gas.common.base;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * getClass() resolves to the concrete subclass, so each activity's TAG names itself.
     */
    protected String TAG = getClass().getName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * 初始化界面
     */
    protected abstract void initView();

}
