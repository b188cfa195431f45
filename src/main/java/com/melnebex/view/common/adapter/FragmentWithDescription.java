package com.melnebex.view.common.adapter;

import androidx.fragment.app.Fragment;

/**
 * A pager page: its fragment, its title string id (-1 for none) and its tab icon drawable id.
 */
public class FragmentWithDescription {

    public Fragment fragment;
    public int titleId;
    public int drawableId;

    public FragmentWithDescription(Fragment fragment, int titleId, int drawableId) {
        this.fragment = fragment;
        this.titleId = titleId;
        this.drawableId = drawableId;
    }
}
