package com.zh.common.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zh.common.utils.SpUtil;
import com.zh.common.utils.ToastUtils;

/**
 * Initializes routing and hands the application context to the utilities that need one.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        SpUtil.init(this);
        ToastUtils.init(this);
    }
}
