/*
 * Wraps the default SharedPreferences in one process-wide instance with a typed getter and setter
 * per key constant. It covers session, counter, update-check, vehicle and challenge values. Every
 * write uses commit(), so it runs synchronously and ignores the returned success flag. Each getter
 * has its own default for an absent key: an empty string or null for strings, 0 or false for
 * numbers and most flags, and true for the first-connection and first-DriveKit flags. Current
 * vehicle picture paths are kept in DriveKitSharedPreferencesUtils under per-vehicle keys. Legacy
 * picture paths stay in the default preferences.
 */
package com.melnebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;

import java.util.HashSet;
import java.util.Set;

public class AppPreferencesUtils {

    // -- Session preferences
    private static final String USERID_PREF = "userId";
    /**
     * These string values are the names stored on the device. Changing one makes the data saved
     * under the old name unreachable.
     */
    private static final String ACCEPT_PUSH_DATA_PREF = "acceptPushDataPref";
    private static final String MAIN_GROUP_LABEL_PREF = "mainGroupLabelPref";
    private static final String ACCOUNT_NAME_PREF = "accountNamePref";
    private static final String TOKEN_PREF = "authenticationToken";
    private static final String REFRESH_TOKEN_PREF = "refreshTokenPref";
    private static final String ALTIMA_TOKEN_PREF = "altimaTokenPref";
    private static final String EMAIL_PREF = "email";
    private static final String BEACONS_PREF = "beaconsPref";
    private static final String OIL_COSTS_PREF = "oilCostsPref";
    private static final String CONTRACT_NUMBER_PREF = "contractNumberPref";
    private static final String DISPLAY_UPDATE_VERSION = "displayUpdateVersionPrefs";

    private static final String API_KEY_PREF = "apiKeyPref";
    private static final String TEAM_NAME_PREF = "teamNamePref";
    private static final String NEPH_PREF = "nephPref";
    private static final String RANKING_PREF = "rankingPref";
    /**
     * This key is public, unlike the others, so code outside this class can refer to the raw key
     * name.
     */
    public static final String SOCIETAIRE_NUMBER_PREF = "societaireNumberPref";
    private static final String CGU_VERSION = "cguVersionPref";


    private static final String APP_CURRENT_STORE_LAST_CHECK_VERSION = "currentLastCheckVersionPrefs";
    private static final String APP_MINIMAL_LAST_CHECK_VERSION = "minimalLastCheckVersionPrefs";

    private static final String FIRST_CONNECTION_PREF = "firstConnectionPref";
    private static final String HAS_CLICKED_RATE_APP_PREF = "hasClickedRateAppPref";


    private static final String START_EFFECTIVE_DATE_PREF = "startEffectiveDatePref";
    /**
     * The %s is filled with the vehicle id through String.format, so vehicle "abc" maps to
     * "drivekit-vehicle-picture_abc". The legacy pattern below works the same way.
     */
    private static final String DK_VEHICLE_PICTURE_PREF = "drivekit-vehicle-picture_%s";
    private static final String LEGACY_VEHICLE_PICTURE_PREF = "vehiclePicturePref_%s";
    private static final String VIN_PREF = "vinPref";

    // -- Counters
    private static final String TRIPS_TOTAL_DISTANCE_PREF = "tripsTotalDistancePref";
    private static final String TRIPS_TOTAL_COUNTER_PREF = "tripsTotalCounterPref";
    private static final String MAX_STOP_TIMEOUT_PREF = "maxStopTimeoutPref";

    // -- Preferences about new DriveKit FW version
    private static final String FIRST_DRIVEKIT_PREF = "firstDriveKitPref";

    private static final String TRIP_FINISHED_PREF = "dk_trip_finished_pref";
    private static final String TRIP_CANCELLED_PREF = "dk_trip_cancelled_pref";

    private static final String PRICING_TYPE_PREF = "pricingTypePref";
    private static final String LOGO_KEY_PREF = "logoKeyPref";
    private static final String BUILD_NUMBER_PREF = "buildNumberPref";

    // Challenges
    private static final String BADGES_ACQUIRED_COUNT_PREF = "badgesAcquiredCountPref";
    private static final String BANNER_IGNORED_CHALLENGES_PREF = "bannerIgnoredChallengesPref";

    private final SharedPreferences sharedPreferences;
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static AppPreferencesUtils INSTANCE = null;

    private AppPreferencesUtils(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Being synchronized, concurrent first calls still create only one instance. Only the context
     * of the first call is used; contexts passed on later calls are ignored.
     */
    public static synchronized AppPreferencesUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AppPreferencesUtils(context);
        }
        return INSTANCE;
    }

    // Getters and Setters

    public void setBuildNumberPref(int buildNumber) {
        // commit() writes to disk before it returns, which makes this call block. Its boolean
        // result is discarded, so a failed write goes unnoticed.
        sharedPreferences.edit().putInt(BUILD_NUMBER_PREF, buildNumber).commit();
    }

    public int getBuildNumberPref() {
        int value = sharedPreferences.getInt(BUILD_NUMBER_PREF, 0);
        return value;
    }

    public void setEmailPref(final String email) {
        sharedPreferences.edit().putString(EMAIL_PREF, email).commit();
    }

    public String getEmailPref() {
        // Returns "" when nothing is stored, so callers cannot tell an unset email from a stored
        // empty string.
        return sharedPreferences.getString(EMAIL_PREF, "");
    }

    public String getUserIdPref() {
        return sharedPreferences.getString(USERID_PREF, "");
    }

    public void setUserIdPref(final String userId) {
        sharedPreferences.edit().putString(USERID_PREF, userId).commit();
    }

    public void setAcceptPushDataPref(String acceptPushData) {
        sharedPreferences.edit().putString(ACCEPT_PUSH_DATA_PREF, acceptPushData).commit();
    }

    public String getAcceptPushDataPref() {
        return sharedPreferences.getString(ACCEPT_PUSH_DATA_PREF, "");
    }

    public void setMainGroupLabelPref(String mainGroupLabel) {
        sharedPreferences.edit().putString(MAIN_GROUP_LABEL_PREF, mainGroupLabel).commit();
    }

    public String getMainGroupLabelPref() {
        // Unlike most string getters here, this returns null when unset, so callers must check for
        // null.
        return sharedPreferences.getString(MAIN_GROUP_LABEL_PREF, null);
    }

    public void setAccountNamePref(String accountName) {
        sharedPreferences.edit().putString(ACCOUNT_NAME_PREF, accountName).commit();
    }

    public String getAccountNamePref() {
        return sharedPreferences.getString(ACCOUNT_NAME_PREF, "");
    }

    public void setAltimaTokenPref(String altimaToken) {
        sharedPreferences.edit().putString(ALTIMA_TOKEN_PREF, altimaToken).commit();
    }

    public String getAltimaTokenPref() {
        return sharedPreferences.getString(ALTIMA_TOKEN_PREF, "");
    }

    public void setBeaconsPref(Set<String> beacons) {
        // Stores the given set under the key, replacing any earlier set as a whole.
        sharedPreferences.edit().putStringSet(BEACONS_PREF, beacons).commit();
    }

    public Set<String> getBeaconsPref() {
        // Returns a new empty HashSet when the key is absent. When a set is stored,
        // SharedPreferences forbids modifying the instance it returns, so copy it before changing
        // it.
        return sharedPreferences.getStringSet(BEACONS_PREF, new HashSet<>());
    }

    public void setApiKeyPref(String apiKey) {
        sharedPreferences.edit().putString(API_KEY_PREF, apiKey).commit();
    }

    public String getApiKeyPref() {
        return sharedPreferences.getString(API_KEY_PREF, "");
    }

    public void setTeamNamePref(String team) {
        sharedPreferences.edit().putString(TEAM_NAME_PREF, team).commit();
    }

    public String getTeamNamePref() {
        return sharedPreferences.getString(TEAM_NAME_PREF, "");
    }

    public void setRankingPref(boolean value) {
        sharedPreferences.edit().putBoolean(RANKING_PREF, value).commit();
    }

    public boolean getRankingPref() {
        return sharedPreferences.getBoolean(RANKING_PREF, false);
    }

    public void setTokenPref(String authenticationToken) {
        sharedPreferences.edit().putString(TOKEN_PREF, authenticationToken).commit();
    }

    public String getTokenPref() {
        return sharedPreferences.getString(TOKEN_PREF, "");
    }

    public String getRefreshTokenPref() {
        return sharedPreferences.getString(REFRESH_TOKEN_PREF, "");
    }

    public void setRefreshTokenPref(String refreshToken) {
        sharedPreferences.edit().putString(REFRESH_TOKEN_PREF, refreshToken).commit();
    }

    public void setContractNumberPref(String contractNumber) {
        sharedPreferences.edit().putString(CONTRACT_NUMBER_PREF, contractNumber).commit();
    }

    public String getContractNumberPref() {
        return sharedPreferences.getString(CONTRACT_NUMBER_PREF, "");
    }

    public void setFirstConnectionPref(boolean firstConnectionPref) {
        sharedPreferences.edit().putBoolean(FIRST_CONNECTION_PREF, firstConnectionPref).commit();
    }

    public boolean getFirstConnectionPref() {
        // Defaults to true, so a fresh install reads as a first connection until false is written.
        return sharedPreferences.getBoolean(FIRST_CONNECTION_PREF, true);
    }

    public void setCguVersionPref(int newCguVersion) {
        sharedPreferences.edit().putInt(CGU_VERSION, newCguVersion).commit();
    }

    public int getCguVersionPref() {
        return sharedPreferences.getInt(CGU_VERSION, 0);
    }

    public void setTripsTotalDistancePref(final float distance) {
        sharedPreferences.edit().putFloat(TRIPS_TOTAL_DISTANCE_PREF, distance).commit();
    }

    public float getTripsTotalDistancePref() {
        // Defaults to 0f when no distance has been stored.
        return sharedPreferences.getFloat(TRIPS_TOTAL_DISTANCE_PREF, 0.f);
    }

    public void setTripsTotalCounterPref(int counter) {
        // Stores counter + 1, not counter. Passing 4 stores 5, so passing the current
        // getTripsTotalCounterPref() value increments the total. Integer.MAX_VALUE wraps around to
        // Integer.MIN_VALUE.
        sharedPreferences.edit().putInt(TRIPS_TOTAL_COUNTER_PREF, counter + 1).commit();
    }

    public int getTripsTotalCounterPref() {
        return sharedPreferences.getInt(TRIPS_TOTAL_COUNTER_PREF, 0);
    }

    public void setHasClickedRateAppPref(boolean hasClickedRateAppPref) {
        sharedPreferences.edit().putBoolean(HAS_CLICKED_RATE_APP_PREF, hasClickedRateAppPref).commit();
    }

    public boolean getHasClickedRateAppPref() {
        return sharedPreferences.getBoolean(HAS_CLICKED_RATE_APP_PREF, false);
    }

    public void setNoSocietairePref(String noSocietaire) {
        sharedPreferences.edit().putString(SOCIETAIRE_NUMBER_PREF, noSocietaire).commit();
    }

    public String getNoSocietairePref() {
        // Reads the public SOCIETAIRE_NUMBER_PREF key and returns null when unset.
        return sharedPreferences.getString(SOCIETAIRE_NUMBER_PREF, null);
    }

    public int getCurrentStoreAppLastCheckVersionPref() {
        // Defaults to 0 when no store version check has been saved. The minimal-version getter
        // below behaves the same way.
        return sharedPreferences.getInt(APP_CURRENT_STORE_LAST_CHECK_VERSION, 0);
    }

    public void setCurrentStoreAppLastCheckVersionPref(int currentStoreVersionCode) {
        sharedPreferences.edit().putInt(APP_CURRENT_STORE_LAST_CHECK_VERSION, currentStoreVersionCode).commit();
    }

    public int getMinimalAppLastCheckVersionPref() {
        return sharedPreferences.getInt(APP_MINIMAL_LAST_CHECK_VERSION, 0);
    }

    public void setMinimalAppLastCheckVersionPref(int minimalVersionCode) {
        sharedPreferences.edit().putInt(APP_MINIMAL_LAST_CHECK_VERSION, minimalVersionCode).commit();
    }

    public boolean getDisplayUpdateVersionPref() {
        // Defaults to false until setDisplayUpdateVersionPref(true) is called.
        return sharedPreferences.getBoolean(DISPLAY_UPDATE_VERSION, false);
    }

    public void setDisplayUpdateVersionPref(boolean isDisplayed) {
        sharedPreferences.edit().putBoolean(DISPLAY_UPDATE_VERSION, isDisplayed).commit();
    }

    public String getStartEffectiveDatePref(){
        // The date is kept as an opaque string, with null when unset; no format is enforced on
        // read or write.
        return sharedPreferences.getString(START_EFFECTIVE_DATE_PREF, null);
    }

    public void setStartEffectiveDatePref(String date){
        sharedPreferences.edit().putString(START_EFFECTIVE_DATE_PREF, date).commit();
    }

    /**
     * Obtain the path of the vehicle picture
     *
     * @param vehicleId The vehicle identifier
     * @return The picture path
     */
    public String getVehiclePicturePathPref(final String vehicleId) {
        // Reads from DriveKitSharedPreferencesUtils, not from this class's preferences, under the
        // formatted per-vehicle key. A null vehicleId is formatted as the text "null".
        return DriveKitSharedPreferencesUtils.INSTANCE.getString(String.format(DK_VEHICLE_PICTURE_PREF, vehicleId));
    }

    /**
     * Set the path of the vehicle picture
     *
     * @param vehicleId   The vehicle identifier
     * @param picturePath The picture path
     */
    public void setVehiclePicturePathPref(final String vehicleId, final String picturePath) {
        // Writes the path through DriveKitSharedPreferencesUtils under the same per-vehicle key
        // that getVehiclePicturePathPref reads.
        DriveKitSharedPreferencesUtils.INSTANCE.setString(String.format(DK_VEHICLE_PICTURE_PREF, vehicleId), picturePath);
    }

    /**
     * Obtain the path legacy vehicle picture
     *
     * @param vehicleId The vehicle identifier
     * @return The legacy picture path
     */
    @Nullable
    public String getLegacyVehiclePicturePathPref(final String vehicleId) {
        // The legacy path lives in the default preferences under the vehiclePicturePref_ key for
        // the vehicle, and is null when absent.
        return sharedPreferences.getString(String.format(LEGACY_VEHICLE_PICTURE_PREF, vehicleId), null);
    }

    /**
     * Delete legacy vehicle picture from preferences
     */
    public void deleteLegacyVehiclePicturePathPref(final String vehicleId) {
        // Removes only the legacy entry; the path stored through DriveKitSharedPreferencesUtils is
        // left in place.
        sharedPreferences.edit().remove(String.format(LEGACY_VEHICLE_PICTURE_PREF, vehicleId)).commit();
    }

    public void saveVinPref(final String vin){
        sharedPreferences.edit().putString(VIN_PREF, vin).commit();
    }

    public String getVinPref(){
        // Returns null when no VIN has been saved.
        return sharedPreferences.getString(VIN_PREF, null);
    }
    public void setFirstDriveKitVersion(boolean isFirstDriveKit) {
        sharedPreferences.edit().putBoolean(FIRST_DRIVEKIT_PREF, isFirstDriveKit).commit();
    }

    public boolean getFirstDriveKitVersion() {
        // Defaults to true until setFirstDriveKitVersion(false) is written.
        return sharedPreferences.getBoolean(FIRST_DRIVEKIT_PREF, true);
    }

    /**
     * This class writes the trip-finished and trip-cancelled flags under dk_ prefixed keys but has
     * no getter for either.
     */
    public void setTripFinishedPref(boolean finished) {
        sharedPreferences.edit().putBoolean(TRIP_FINISHED_PREF, finished).commit();
    }

    public void setTripCancelledPref(boolean cancelled) {
        sharedPreferences.edit().putBoolean(TRIP_CANCELLED_PREF, cancelled).commit();
    }

    public String getNephPref() {
        return sharedPreferences.getString(NEPH_PREF, null);
    }

    public void saveNephPref(final String nephPref) {
        sharedPreferences.edit().putString(NEPH_PREF, nephPref).commit();
    }

    public void deleteNephPref() {
        // After this removal, getNephPref returns null again.
        sharedPreferences.edit().remove(NEPH_PREF).commit();
    }

    public String getPricingTypePref(){
        // Returns null when no pricing type is stored.
        return sharedPreferences.getString(PRICING_TYPE_PREF, null);
    }

    public void setPricingTypePref(final String pricingType){
        sharedPreferences.edit().putString(PRICING_TYPE_PREF, pricingType).commit();
    }

    public void setBadgesAcquiredCountPref(int badgesCount) {
        sharedPreferences.edit().putInt(BADGES_ACQUIRED_COUNT_PREF, badgesCount).commit();
    }

    public int getBadgesAcquiredCountPref() {
        // Defaults to 0 when no badge count has been stored.
        return sharedPreferences.getInt(BADGES_ACQUIRED_COUNT_PREF, 0);
    }


    public Set<String> getIgnoredChallengesPref() {
        // Follows the same rules as getBeaconsPref: a new empty set when unset, and the returned
        // stored set must not be modified. ChallengeUtils reads it to filter out ignored challenge
        // ids.
        return sharedPreferences.getStringSet(BANNER_IGNORED_CHALLENGES_PREF, new HashSet<>());
    }

    public void setBannerIgnoredChallengesPref(Set<String> challengeIds) {
        // Replaces the whole stored set. To add a single id, copy the current set, add the id, and
        // pass the copy here.
        sharedPreferences.edit().putStringSet(BANNER_IGNORED_CHALLENGES_PREF, challengeIds).commit();
    }
}
