package com.melnebex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melnebex.R;

/**
 * Fluent builder for the app's simple alert dialogs (title, message, icon, up to two buttons), in
 * the dialog style of BaseActivity.
 */
public class AlertDialogUtils {

    public static class AlertBuilder {

        private AlertDialog.Builder builder;

        public AlertBuilder() {
        }

        /**
         * Must be called first: every other member builds on the dialog made here.
         */
        @SuppressWarnings("unchecked")
        public <T extends AlertBuilder> T init(Context context) {
            builder = new AlertDialog.Builder(context, R.style.ProgressDialogStyle);
            return (T) this;
        }

        public AlertBuilder iconResId(int iconResId) {
            builder.setIcon(iconResId);
            return this;
        }

        public AlertBuilder cancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public AlertBuilder title(String title) {
            builder.setTitle(title);
            return this;
        }

        public AlertBuilder message(String message) {
            builder.setMessage(message);
            return this;
        }

        public AlertBuilder positiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public AlertBuilder negativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
