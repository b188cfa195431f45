package com.melnebex.drivekit.core.geocoder;

import java.util.List;

/**
 * Receives one address per location asked, in the same order: null for a location that could not
 * be resolved. Declared in Java so that its users may read the list as mutable or not.
 */
public interface DKReverseGeocoderListener {
    void onResponse(List<DKAddress> addresses);
}
