package com.melnebex.view.common.viewholder.trip;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

/**
 * Holder of a view that draws one trip on a Google map; the listener hears when the map has loaded
 * and its camera is set.
 */
public abstract class TripMapViewHolder extends RecyclerView.ViewHolder {

    public interface OnMapLoadedListener {
        void onMapLoaded(GoogleMap googleMap, CameraUpdate cameraUpdate);
    }

    protected Context context;
    protected BaseTrip trip;
    protected Route route;
    protected OnMapLoadedListener listener;

    public TripMapViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(BaseTrip trip, GoogleMap googleMap, Route route);

    public void setListener(OnMapLoadedListener listener) {
        this.listener = listener;
    }

    public int getTraceRouteColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }
}
