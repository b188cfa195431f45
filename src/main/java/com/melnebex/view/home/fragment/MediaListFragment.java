/*
 * Lists training media of one MediaType, filtered by a theme picked in a spinner. A single
 * MediaViewModel, built in onCreate from the host activity and the media type argument, feeds the
 * spinner adapter and the list adapter. Choosing a spinner entry updates the selected theme in the
 * view model and rebinds the list. Tapping an item stores it in the view model. With network
 * access it then opens MediaDetailActivity with the item's URL and title; otherwise it shows an
 * alert.
 */
package com.melnebex.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.drivekit.permissionsutils.diagnosis.DiagnosisHelper;
import com.melnebex.model.MediaData;
import com.melnebex.model.enums.MediaType;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.view.home.activity.training.MediaDetailActivity;
import com.melnebex.view.home.activity.training.MediaViewModel;
import com.melnebex.view.home.adapter.MediaListAdapter;
import com.melnebex.view.home.adapter.TrainingSpinnerAdapter;

public class MediaListFragment extends Fragment implements MediaListAdapter.MediaListAdapterListener {

    /**
     * Intent extra keys read by the detail screen for the media URL and title.
     */
    public static final String URL_MEDIA_EXTRA = "url_media_type";
    public static final String TITLE_MEDIA_EXTRA = "title_media_type";
    private MediaViewModel viewModel;
    private MediaListAdapter listAdapter;

    /**
     * Used by the system on recreation; code creates instances through newInstance, which attaches the media type argument.
     */
    public MediaListFragment() {
    }

    public static MediaListFragment newInstance(MediaType mediaType) {
        Bundle args = new Bundle();
        MediaListFragment fragment = new MediaListFragment();
        // The type is stored as a Serializable under "media_type" and cast back in onCreate.
        args.putSerializable("media_type", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is created only when both the activity and the arguments exist;
        // onCreateView passes it to both adapters.
        if(getActivity() != null && getArguments() != null){
            viewModel = new MediaViewModel(getActivity(), (MediaType)getArguments().getSerializable("media_type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media_list, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.media_recycler_view);

        AppCompatSpinner spinner = view.findViewById(R.id.training_spinner);
        TrainingSpinnerAdapter spinnerAdapter = new TrainingSpinnerAdapter(getActivity(), R.id.text_view, viewModel);

        spinner.setAdapter(spinnerAdapter);
        // The initial selection is set without animation and before the listener below is
        // attached.
        spinner.setSelection(0, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter = new MediaListAdapter(getActivity(), viewModel, this));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The theme index changes the view model's state, and notifyDataSetChanged makes
                // the list adapter rebind from that updated state.
                viewModel.onUpdateSelectedTheme(i);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    @Override
    public void onSelectMedia(MediaData mediaData) {
        // The selection is stored first, so the getUrl and getTitle reads below come from the view
        // model after it holds this item.
        viewModel.setMediaData(mediaData);
        if(getActivity() != null){
            // Connectivity is checked before launching, because the detail screen is given a URL;
            // offline taps only show the dialog.
            if(DiagnosisHelper.INSTANCE.isNetworkReachable(getActivity())){
                Intent intent = new Intent(getActivity(), MediaDetailActivity.class);
                intent.putExtra(URL_MEDIA_EXTRA, viewModel.getUrl());
                intent.putExtra(TITLE_MEDIA_EXTRA, viewModel.getTitle());
                startActivity(intent);
            } else {
                new AlertDialogUtils.AlertBuilder()
                        .init(getActivity())
                        .title(getString(R.string.app_name))
                        .message(getString(R.string.network_unavailable))
                        .iconResId(R.mipmap.ic_launcher)
                        .positiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                            // The OK button only closes the dialog; the selected media stays
                            // stored in the view model.
                            dialogInterface.dismiss();
                        }).show();
            }
        }
    }

}
