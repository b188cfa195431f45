/*
 * Inflates an empty-state layout with info banners, a button that hands off to
 * HomeActivity.handleGoButton, and a block that offers to turn on automatic start. The auto-start
 * choice is a boolean in the default SharedPreferences. When it is already on, the block is hidden
 * at view creation. Tapping the offer saves true, reconfigures SDKConfig and hides the block at
 * once.
 */
package com.melnebex.view.home.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnebex.R;
import com.melnebex.config.SDKConfig;
import com.melnebex.view.home.activity.HomeActivity;

public class NoTripEmptyViewFragment extends HomeBaseFragment {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_trip_empty_view, container, false);
        bindInfoBanners(v);
        // The cast assumes the host activity is a HomeActivity.
        v.findViewById(R.id.button_start_first_trip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((HomeActivity) NoTripEmptyViewFragment.this.getActivity()).handleGoButton();
            }
        });
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isAutoMode = prefs.getBoolean(getString(R.string.pref_mode_auto), false);
        // The preference is read once per view creation, and when it is already on the offer is
        // not shown.
        if (isAutoMode) {
            this.hideButtonEnableAutoStart(v);
        } else {
            v.findViewById(R.id.button_enable_auto_start).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(NoTripEmptyViewFragment.this.getString(R.string.pref_mode_auto), true);
                    // commit writes synchronously, so the new value is stored before SDKConfig is
                    // reconfigured with the activity.
                    editor.commit();
                    SDKConfig.getInstance().configure(NoTripEmptyViewFragment.this.getActivity());
                    // getView can be null if the view is gone, in which case
                    // hideButtonEnableAutoStart does nothing.
                    NoTripEmptyViewFragment.this.hideButtonEnableAutoStart(NoTripEmptyViewFragment.this.getView());
                }
            });
        }

        return v;
    }

    /**
     * Hides the separator text, the description and the button together so no part of the offer is
     * left visible.
     */
    private void hideButtonEnableAutoStart(View v) {
        if (v != null) {
            v.findViewById(R.id.text_view_or_else).setVisibility(View.GONE);
            v.findViewById(R.id.text_view_detect_auto_start).setVisibility(View.GONE);
            v.findViewById(R.id.button_enable_auto_start).setVisibility(View.GONE);
        }
    }
}
