package com.melnebex.view.common.adapter;

import androidx.fragment.app.Fragment;

/**
 * A pager page with a title and no tab icon.
 */
public class FragmentWithTitle extends FragmentWithDescription {

    public FragmentWithTitle(Fragment fragment, int titleId) {
        super(fragment, titleId, -1);
    }
}
