/*
 * Starts the two login flows and reports through one LoginListener. melnebexLogin posts the
 * username and password to the v3 login endpoint with the manifest API key header and a 30-second,
 * single-retry policy. teamLogin posts the whole Driver with a Customer-Name header. Both pass the
 * token, refresh token, profile fields and client data of a JwtAuthenticationResponse to
 * loginSuccess, and nothing here stores them.
 */
package com.melnebex.authentication;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;
import java.util.Map;

public class Login {

    public interface LoginListener {
        void loginSuccess(String token, String refreshToken, String acceptPushData, String firstname, String lastname, String pseudo, boolean notRanked, HashMap<String, String> clientData);
        void loginError(int status, ErrorResponse errorResponse);
        /**
         * Called only by teamLogin, when the response is null or its token is empty.
         */
        void loginFailed();
    }

    public void melnebexLogin(Driver driver, final LoginListener listener, final Application application) {

        ApplicationInfo ai = null;
        try {
            ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The key is read from the manifest meta-data entry com.melnebex.sdk.API_KEY and sent in
        // the MelneBex-API-Key header.
        String apiKey = ai.metaData.getString("com.melnebex.sdk.API_KEY");

        Map<String, String> headers = new HashMap<>();
        headers.put("MelneBex-API-Key", apiKey);
        LoginV3Request loginV3Request = new LoginV3Request();
        loginV3Request.setPassword(driver.getPassword());
        loginV3Request.setUsername(driver.getUsername());
        // Errors carry both the mapped int status and the parsed ErrorResponse body to loginError.
        PostRequest<LoginV3Request, JwtAuthenticationResponse> request = new PostRequest<>(Constant.POST_LOGIN_V3_URL, JwtAuthenticationResponse.class, response -> {
            // A null response calls no listener method at all, whereas teamLogin reports
            // loginFailed in that case.
            if(response != null) {
                listener.loginSuccess(response.getToken(), response.getRefreshToken(), response.getAcceptPushData(), response.getFirstname(), response.getLastname(), response.getPseudo(), response.isNotRanked(), response.getClientData());
            }
        }, e -> listener.loginError(NetworkingErrorManager.manageError(e), NetworkingErrorManager.manageErrorResponse(e)), loginV3Request, headers, application);
        // The initial timeout is 30000 ms with one retry. The 1.0 multiplier makes Volley double
        // the timeout, so the retry waits 60 s and both attempts together can take about 90 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance(application).addToRequestQueue(request);

    }

    public void teamLogin(Driver driver, String teamName, final LoginListener listener, final Context ctx) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Customer-Name", teamName);
        // Team login errors pass null as the ErrorResponse, so listeners must accept it being
        // absent.
        PostRequest<Driver, JwtAuthenticationResponse> request = new PostRequest<>(Constant.POST_LOGIN_TEAM_URL, JwtAuthenticationResponse.class, response -> {
            // An empty token counts as a failed login even though the server answered.
            if (response != null && !response.getToken().isEmpty()) {
                listener.loginSuccess(response.getToken(), response.getRefreshToken(), response.getAcceptPushData(), response.getFirstname(), response.getLastname(), response.getPseudo(), response.isNotRanked(), response.getClientData());
            } else {
                listener.loginFailed();
            }
        }, e -> listener.loginError(NetworkingErrorManager.manageError(e), null), driver, headers, ctx);
        VolleyManager.getInstance(ctx).addToRequestQueue(request);
    }
}
