/*
 * Activity base that, after BaseActivity's onCreate, tints the status bar with the color_4DA2FB
 * resource through StatusBarCompat.
 */
package com.zh.common.base.mvp;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.zh.common.R;

public abstract class BaseThemeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不可改动
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_4DA2FB));
    }
}
