package com.melnebex.view.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.ui.joinchallenge.fragment.ChallengeParticipationFragment;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.driverachievement.ui.badges.fragment.BadgesListFragment;
import com.melnebex.drivekit.driverachievement.ui.rankings.fragment.RankingFragment;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.model.enums.MediaType;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.utils.ChallengeUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.coaching.activity.CoachingMessageDetailActivity;
import com.melnebex.view.common.view.InfoBannerView;
import com.melnebex.view.historic.activity.HistoricActivity;
import com.melnebex.view.home.activity.logbook.SortMyTripsActivity;
import com.melnebex.view.home.fragment.CoachingFragment;
import com.melnebex.view.home.fragment.DashboardFragment;
import com.melnebex.view.home.fragment.LogbookFragment;
import com.melnebex.view.home.fragment.MediaListFragment;
import com.melnebex.view.home.fragment.MyPerformancesFragment;
import com.melnebex.view.home.fragment.NoTripEmptyViewFragment;
import com.melnebex.view.home.fragment.TimelineFragment;
import com.melnebex.view.settings.activity.SettingsActivity;
import com.melnebex.view.trip.activity.ManualTripActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.Iterator;

/**
 * The main screen: it hosts the home tabs in one container and a navigation drawer to them and to
 * the other screens. The tab shown first comes from the fragment_classname extra (a fragment class
 * name, given the intent's extras as arguments), else the dashboard or, with no trip yet, the
 * empty view.
 */
public class HomeActivity extends BaseActivity implements InfoBannerView.OnItemClickedListener {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(), R.string.menu_open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        navigationView.getMenu().findItem(R.id.nav_driver_book).setVisible(BuildConfig.HAS_MANUAL_TRIP);

        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasEnoughDataToRateApp()) {
            showRatingAppAlertDialog();
        }
    }

    private void handleIntent(Intent intent) {
        String fragmentClassName = intent.getStringExtra("fragment_classname");
        if (!TextUtils.isEmpty(fragmentClassName)) {
            showFragment(fragmentClassName, intent.getExtras());
        } else {
            restartHome();
        }
        // a trip notification names the trip to show over the home
        if (!TextUtils.isEmpty(intent.getStringExtra(TripDetailActivity.ITINID_EXTRA))) {
            startActivity(new Intent(this, TripDetailActivity.class).putExtras(intent));
        }
        String redirectUrl = intent.getStringExtra("redirect_url_extra");
        if (!TextUtils.isEmpty(redirectUrl)) {
            launchExternalUrl(redirectUrl);
        }
    }

    private boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_dashboard) {
            restartHome();
        } else if (id == R.id.nav_my_trips) {
            showMyTrips();
        } else if (id == R.id.nav_driver_book) {
            showDriverBook();
        } else if (id == R.id.nav_performances) {
            showMyDriving();
        } else if (id == R.id.nav_timeline) {
            showTimeline();
        } else if (id == R.id.nav_coaching) {
            showCoaching();
        } else if (id == R.id.nav_challenges) {
            showChallenges();
        } else if (id == R.id.nav_ranking) {
            showMyRanking();
        } else if (id == R.id.nav_badges) {
            showFragment(BadgesListFragment.class.getName(), null);
            setTitle(R.string.dk_badges_menu);
        } else if (id == R.id.nav_historic) {
            startActivity(new Intent(this, HistoricActivity.class));
        } else if (id == R.id.nav_sort_trips) {
            startActivity(new Intent(this, SortMyTripsActivity.class));
        } else if (id == R.id.nav_training_sheets) {
            showTraining(MediaType.SHEET);
        } else if (id == R.id.nav_training_videos) {
            showTraining(MediaType.VIDEO);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows the fragment of that class in the container; the arguments may be null.
     */
    private void showFragment(String className, Bundle args) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        if (args != null) {
            fragment.setArguments(args);
        }
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        getToolbarButton().setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, fragment)
                .commit();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    public void updateToolbar(@StringRes int title, @IdRes int navItemId) {
        setTitle(title);
        navigationView.setCheckedItem(navItemId);
    }

    /**
     * The dashboard once a trip is stored, else the empty view that offers to start one.
     */
    public void restartHome() {
        if (new TripManager().hasTrips(false)) {
            showFragment(new DashboardFragment());
        } else {
            showFragment(new NoTripEmptyViewFragment());
        }
    }

    public void showMyTrips() {
        showFragment("com.melnebex.view.home.fragment.LogbookFragment", null);
        setTitle(R.string.home_menu_my_trips);
    }

    /**
     * The driver book: recorded and manual trips together, with the toolbar's button to enter a
     * new trip.
     */
    public void showDriverBook() {
        showFragment(LogbookFragment.newInstance(LogbookViewType.LOGBOOK_SYNTHESIS_TYPE));
        setTitle(R.string.manual_trip_title);
        Button addTrip = getToolbarButton();
        addTrip.setText(R.string.manual_trip_add);
        addTrip.setOnClickListener(view -> startActivity(new Intent(this, ManualTripActivity.class)));
        addTrip.setVisibility(View.VISIBLE);
    }

    public void showMyDriving() {
        showFragment(new MyPerformancesFragment());
    }

    public void showTimeline() {
        showFragment(new TimelineFragment());
        setTitle(R.string.home_menu_timeline);
    }

    public void showCoaching() {
        showFragment(new CoachingFragment());
    }

    private void showTraining(MediaType mediaType) {
        showFragment(MediaListFragment.newInstance(mediaType));
        setTitle(mediaType.titleId);
    }

    public void showMyRanking() {
        showFragment(RankingFragment.class.getName(), null);
        setTitle(R.string.home_menu_ranking);
    }

    /**
     * Shows the first challenge the driver has not joined yet.
     */
    public void showChallenges() {
        Bundle args = new Bundle();
        Iterator<String> challengeIds = ChallengeUtils.getUnJoinedChallengeIds(this, false).iterator();
        if (challengeIds.hasNext()) {
            args.putString(ChallengeParticipationFragment.CHALLENGE_ID_EXTRA, challengeIds.next());
        }
        showFragment(ChallengeParticipationFragment.class.getName(), args);
        setTitle(R.string.home_menu_challenges);
    }

    /**
     * Shows the current tab again, so that it reloads its trips.
     */
    public void refreshLogbookFragment() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            int toolbarButtonVisibility = getToolbarButton().getVisibility();
            showFragment(fragment.getClass().getName(), fragment.getArguments());
            getToolbarButton().setVisibility(toolbarButtonVisibility);
        }
    }

    public void handleGoButton() {
        startLiveTrip();
    }

    public void onClickCoachingCard(DKCoachingType coachingType) {
        Intent intent = new Intent(this, CoachingMessageDetailActivity.class);
        intent.putExtra("INTENT_COACHING_TYPE", coachingType.getType());
        startActivity(intent);
    }

    /**
     * From the challenge banner: yes opens the challenges, no shows the home again without the
     * banner.
     */
    @Override
    public void onChallengeItemClicked(boolean openInfo) {
        if (openInfo) {
            showChallenges();
        } else {
            restartHome();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
