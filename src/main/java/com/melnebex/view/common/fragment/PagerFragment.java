/*
 * Hosts a ViewPager whose adapter comes from the subclass, with a TabLayout bound to it whose tabs
 * get custom text views. onCreateView inflates a top- or bottom-tab layout and binds the pager,
 * no-trip text, spinner and tab bar. loadFragments then installs the adapter and fades the pager
 * in. onViewCreated sizes the tab bar and builds one custom tab per page. Subclasses steer the
 * result through overridable hooks for tab position, swiping, labels, icons and height, and
 * through the title and icon id lists, which must be set before onViewCreated runs to take effect.
 */
package com.melnebex.view.common.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melnebex.R;
import com.melnebex.view.common.view.OptionalScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerFragment extends Fragment {

    private static final String TAG = PagerFragment.class.getSimpleName();
    protected OptionalScrollViewPager viewPager;
    protected TextView mNoTripView;
    protected ProgressBar progressBar;
    protected TabLayout tabLayout;
    /**
     * Platform short animation time in milliseconds, read in onCreateView and used by both the
     * pager fade-in and the spinner fade-out.
     */
    protected int shortAnimationDuration;

    /**
     * String resource ids indexed by tab position; an entry that is missing, null or not positive
     * makes that tab fall back to the adapter's page title.
     */
    private List<Integer> listTitleId = new ArrayList<>();
    /**
     * Drawable resource ids indexed by tab position, applied above the tab text only when
     * isShowTabDrawable returns true.
     */
    private List<Integer> listDrawableId = new ArrayList<>();

    public enum TabPosition {
        TOP,
        BOTTOM
    }

    /**
     * Called from loadFragments; the returned adapter's count decides how many custom tabs
     * onViewCreated builds.
     */
    public abstract PagerAdapter onBuildAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getTabPosition chooses between two layouts; both must provide the ids looked up below,
        // or findViewById returns null and the following call fails.
        View myFragmentView = inflater.inflate(getTabPosition() == TabPosition.TOP ? R.layout.fragment_pager_top_navigation : R.layout.fragment_pager_bottom_navigation, container, false);

        mNoTripView = myFragmentView.findViewById(R.id.no_trip_text);
        mNoTripView.setText(getString(R.string.no_trip_available, getString(R.string.app_name)));
        viewPager = myFragmentView.findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setSwipeEnabled(isSwipeEnabled());
        progressBar = myFragmentView.findViewById(R.id.loading_spinner);
        tabLayout = myFragmentView.findViewById(R.id.tab_layout);

        shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Must leave an adapter on the pager: onViewCreated runs after this method returns and
        // calls getCount on viewPager.getAdapter(), which fails if the adapter is null.
        loadFragments();

        return myFragmentView;
    }

    /**
     * Replaces the pager with the no-trip message; GONE also frees the pager's layout space, and
     * the spinner fades out as in the loaded case.
     */
    protected void displayNoTripMessage() {
        mNoTripView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        hideLoadingView();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void displayProfile() {
        // Alpha is zeroed before the view becomes visible so the pager does not flash at full
        // opacity before the fade starts.
        viewPager.setAlpha(0f);
        viewPager.setVisibility(View.VISIBLE);
        // The listener is cleared because a view's ViewPropertyAnimator is reused, so a listener
        // attached by an earlier animation on this pager would otherwise fire again.
        viewPager.animate().alpha(1f).setDuration(shortAnimationDuration).setListener(null);

        hideLoadingView();
    }

    public void hideLoadingView() {
        // The spinner is set GONE only when the fade ends and is left at alpha 0, so showing it
        // again needs its alpha restored as well as its visibility.
        progressBar.animate().alpha(0f).setDuration(shortAnimationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    protected void loadFragments() {
        viewPager.setAdapter(onBuildAdapter());
        displayProfile();

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated: ");

        // A value of -1 means keep the height from the layout; any other value is a pixel height,
        // truncated to int below.
        float tabLayoutHeight = getTabLayoutHeight();
        if (tabLayoutHeight > -1) {
            ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
            if (params != null) {
                params.height = (int) tabLayoutHeight;
                tabLayout.setLayoutParams(params);
            }
        }


        // Counted once, before the tabs are set up, so the loop covers exactly the adapter's pages
        // at this moment.
        int sectionsCount = viewPager.getAdapter().getCount();
        PagerAdapter adapter = viewPager.getAdapter();


        final List<Integer> listTitleId = getListTitleId();
        final List<Integer> listDrawableId = getListDrawableId();

        // setupWithViewPager creates the tabs from the adapter, and the loop then swaps each tab's
        // content for a custom TextView, so it must come after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < sectionsCount; i++) {
            TextView tabView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.text_view_custom_tab, null);

            // Example: with three pages and a title list holding one positive id, tab 0 shows that
            // string and tabs 1 and 2 show adapter.getPageTitle(1) and getPageTitle(2).
            if (isShowTabLabel()) {
                if (listTitleId != null && i < listTitleId.size() && listTitleId.get(i) != null && listTitleId.get(i) > 0) {
                    tabView.setText(getString(listTitleId.get(i)));
                } else {
                    tabView.setText(adapter.getPageTitle(i));
                }
            } else {
                tabView.setText("");
            }

            // The icon goes in the top slot, above the text; none is set when the hook is off or
            // the id is missing, null or not positive.
            if (isShowTabDrawable() && listDrawableId != null && i < listDrawableId.size() && listDrawableId.get(i) != null && listDrawableId.get(i) > 0) {
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, listDrawableId.get(i), 0, 0);
            }

            // getTabAt returns null for a position the TabLayout does not have, in which case the
            // custom view is skipped.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabView);
            }
        }

    }

    /**
     * Hides the tab bar when it holds at most one tab, judged by the count at call time; nothing
     * here makes it visible again.
     */
    public void setTabMode(int mode) {
        tabLayout.setTabMode(mode);
        if (tabLayout.getTabCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    public boolean isShowTabLabel() {
        return true;
    }

    public List<Integer> getListTitleId() {
        return listTitleId;
    }

    /**
     * Replaces the list reference; the list is read in onViewCreated, so a call after that does
     * not change existing tabs.
     */
    public void setListTitleId(List<Integer> listTitleId) {
        this.listTitleId = listTitleId;
    }

    public boolean isShowTabDrawable() {
        return false;
    }

    public List<Integer> getListDrawableId() {
        return listDrawableId;
    }

    /**
     * Same timing as setListTitleId: only takes effect if called before onViewCreated.
     */
    public void setListDrawableId(List<Integer> listDrawableId) {
        this.listDrawableId = listDrawableId;
    }

    /**
     * Picks a pixel height from the two hooks: label plus icon gives the big dimension, icon only
     * the medium one, and otherwise the default, -1 unless overridden. getContext() is
     * dereferenced, so the fragment must be attached.
     */
    public float getTabLayoutHeight() {
        if (isShowTabLabel() && isShowTabDrawable()) {
            return getContext().getResources().getDimension(R.dimen.tab_layout_height_big);
        } else if (isShowTabDrawable()) {
            return getContext().getResources().getDimension(R.dimen.tab_layout_height_medium);
        } else {
            return getDefaultTabLayoutHeight();
        }
    }

    public TabPosition getTabPosition() {
        return TabPosition.TOP;
    }

    /**
     * Returns -1, which onViewCreated treats as leaving the tab bar height unchanged.
     */
    public float getDefaultTabLayoutHeight() {
        return -1;
    }

    public boolean isSwipeEnabled() {
        return true;
    }
}
