/*
 * Creates accounts in two ways and reports through one SigninListener. On success it calls
 * signinSucceed. When status is false it calls signinFailed with the server's errorCode, and when
 * the request fails it calls signinError with a NetworkingErrorManager code. melnebexSignin stores
 * the manifest API key as the Driver's company id and posts the Driver to the signin endpoint.
 * teamSignin posts it to the team endpoint with a Customer-Name header.
 */
package com.melnebex.authentication;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnebex.networking.GenericResponse;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.PostRequest;
import com.melnebex.networking.VolleyManager;

import java.util.HashMap;
import java.util.Map;

public class Signin {

    public interface SigninListener {
        void signinSucceed();
        void signinFailed(int errorCode);
        void signinError(int status);
    }

    public void melnebexSignin(Driver driver , final SigninListener listener , Application application) {

        ApplicationInfo ai = null;
        try {
            ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads the same manifest entry as Login.melnebexLogin, but here the key travels in the
        // body as the company id rather than in a header.
        String apiKey = ai.metaData.getString("com.melnebex.sdk.API_KEY");
        // This changes the caller's Driver, so the company id stays set on it after the call.
        driver.setCompanyId(apiKey);
        PostRequest<Driver, GenericResponse> request = new PostRequest<>(Constant.POST_SIGNIN_URL, GenericResponse.class, new Response.Listener<GenericResponse>() {
            @Override
            public void onResponse(GenericResponse generic) {
                if (generic.isStatus()) {
                    listener.signinSucceed();
                } else {
                    listener.signinFailed(generic.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.signinError(NetworkingErrorManager.manageError(error));
            }
        }, driver, null, application);
        // The initial timeout is 30000 ms with one retry, and the 1.0 multiplier doubles the
        // timeout to 60 s for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance(application).addToRequestQueue(request);
    }

    /**
     * No API key header is sent and no retry policy is set here, unlike melnebexSignin.
     */
    public void teamSignin(Driver driver , String teamName, final SigninListener listener, final Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Customer-Name", teamName);

        // The Driver is sent as given, and no company id is set on it here.
        PostRequest<Driver, GenericResponse> request = new PostRequest<>(Constant.POST_SIGNIN_TEAM_URL, GenericResponse.class, new Response.Listener<GenericResponse>() {
            @Override
            public void onResponse(GenericResponse generic) {
                if (generic.isStatus()) {
                    listener.signinSucceed();
                } else {
                    listener.signinFailed(generic.getErrorCode());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.signinError(NetworkingErrorManager.manageError(error));
            }
        }, driver, headers, context);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }
}
