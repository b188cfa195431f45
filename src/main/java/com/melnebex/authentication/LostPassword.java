/*
 * Requests a password reset and reports a success flag plus a LostPasswordErrorCode. The reset is
 * either by username with a customer id, or for a team named in a Customer-Name header. Server
 * error numbers are mapped to that enum, and every transport error becomes NETWORK_ERROR. Both
 * methods build a fresh request per call and queue it on the shared VolleyManager.
 */
package com.melnebex.authentication;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;
import java.util.Map;

public class LostPassword {

    /**
     * NETWORK_ERROR is set on the client by the error listeners, and UNHANDLED_ERROR is getEnum's
     * fallback. The other values are looked up from the server's errorCode.
     */
    public enum LostPasswordErrorCode {
        UNHANDLED_ERROR(-2),
        NETWORK_ERROR(-1),
        SUCCESS(0),
        UNKNOWN_ID(1),
        INVALID_CUSTOMER_ID(2),
        SERVICE_ERROR(3),
        CLIENT_SERVICE_ERROR(4);

        public final int value;

        LostPasswordErrorCode(int value) {
            this.value = value;
        }

        /**
         * Searches all constants in order and falls back to UNHANDLED_ERROR for any unlisted
         * number. For example, getEnum(3) gives SERVICE_ERROR and getEnum(7) gives
         * UNHANDLED_ERROR. A server errorCode of -1 would map to NETWORK_ERROR.
         */
        public static LostPasswordErrorCode getEnum(int value) {
            LostPasswordErrorCode result = UNHANDLED_ERROR;
            for (LostPasswordErrorCode lostPasswordErrorCode : LostPasswordErrorCode.values()) {
                if (lostPasswordErrorCode.value == value) {
                    result = lostPasswordErrorCode;
                    break;
                }
            }
            return result;
        }
    }

    public void lostPassword(String username, String customerName, final Context context, final LostPasswordListener lostPasswordListener) {
        LostPasswordRequest lostPasswordRequest = new LostPasswordRequest();
        lostPasswordRequest.setUsername(username);
        // The customer name goes in the customerId field of the body.
        lostPasswordRequest.setCustomerId(customerName);
        PostRequest<LostPasswordRequest, LostPasswordResponse> request = new PostRequest<>(Constant.LOST_PASSWORD, LostPasswordResponse.class, new Response.Listener<LostPasswordResponse>() {
            @Override
            public void onResponse(LostPasswordResponse lostPasswordResponse) {
                // When status is true the errorCode is not read and SUCCESS is reported.
                if (lostPasswordResponse.isStatus()) {
                    lostPasswordListener.lostPassword(true, LostPasswordErrorCode.SUCCESS);
                } else {
                    lostPasswordListener.lostPassword(false, LostPasswordErrorCode.getEnum(lostPasswordResponse.getErrorCode()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError is reported as NETWORK_ERROR, and no detail from the error is
                // kept.
                lostPasswordListener.lostPassword(false, LostPasswordErrorCode.NETWORK_ERROR);
            }
        }, lostPasswordRequest, null, context);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Unlike in lostPassword, the team name travels only in the Customer-Name header, and the
     * body's customerId is left unset.
     */
    public void teamLostPassword(String username, String teamName, final Context context, final LostPasswordListener lostPasswordListener) {
        LostPasswordRequest lostPasswordRequest = new LostPasswordRequest();
        lostPasswordRequest.setUsername(username);
        Map<String, String> headers = new HashMap<>();
        headers.put("Customer-Name", teamName);
        PostRequest<LostPasswordRequest, LostPasswordResponse> request = new PostRequest<>(Constant.TEAM_LOST_PASSWORD, LostPasswordResponse.class, new Response.Listener<LostPasswordResponse>() {
            @Override
            public void onResponse(LostPasswordResponse lostPasswordResponse) {
                if (lostPasswordResponse.isStatus()) {
                    lostPasswordListener.lostPassword(true, LostPasswordErrorCode.SUCCESS);
                } else {
                    lostPasswordListener.lostPassword(false, LostPasswordErrorCode.getEnum(lostPasswordResponse.getErrorCode()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lostPasswordListener.lostPassword(false, LostPasswordErrorCode.NETWORK_ERROR);
            }
        }, lostPasswordRequest, headers, context);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }


}
