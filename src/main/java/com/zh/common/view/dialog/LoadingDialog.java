/*
 * A Dialog whose entire content is a ProgressBar, set in the constructor.
 */
package com.zh.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog showing only a spinning ProgressBar.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Outside touches no longer dismiss it; the back key can still cancel, since cancelable
        // stays at its default.
        setCanceledOnTouchOutside(false);
    }
}
