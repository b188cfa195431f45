/*
 * Callback with no arguments, invoked once vehicle synchronisation has finished.
 */
package com.melnebex.view.common.listeners;

public interface OnVehiclesSyncFinishedListener {
    void vehiclesSynced();
}
