package com.melnebex.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.melnebex.R;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.networking.NetworkingErrorManager;

/**
 * Messages shown for the backend's errors.
 */
public class ErrorMessageUtils {

    /**
     * The message the server gave with its error, or null when it gave none.
     */
    public static String getErrorResponseMessage(Context context, ErrorResponse errorResponse) {
        return TextUtils.isEmpty(errorResponse.getMessage()) ? null : errorResponse.getMessage();
    }

    /**
     * The message for a code of NetworkingErrorManager.manageError.
     */
    @StringRes
    public static int getMessageResIdByErrorCode(int errorCode) {
        switch (errorCode) {
            case NetworkingErrorManager.NETWORK_ERROR:
                return R.string.error_network;
            case NetworkingErrorManager.UNAUTHENTIFIED_USER:
            case NetworkingErrorManager.FORBIDDEN_ERROR:
                return R.string.error_unauthorized;
            case NetworkingErrorManager.UNPROCESSABLE_ENTITY_ERROR:
                return R.string.error_unprocessable;
            case NetworkingErrorManager.SERVER_ERROR:
                return R.string.error_server;
            default:
                return R.string.error_unknown;
        }
    }
}
