package com.zh.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context; init must run first (BaseApplication).
 */
public class ToastUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showMessage(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
