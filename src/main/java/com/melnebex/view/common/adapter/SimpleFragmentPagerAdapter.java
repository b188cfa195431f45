/*
 * Feeds a FragmentPagerAdapter from a list of FragmentWithDescription, given either as a list or
 * as varargs. A page position indexes that list for both its fragment and its title.
 */
package com.melnebex.view.common.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "SimpleFragmentPagerAdapter";

    private Context context;
    private List<FragmentWithDescription> listFragmentWithDescription = new ArrayList<>();

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fragmentManager, List<FragmentWithDescription> listFragmentWithDescription) {
        super(fragmentManager);
        // The caller's list is kept by reference, not copied.
        this.listFragmentWithDescription = listFragmentWithDescription;
        this.context = context;
    }

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fragmentManager, FragmentWithDescription ... listFragment) {
        super(fragmentManager);
        this.context = context;
        // Arguments are added in the order given, so the first one becomes page 0.
        for (FragmentWithDescription fragmentWithDescription : listFragment){
            listFragmentWithDescription.add(fragmentWithDescription);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return listFragmentWithDescription.get(position).fragment;
    }

    @Override
    public int getCount() {
        return listFragmentWithDescription.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titleId of -1 means no title. The page then gets an empty string and no resource
        // lookup happens.
        return listFragmentWithDescription.get(position).titleId == -1 ? "" : context.getString(listFragmentWithDescription.get(position).titleId);
    }
}
