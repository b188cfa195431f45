/*
 * Loads the signed-in driver's identity from the API with the stored token, stores its fields in
 * app preferences, then hands the response to the listener. A failed request goes through
 * checkAuthentication with getIdentity as the retry. The manageError override turns a VolleyError
 * into an int code for the listener. Preferences are written before listener.success is called.
 */
package com.melnebex.authentication.driveridentity;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.melnebex.authentication.clientdata.ClientDataManager;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.networking.APICall;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.util.HashMap;

public class DriverIdentity extends APICall {

    public interface Listener {

        void success(DriverIdentityResponse response);

        void error(int errorCode);
    }

    private final Listener listener;

    public DriverIdentity(Listener listener) {
        this.listener = listener;
    }


    /**
     * Builds a new request on each call, so a retry rereads the token from preferences.
     */
    public void getIdentity(Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
    }

    private GetRequest<DriverIdentityResponse> createRequest(Context context) {
        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        // The stored token is sent as the Authorization header unchanged; on error, the retry
        // given to checkAuthentication calls getIdentity again.
        return new GetRequest<>("https://api.example/v2/driver/identity", DriverIdentityResponse.class, response -> {
            saveInformation(context, response);
            listener.success(response);
        }, error -> checkAuthentication(context, error, () -> getIdentity(context)), null, headers, context);
    }

    @Override
    public void manageError(VolleyError volleyError) {
        listener.error(NetworkingErrorManager.manageError(volleyError));
    }

    private void saveInformation(Context context, DriverIdentityResponse driverIdentityResponse) {
        AppPreferencesUtils preferencesUtils = AppPreferencesUtils.getInstance(context);
        String userId = driverIdentityResponse.getUserId();

        // TextUtils.isEmpty covers both null and empty, so a driver without an email gets the user
        // id stored in the email preference instead.
        if (!TextUtils.isEmpty(driverIdentityResponse.getEmail())) {
            preferencesUtils.setEmailPref(driverIdentityResponse.getEmail());
        } else {
            preferencesUtils.setEmailPref(userId);
        }

        preferencesUtils.setUserIdPref(driverIdentityResponse.getUserId());
        preferencesUtils.setAcceptPushDataPref(driverIdentityResponse.getAcceptPushData());
        // The response carries a not-ranked flag; the stored ranking preference is its inverse.
        preferencesUtils.setRankingPref(!driverIdentityResponse.getNotRanked());

        // Name synchronization runs only when checkClientData invokes its callback, not inline
        // here.
        ClientDataManager.INSTANCE.checkClientData(context, driverIdentityResponse.getClientData(), () -> {
            UserInfoManager.synchronize(driverIdentityResponse.getFirstName(), driverIdentityResponse.getLastName(), driverIdentityResponse.getNickName());
        });

        // The user id reaches DriveKit last, after the preferences are updated.
        DriveKit.INSTANCE.setUserId(userId);
    }
}
