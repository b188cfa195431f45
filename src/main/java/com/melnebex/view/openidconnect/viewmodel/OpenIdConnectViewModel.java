package com.melnebex.view.openidconnect.viewmodel;

import android.content.Context;

import com.melnebex.authentication.driveridentity.DriverIdentity;

/** Loads the identity of the driver whose token the OpenID Connect redirect gave. */
public class OpenIdConnectViewModel {

    public void retrieveUserInfo(Context context, DriverIdentity.Listener listener) {
        new DriverIdentity(listener).getIdentity(context);
    }
}
