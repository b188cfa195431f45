/*
 * Shows one row per media item in the view model's selected media list and passes the tapped item
 * to a listener. The view model acts as a shared cursor: each bind first points it at the row's
 * item and then reads the title, so the title always belongs to the item set just before it. The
 * row count and the tap lookup also read that same list.
 */
package com.melnebex.view.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.model.MediaData;
import com.melnebex.view.home.activity.training.MediaViewModel;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.ViewHolder> {

            /**
             * Holds the title view of one row so it is looked up once per inflated row, not on
             * every bind.
             */
            static class ViewHolder extends RecyclerView.ViewHolder {
                public TextView title;

                public ViewHolder(View v) {
                    super(v);
                    title = (TextView) v.findViewById(R.id.text_view_training_name);
                }
            }

            private MediaViewModel viewModel;
            private Context context;
            private MediaListAdapterListener listener;

            public MediaListAdapter(Context context, MediaViewModel viewModel, MediaListAdapterListener listener) {
                this.context = context;
                this.viewModel = viewModel;
                this.listener = listener;
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.training_type_item, parent, false);
                return new ViewHolder(v);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, final int position) {

                // setMediaData must come before getTitle, because getTitle reads whatever item the
                // view model was last pointed at.
                viewModel.setMediaData(viewModel.getSelectedMediaList().get(position));
                holder.title.setText(viewModel.getTitle());

                // The lambda captures the bound position and reads the list again only on tap, so
                // it returns the item at that index at click time.
                holder.itemView.setOnClickListener(v -> listener.onSelectMedia(viewModel.getSelectedMediaList().get(position)));
            }

            @Override
            public int getItemCount() {
                // The row count follows the list size, so an empty list shows no rows.
                return viewModel.getSelectedMediaList().size();
            }

            public interface MediaListAdapterListener {
                void onSelectMedia(MediaData mediaData);
            }
        }
