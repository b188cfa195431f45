/*
 * Wraps AlertDialog.Builder in a fluent builder. Each setter stores its choice and returns the
 * same LayoutBuilder through apply, and show() copies those choices into a fresh
 * AlertDialog.Builder and displays the dialog. init must come before show.
 */
package com.melnebex.drivekit.common.ui.utils

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog

object DKAlertDialog {

    /**
     * Builds an alert dialog on a given layout; the caller fills the layout's views after show().
     */
    class LayoutBuilder {
        /**
         * Set only by init; if show runs before init, reading it throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var context: Context
        @LayoutRes
        private var layout: Int = 0
        private var cancelable = true
        private var positive: Pair<String, DialogInterface.OnClickListener>? = null
        private var negative: Pair<String, DialogInterface.OnClickListener>? = null

        fun init(context: Context) = apply { this.context = context }

        fun layout(@LayoutRes layout: Int) = apply { this.layout = layout }

        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun positiveButton(text: String, listener: DialogInterface.OnClickListener) = apply { positive = text to listener }

        fun negativeButton(text: String, listener: DialogInterface.OnClickListener) = apply { negative = text to listener }

        fun show(): AlertDialog {
            val builder = AlertDialog.Builder(context).setCancelable(cancelable)
            // 0 means no layout was set, so the dialog shows only its buttons.
            if (layout != 0) builder.setView(layout)
            positive?.let { builder.setPositiveButton(it.first, it.second) }
            negative?.let { builder.setNegativeButton(it.first, it.second) }
            // Creates and displays the dialog; the caller finds the layout's views on the instance
            // returned here.
            return builder.show()
        }
    }
}
