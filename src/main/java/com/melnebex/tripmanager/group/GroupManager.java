/*
 * Fetches the driver's groups with an authorized GET request on the shared Volley queue and
 * reports the parsed list, or an error, to the listener given at construction. Each getGroups call
 * builds a new request, which reads the stored token at that moment. A failed request goes to
 * checkAuthentication along with a callback that calls getGroups again.
 */
package com.melnebex.tripmanager.group;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.networking.APICall;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;
import com.melnebex.tripmanager.model.DriverGroup;
import com.melnebex.utils.AppPreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GroupManager extends APICall {

    private final GetGroupsListener listener;

    public GroupManager(GetGroupsListener listener) {
        this.listener = listener;
    }

    public void getGroups(Context context) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context));
    }

    private GetRequest<List<DriverGroup>> createRequest(Context mContext){
        String url = "https://api.tripservice.example/v2/driver/groups";

        String token = AppPreferencesUtils.getInstance(mContext).getTokenPref();
        // The anonymous TypeToken subclass keeps the full generic type List<DriverGroup>, which a
        // plain class literal would erase.
        Type groupListType = new TypeToken<List<DriverGroup>>(){}.getType();
        HashMap<String, String> headerParams = new HashMap<>();
        // The header carries the stored token string as is, with no scheme prefix added here.
        headerParams.put("Authorization", token);

        return new GetRequest<>(url, groupListType, response -> listener.getGroups(response), error -> {
            checkAuthentication(mContext, error, () -> getGroups(mContext));
        },
                null, headerParams, mContext);
    }

    @Override
    public void manageError(VolleyError error) {
        listener.error(NetworkingErrorManager.manageError(error));
    }
}
