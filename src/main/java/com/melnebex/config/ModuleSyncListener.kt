/*
 * Single-method callback that receives the SyncStatus of one module sync.
 */
package com.melnebex.config

fun interface ModuleSyncListener {
    fun onModuleSyncResult(status: SyncStatus)
}
