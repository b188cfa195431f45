/*
 * Answers questions about the locally stored vehicles and sends per-vehicle extra data to the
 * vehicles endpoint. Static helpers query vehicles by detection mode to decide whether beacon or
 * Bluetooth banners should show, and flag vehicles whose odometer date is missing or old. The
 * instance side collects changed fields in extraDataMap and sends the whole map in a PUT. On
 * success it refreshes vehicles, reports success to the FieldUpdatedListener and empties the map;
 * failures reach the same listener through manageError.
 */
package com.melnebex.tripmanager.vehicle;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.melnebex.R;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.FieldUpdatedListener;
import com.melnebex.drivekit.vehicle.ui.vehicles.utils.VehicleUtils;
import com.melnebex.networking.APICall;
import com.melnebex.networking.PutRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VehicleManager extends APICall {

    private final Context context;
    private final FieldUpdatedListener listener;
    /**
     * The request body. It is cleared only after a successful response, so values left from an
     * earlier failed request are sent again with the next change.
     */
    public HashMap<String, String> extraDataMap = new HashMap<>();
    /**
     * Keys of extraDataMap; only the declared consumption key gets special formatting in
     * addExtraDataToUpdate.
     */
    public static final String LICENSE_PLATE_FIELD_KEY = "licensePlate";
    public static final String DECLARED_CONSUMPTION_FIELD_KEY = "declaredConsumption";
    public static final String DECLARED_YEAR_FIELD_KEY = "declaredYear";
    public static final String PTAC_TRAILER_TRUCK_FIELD_KEY = "ptacTrailerTruck";

    public VehicleManager(Context context, FieldUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * && binds tighter than ||. The result is true when beacons are required and none is
     * configured, or when any beacon-mode vehicle has no beacon at all. Example: beacon not
     * required and one beacon-mode vehicle with a null beacon gives false || true, which is true.
     */
    public static boolean shouldDisplayBeaconInfoBanner() {
        List<Vehicle> configuredBeaconVehicles = getConfiguredVehiclesWithBeacon();
        return DriveKitTripAnalysis.INSTANCE.getConfig().getBeaconRequired() && configuredBeaconVehicles.size() == 0 || hasVehiclesWithBeaconNotConfigured();
    }

    /**
     * Stops at the first beacon-mode vehicle without a beacon; an empty list gives false.
     */
    private static boolean hasVehiclesWithBeaconNotConfigured() {
        List<Vehicle> vehicles = getVehiclesByDetectionMode(DetectionMode.BEACON);
        for (Vehicle vehicle : vehicles) {
            if (vehicle.getBeacon() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only for a missing Bluetooth object. A vehicle whose name or MAC address is empty
     * still counts as set here, unlike in getConfiguredVehiclesWithBluetooth.
     */
    public static boolean shouldDisplayBluetoothInfoBanner() {
        List<Vehicle> vehicles = getVehiclesByDetectionMode(DetectionMode.BLUETOOTH);
        for (Vehicle vehicle : vehicles) {
            if (vehicle.getBluetooth() == null) {
                return true;
            }
        }

        return false;
    }

    private static Map<Integer, Vehicle> computeOutOfDatedOdometerVehicles(Context context) {
        Date now = Calendar.getInstance().getTime();
        List<Vehicle> vehicles = new VehicleUtils().fetchVehiclesOrderedByDisplayName(context);
        Map<Integer, Vehicle> outOfDatedVehicles = new HashMap<>();

        // The map key is the vehicle's index in the list ordered by display name, not its id.
        for (int i = 0; i < vehicles.size(); i++) {

            Vehicle vehicle = vehicles.get(i);
            VehicleOdometer odometer = DriveKitVehicle.INSTANCE.odometerQuery()
                    .whereEqualTo("vehicleId", vehicle.getVehicleId())
                    .queryOne()
                    .executeOne();
            // A vehicle with no odometer record is skipped rather than treated as out of date.
            if (odometer == null) {
                continue;
            }
            Date odometerUpdateDate = odometer.getUpdateDate();

            if (odometerUpdateDate != null) {
                //compute difference days
                long diff = now.getTime() - odometerUpdateDate.getTime();
                // DAYS.convert truncates, so 59 days and 23 hours gives 59 and is still current,
                // while exactly 60 days is out of date. A future date gives a negative count and
                // is never flagged.
                if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 60) {
                    outOfDatedVehicles.put(i, vehicle);
                }
            } else {
                //odometer update date is not filled : out dated
                outOfDatedVehicles.put(i, vehicle);
            }
        }
        return outOfDatedVehicles;
    }

    /**
     * Returns one entry of the out-of-date map, or null when no vehicle qualifies. Every vehicle
     * and its odometer is queried again on each call.
     */
    public static Map.Entry<Integer, Vehicle> getFirstOutOfDatedOdometerVehicle(Context context) {
        final Map<Integer, Vehicle> outOfDatedVehicles = computeOutOfDatedOdometerVehicles(context);
        if (!outOfDatedVehicles.isEmpty()) {
            return outOfDatedVehicles.entrySet().iterator().next();
        }
        return null;
    }

    /**
     * A parse failure returns before the map is written or anything is sent, but any earlier value
     * for this key has already been removed; other pending keys stay.
     */
    public void addExtraDataToUpdate(Context context, String vehicleId, String fieldKey, String fieldValue) {
        // A new value replaces any value still pending for the same key. The request is sent
        // unless the value cannot be parsed.
        extraDataMap.remove(fieldKey);
        if (!extraDataMap.containsKey(fieldKey)) {
            if (fieldKey.equals(DECLARED_CONSUMPTION_FIELD_KEY)) {
                // Comma input is normalised before parsing. ".#" keeps at most one fraction digit
                // and no forced integer digit, so "4,56" becomes 4.6 and 0.5 becomes ".5". The
                // output separator is always a dot.
                String value = fieldValue.replace(",", ".");
                String consumptionResultCalculate = null;
                try {
                    String pattern = ".#";
                    DecimalFormat decimalFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
                    // Unparseable input is reported as a failure and nothing is sent.
                    consumptionResultCalculate = decimalFormat.format(Double.valueOf(value));
                } catch (Exception ignored) {
                    listener.onFieldUpdated(false, context.getString(R.string.all_fields_not_valid));
                    return;
                }
                extraDataMap.put(fieldKey, consumptionResultCalculate);
            } else {
                extraDataMap.put(fieldKey, fieldValue);
            }
        }

        updateExtraData(context, vehicleId);
    }

    /**
     * Sends whatever extraDataMap currently holds; this is also the retry target passed to
     * checkAuthentication.
     */
    public void updateExtraData(Context context, String vehicleId) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, vehicleId));
    }

    private PutRequest<HashMap<String, String>, VehicleExtraDataResponse> createRequest(final Context context, final String vehicleId) {

        String url = String.format("https://service.melnebex.com/v2/vehicles/%s/extraData", vehicleId);

        String token = AppPreferencesUtils.getInstance(context).getTokenPref();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        return new PutRequest<>(
                url,
                VehicleExtraDataResponse.class,
                response -> {
                    // Starts a vehicle refresh with DEFAULT synchronization and an empty callback,
                    // so success is reported without waiting for it.
                    DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((success, vehicles) -> {
                    }, SynchronizationType.DEFAULT);
                    listener.onFieldUpdated(true, context.getString(R.string.generic_changes_success));
                    // Emptied only here, on success; after an error the map keeps its values for
                    // the retry or the next call.
                    extraDataMap.clear();
                },
                error -> checkAuthentication(context, error, () -> updateExtraData(context, vehicleId)),
                extraDataMap,
                null,
                headers,
                context
        );
    }

    /**
     * Returns every stored vehicle, with no filter or ordering; hasVehicles loads this full list
     * just to test whether it is empty.
     */
    public static List<Vehicle> getVehiclesUnsorted() {
        return DriveKitVehicle.INSTANCE.vehiclesQuery().noFilter().query().execute();
    }

    public static boolean hasVehicles() {
        return !getVehiclesUnsorted().isEmpty();
    }

    public static Vehicle getGPSVehicle() {
        return DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo("detectionMode", DetectionMode.GPS.getValue()).queryOne().executeOne();
    }

    public static String getVehicleDisplayName(Context context, Vehicle vehicle) {
        return new VehicleUtils().buildFormattedName(context, vehicle);
    }

    public static List<Vehicle> getVehiclesByDetectionMode(DetectionMode detectionMode) {
        return DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo("detectionMode", detectionMode.getValue()).query().execute();
    }

    /**
     * A beacon counts as configured when it has a non-empty proximity UUID and a non-negative
     * major and minor; for example, a minor of -1 excludes the vehicle.
     */
    public static List<Vehicle> getConfiguredVehiclesWithBeacon() {
        List<Vehicle> beaconVehicles = getVehiclesByDetectionMode(DetectionMode.BEACON);
        List<Vehicle> configuredBeaconVehicles = new ArrayList<>();
        for (Vehicle vehicle : beaconVehicles) {
            if (vehicle.getBeacon() != null
                    && !vehicle.getBeacon().getProximityUuid().isEmpty()
                    && vehicle.getBeacon().getMajor() >= 0
                    && vehicle.getBeacon().getMinor() >= 0) {
                configuredBeaconVehicles.add(vehicle);
            }
        }

        return configuredBeaconVehicles;
    }

    /**
     * Configured means a Bluetooth object whose name and MAC address are both non-empty;
     * TextUtils.isEmpty treats null as empty.
     */
    public static List<Vehicle> getConfiguredVehiclesWithBluetooth() {
        List<Vehicle> bluetoothVehicles = getVehiclesByDetectionMode(DetectionMode.BLUETOOTH);
        List<Vehicle> configuredBluetoothVehicles = new ArrayList<>();
        for (Vehicle vehicle : bluetoothVehicles) {
            if (vehicle.getBluetooth() != null
                    && !TextUtils.isEmpty(vehicle.getBluetooth().getName())
                    && !TextUtils.isEmpty(vehicle.getBluetooth().getMacAddress())) {
                configuredBluetoothVehicles.add(vehicle);
            }
        }

        return configuredBluetoothVehicles;
    }

    /**
     * Reports the failure with the same message used for an unparseable consumption value.
     */
    @Override
    public void manageError(VolleyError error) {
        listener.onFieldUpdated(false, context.getString(R.string.all_fields_not_valid));
    }
}
