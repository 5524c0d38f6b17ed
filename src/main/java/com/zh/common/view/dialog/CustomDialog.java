/*
 * Collects a title, a message and the text and listener of two buttons in a Builder, and puts them
 * into a new AlertDialog subclass only when create() runs. Each setter stores its values and
 * returns the same builder, so calls chain in any order and a later call to the same setter
 * replaces the earlier value. Each create() makes a fresh dialog from the values held at that
 * moment, so one builder can produce several dialogs.
 */
package com.zh.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Title, message and a positive and a negative button, built through CustomDialog.Builder.
 */
public class CustomDialog extends AlertDialog {

    /**
     * Protected, so outside its package and subclasses a dialog is obtained through
     * Builder.create().
     */
    protected CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // 按钮文字为空时不显示该按钮
            dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
