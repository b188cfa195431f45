/*
 * Copies the recognised client fields from a server-supplied map into preferences, then notifies
 * the listener. When the map carries a logo URL, the logo is loaded first.
 */
package com.melnebex.authentication.clientdata

import android.content.Context
import com.melnebex.utils.AppPreferencesUtils
import com.melnebex.view.home.loader.LogoLoaderTask

object ClientDataManager {

    fun checkClientData(context: Context, clientData: HashMap<String, String>?, listener: ClientDataListener) {
        if (clientData != null) {
            AppPreferencesUtils.getInstance(context).apply {
                // Keys missing from the map leave the matching stored preference untouched rather
                // than clearing it.
                clientData["contract"]?.let { setContractNumberPref(it) }
                clientData["noSocietaire"]?.let { setNoSocietairePref(it) }
                clientData["mainGroupLabel"]?.let { setMainGroupLabelPref(it) }
                clientData["token"]?.let { setAltimaTokenPref(it) }
                clientData["accountname"]?.let { setAccountNamePref(it) }
                clientData["startEffectiveDate"]?.let { setStartEffectiveDatePref(it) }
                clientData["pricingType"]?.let { setPricingTypePref(it) }
            }
            // With a logourl, onClientDataChecked waits for LogoLoaderTask's completion callback;
            // otherwise it fires immediately.
            if (clientData["logourl"] != null) {
                LogoLoaderTask(clientData["logourl"], context) {
                    listener.onClientDataChecked()
                }.execute()
            } else {
                listener.onClientDataChecked()
            }
        } else {
            listener.onClientDataChecked()
        }
    }
}
