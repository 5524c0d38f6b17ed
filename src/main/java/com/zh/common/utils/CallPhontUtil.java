/*
 * Starts system intents that open the dialer or the messaging app with nothing filled in, so no
 * phone permission is needed.
 */
package com.zh.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the phone's own dialer or messaging app.
 */
public class CallPhontUtil {

    /**
     * 打开拨号界面
     */
    public static void callPhone(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Throws ActivityNotFoundException if no installed app handles the intent.
        activity.startActivity(intent);
    }

    /**
     * 打开短信界面
     */
    public static void sendSMS(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        activity.startActivity(intent);
    }
}
