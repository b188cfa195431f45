/*
 * Single-method callback, run once the client data check has finished.
 */
package com.melnebex.authentication.clientdata

fun interface ClientDataListener {
    fun onClientDataChecked()
}
