/*
 * Shows the user's weekly trip history as a tabbed pager with one page per timeline tab type, and
 * each page lists weeks as cards. onCreate sets up the screen, shows a progress dialog and starts
 * the week load. The load callback stores the weeks in a static field, fills pages that already
 * exist, builds the pager and the icon tabs, then fades the pager in and the spinner out. A page
 * position is used as the index into the tab type list.
 */
package com.melnebex.view.historic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnebex.R;
import com.melnebex.tripmanager.loader.WeekDataLoader;
import com.melnebex.tripmanager.model.WeekData;
import com.melnebex.utils.TimelineTab;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.historic.adapter.WeekAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class HistoricActivity extends BaseActivity {

    /**
     * Read once when the class loads and shared by every instance; page position i maps to entry i
     * here for tracking tags and tab icons.
     */
    private static final List<TimelineTab.TimelineTabType> mTimelineTabTypes =
            TimelineTab.getEnumsByBuildConfig();
    /**
     * Static so the static fragment class can read it. It is set in the load callback; pages
     * restored before that get their list once it is set.
     */
    private static List<WeekData> mWeekDatas;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Looked up only in the load callback; displayHistoric runs after that lookup, so it does not
     * see null here.
     */
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private ProgressBar mLoadingView;
    /**
     * Platform short animation time in milliseconds, used both for the pager fade-in and for the
     * spinner fade-out.
     */
    private int mShortAnimationDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historic);
        // ui
        setToolbarBackButtonVisible(true);
        setTitle(getString(R.string.title_activity_historic));
        // tracking
        String tag = HistoricActivity.mTimelineTabTypes.get(0).getCalendarScreenTag();
        trackScreenView(tag, getClass().getSimpleName());
        // data
        showProgressDialog(getString(R.string.loading));

        mLoadingView = findViewById(R.id.loading_spinner);
        mShortAnimationDuration =
                getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Must come after the spinner and the duration are set, because the callback's
        // displayHistoric uses both.
        computeWeeksData();
    }

    /**
     * Starts the pager fully transparent, makes it visible and animates alpha to 1;
     * setListener(null) clears any listener left on the view's animator.
     */
    private void displayHistoric() {
        mViewPager.setAlpha(0f);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager
                .animate()
                .alpha(1f)
                .setDuration(mShortAnimationDuration)
                .setListener(null);

        mViewPager
                .addOnPageChangeListener(
                        new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {
                            }

                            @Override
                            public void onPageSelected(int i) {
                                // The selected page index i picks the tracking tag of
                                // mTimelineTabTypes entry i.
                                String tag = mTimelineTabTypes.get(i).getCalendarScreenTag();
                                trackScreenView(tag, HistoricActivity.this.getClass().getSimpleName());
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {
                            }
                        });

        hideLoadingView();
    }

    /**
     * Fades the spinner out and sets it GONE only when the fade ends, so it stays drawn during the
     * animation and takes no layout space afterwards.
     */
    private void hideLoadingView() {
        mLoadingView
                .animate()
                .alpha(0f)
                .setDuration(mShortAnimationDuration)
                .setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mLoadingView.setVisibility(View.GONE);
                            }
                        });
    }

    private void computeWeeksData() {
        WeekDataLoader weekDataLoader = new WeekDataLoader();
        weekDataLoader.loadWeekData(
                mWeekDatas -> {
                    hideProgressDialog();
                    HistoricActivity.mWeekDatas = mWeekDatas;
                    // Pages the fragment manager already holds, for example ones restored after
                    // recreation, may have built their views before the data existed. Only pages
                    // with a view get a new adapter, and their type is already set because
                    // onCreateView has run.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof WeekDataListFragment && fragment.getView() != null) {
                            RecyclerView list = fragment.getView().findViewById(R.id.historic_list);
                            list.setAdapter(new WeekAdapter(mWeekDatas, ((WeekDataListFragment) fragment).type, this));
                        }
                    }

                    // The adapter has to be set on the pager before setupWithViewPager so that the
                    // tab layout creates one tab per page.
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                    mViewPager = findViewById(R.id.container);
                    mViewPager.setAdapter(mSectionsPagerAdapter);
                    mTabLayout = findViewById(R.id.tabs);
                    mTabLayout.setupWithViewPager(mViewPager);

                    // Replaces each tab's title with an icon for its tab type and clears the text.
                    // An index for which getTabAt returns null is skipped.
                    for (int i = 0; i < HistoricActivity.mTimelineTabTypes.size(); i++) {
                        int idDrawable = HistoricActivity.mTimelineTabTypes.get(i).getIdResDrawable();
                        ImageView icon = new ImageView(getApplicationContext());
                        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), idDrawable);
                        icon.setImageDrawable(drawable);
                        TabLayout.Tab tab = mTabLayout.getTabAt(i);
                        if (tab != null) {
                            tab.setCustomView(icon);
                            tab.setText(null);
                        }
                    }

                    displayHistoric();
                });
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return WeekDataListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Calls the same method that fills mTimelineTabTypes, so page positions line up with
            // its entries as long as that method returns the same list.
            return TimelineTab.getEnumsByBuildConfig().size();
        }
    }

    /**
     * Static so the framework can recreate it through the empty constructor. Its position comes
     * from the arguments bundle that newInstance sets, so it must be created through newInstance.
     */
    public static class WeekDataListFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Page position, copied from the arguments in onCreateView; the activity's load callback
         * reads it to build adapters for existing pages.
         */
        private int type = 0;

        public WeekDataListFragment() {
        }

        public static WeekDataListFragment newInstance(int PageType) {
            WeekDataListFragment fragment = new WeekDataListFragment();

            Bundle bundle = new Bundle();
            bundle.putInt(ARG_SECTION_NUMBER, PageType);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_historic, container, false);
            type = getArguments().getInt(ARG_SECTION_NUMBER);
            RecyclerView weekRecyclerView = view.findViewById(R.id.historic_list);
            weekRecyclerView.setHasFixedSize(true);
            weekRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Still null until the load callback has stored the weeks; a page created earlier
            // stays empty here and gets its adapter from that callback.
            if (mWeekDatas != null) {
                weekRecyclerView.setAdapter(new WeekAdapter(mWeekDatas, type, getActivity()));
            }
            return view;
        }
    }
}
