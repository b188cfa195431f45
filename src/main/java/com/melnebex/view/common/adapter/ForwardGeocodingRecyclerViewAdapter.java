/*
 * Shows geocoded addresses as one row per Address with its first address line, and passes the
 * tapped row's Address to a listener. The caller replaces the data with setValues and must then
 * call notifyDataSetChanged itself.
 */
package com.melnebex.view.common.adapter;

import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;

import java.util.List;

public class ForwardGeocodingRecyclerViewAdapter extends RecyclerView.Adapter<ForwardGeocodingRecyclerViewAdapter.ViewHolder> {

    private OnAddressClickInteractionListener mListener;
    private List<Address> addresses;

    public ForwardGeocodingRecyclerViewAdapter(List<Address> addresses, OnAddressClickInteractionListener listener) {
        this.addresses = addresses;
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
        // The holder's address is reassigned on every bind, so a recycled holder's click reports
        // the row it currently shows.
        holder.mAddress = addresses.get(position);
        holder.textView.setText(holder.mAddress.getAddressLine(0));
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (null != mListener) {
                    mListener.onAddressClicked(holder.mAddress);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }
    /**
     * Only replaces the list reference and does not notify the RecyclerView.
     */
    public void setValues(List<Address> addresses) {
        this.addresses = addresses;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        Address mAddress;
        final View mView;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            textView = view.findViewById(R.id.text_view);
        }
    }

    public interface OnAddressClickInteractionListener {
        void onAddressClicked(Address address);
    }}
