package com.melnebex.view.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.util.List;

/**
 * Lists recent trips by their departure or arrival address (the city when the address is unknown). A tap hands
 * the bound trip to the listener.
 */
public class ForwardGeocodingRecentsRecyclerViewAdapter extends RecyclerView.Adapter<ForwardGeocodingRecentsRecyclerViewAdapter.ViewHolder> {

    private final OnAddressClickInteractionListener mListener;
    private final List<BaseTrip> trips;
    private final boolean isDeparture;

    /**
     * Keeps the given list as is, without copying it.
     */
    public ForwardGeocodingRecentsRecyclerViewAdapter(List<BaseTrip> trips, boolean isDeparture, OnAddressClickInteractionListener listener) {
        this.trips = trips;
        this.isDeparture = isDeparture;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_forward_geocoding_result_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mTrip = trips.get(position);
        String address = isDeparture ? holder.mTrip.getDepartureAddress() : holder.mTrip.getArrivalAddress();
        if (address == null || address.isEmpty() || address.equals("N/A")) {
            address = isDeparture ? holder.mTrip.getDepartureCity() : holder.mTrip.getArrivalCity();
        }
        holder.textView.setText(address);
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onAddressClicked(holder.mTrip);
            }
        });
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        BaseTrip mTrip;
        final View mView;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            textView = view.findViewById(R.id.text_view);
        }
    }

    public interface OnAddressClickInteractionListener {
        void onAddressClicked(BaseTrip trip);
    }
}
