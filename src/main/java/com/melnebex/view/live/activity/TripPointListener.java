package com.melnebex.view.live.activity;

import com.melnebex.drivekit.tripanalysis.entity.TripPoint;

/**
 * Callback for receiving trip points; LiveActivity implements it to refresh its display.
 */
public interface TripPointListener {
    void getPoint(TripPoint tripPoint);
}
