/*
 * Draws the vehicle list from the local store and runs the actions on a vehicle. Each resume syncs
 * the list, and on any reply show() reloads the vehicles ordered by display name and redraws the
 * rows and the add button. Actions open dialogs or other screens, and every change made here ends
 * in done(), which reports a failure and redraws. The companion maps settings and enums to menu
 * entries and labels through actionsFor, actionTitle and detectionModeName.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles.fragment

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.DriveKitVehicle
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus
import com.melnebex.drivekit.vehicle.manager.VehicleDeleteQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleListQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.manager.VehicleRenameQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus
import com.melnebex.drivekit.vehicle.manager.VehicleUpdateDetectionModeQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleAddBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI
import com.melnebex.drivekit.vehicle.ui.beacon.activity.BeaconActivity
import com.melnebex.drivekit.vehicle.ui.beacon.viewmodel.BeaconScanType
import com.melnebex.drivekit.vehicle.ui.picker.activity.VehiclePickerActivity
import com.melnebex.drivekit.vehicle.ui.vehicles.utils.VehicleUtils
import com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel.VehicleAction

/**
 * Lists the driver's vehicles by display name. Tapping one offers the configured actions that fit it;
 * the button adds a vehicle while the configured maximum is not reached.
 */
class VehiclesListFragment : Fragment() {

    /**
     * Replaced on each show() with the vehicles read from the local store.
     */
    private var vehicles: List<Vehicle> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dk_vehicle_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DriveKitUI.trackScreen("vehicles_list", javaClass.simpleName)
        view.findViewById<TextView>(R.id.dk_vehicle_title)!!.setText(R.string.dk_vehicle_list_title)
        view.findViewById<Button>(R.id.dk_vehicle_button)!!.apply {
            setText(R.string.dk_vehicle_add)
            setOnClickListener {
                // Opens the picker with nothing to replace; once a vehicle is created, the list
                // refreshes from the cache.
                VehiclePickerActivity.launchActivity(requireActivity(), null) { refresh(SynchronizationType.CACHE) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so changes made in the picker, beacon or odometer
        // screens show up.
        refresh(SynchronizationType.DEFAULT)
    }

    private fun refresh(type: SynchronizationType) {
        DriveKitVehicle.getVehiclesOrderByNameAsc(object : VehicleListQueryListener {
            // The status and the vehicles passed here are not used. show() reads the local store
            // itself, so a failed sync still draws whatever is stored.
            override fun onResponse(status: VehicleSyncStatus, vehicles: List<Vehicle>) {
                show()
            }
        }, type)
    }

    private fun show() {
        // The reply can arrive after the fragment has lost its view or context; in that case
        // nothing is drawn.
        val context = context ?: return
        val view = view ?: return
        vehicles = VehicleUtils().fetchVehiclesOrderedByDisplayName(context)
        val list = view.findViewById<LinearLayout>(R.id.dk_vehicle_list)!!
        list.removeAllViews()
        // An empty list gets a single message row with no click action.
        if (vehicles.isEmpty()) addRow(list, getString(R.string.dk_vehicle_list_empty))
        for (vehicle in vehicles) {
            val mode = vehicle.detectionMode ?: DetectionMode.DISABLED
            // A missing beacon or Bluetooth device drops out. A GPS vehicle with neither shows
            // just the mode name; one with a beacon shows the mode, a dot, and the code.
            val details = listOfNotNull(detectionModeName(context, mode), vehicle.beacon?.code, vehicle.bluetooth?.name)
            addRow(list, VehicleUtils().buildFormattedName(context, vehicle) + "\n" + details.joinToString(" · "))
                .setOnClickListener { showActions(vehicle) }
        }
        view.findViewById<Button>(R.id.dk_vehicle_button)!!.visibility =
            if (DriveKitVehicleUI.addVehicleEnabled && vehicles.size < DriveKitVehicleUI.maxVehicles) View.VISIBLE else View.GONE
    }

    /**
     * Returns the row so the caller can attach a click listener.
     */
    private fun addRow(list: LinearLayout, text: String): TextView {
        val row = layoutInflater.inflate(R.layout.dk_item_text, list, false) as TextView
        row.text = text
        DriveKitUI.fonts.applySecondary(row)
        list.addView(row)
        return row
    }

    private fun showActions(vehicle: Vehicle) {
        val actions = actionsFor(vehicle)
        AlertDialog.Builder(requireContext())
            .setTitle(VehicleUtils().buildFormattedName(requireContext(), vehicle))
            .setItems(actions.map { getString(actionTitle(it)) }.toTypedArray()) { _, which -> run(actions[which], vehicle) }
            .show()
    }

    private fun run(action: VehicleAction, vehicle: Vehicle) {
        when (action) {
            VehicleAction.RENAME -> rename(vehicle)
            VehicleAction.DETECTION_MODE -> chooseDetectionMode(vehicle)
            // Opens the beacon screen in pairing mode, passing the vehicle's current beacon.
            VehicleAction.BEACON -> BeaconActivity.launchActivity(requireActivity(), BeaconScanType.PAIRING, vehicle, vehicle.beacon)
            VehicleAction.BLUETOOTH -> chooseBluetooth(vehicle)
            VehicleAction.ODOMETER -> DriveKitVehicleUI.startOdometerUIActivity(requireActivity(), vehicle.vehicleId)
            // Deleting asks first; the request only runs from the positive button.
            VehicleAction.DELETE -> AlertDialog.Builder(requireContext())
                .setMessage(R.string.dk_vehicle_delete_confirm)
                .setPositiveButton(R.string.dk_common_delete) { _, _ ->
                    DriveKitVehicle.deleteVehicle(vehicle, object : VehicleDeleteQueryListener {
                        override fun onResponse(status: VehicleManagerStatus) = done(status == VehicleManagerStatus.SUCCESS)
                    })
                }
                .setNegativeButton(R.string.dk_common_cancel, null)
                .show()
        }
    }

    private fun rename(vehicle: Vehicle) {
        val input = EditText(requireContext()).apply { setText(vehicle.name) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dk_vehicle_rename)
            .setView(input)
            .setPositiveButton(R.string.dk_common_validate) { _, _ ->
                val name = input.text.toString().trim()
                // A blank or whitespace-only name is ignored, which leaves the name unchanged with
                // no message.
                if (name.isNotEmpty()) {
                    DriveKitVehicle.renameVehicle(name, vehicle, object : VehicleRenameQueryListener {
                        override fun onResponse(status: VehicleManagerStatus) = done(status == VehicleManagerStatus.SUCCESS)
                    })
                }
            }
            .setNegativeButton(R.string.dk_common_cancel, null)
            .show()
    }

    private fun chooseDetectionMode(vehicle: Vehicle) {
        val modes = DriveKitVehicleUI.detectionModes
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dk_vehicle_detection_mode)
            .setItems(modes.map { detectionModeName(requireContext(), it) }.toTypedArray()) { _, which ->
                updateDetectionMode(vehicle, modes[which], false)
            }
            .show()
    }

    /** Only one vehicle may use GPS: when another does, the user is asked before it is moved to this one. */
    private fun updateDetectionMode(vehicle: Vehicle, mode: DetectionMode, force: Boolean) {
        DriveKitVehicle.updateDetectionMode(vehicle, mode, object : VehicleUpdateDetectionModeQueryListener {
            override fun onResponse(status: DetectionModeStatus) {
                // Asks before forcing: OK repeats the same call with force set to true, and cancel
                // leaves everything as it is.
                if (status == DetectionModeStatus.GPS_MODE_ALREADY_EXISTS) {
                    // The dialog needs a context; if the fragment is detached when the reply
                    // arrives, nothing is shown.
                    val context = context ?: return
                    AlertDialog.Builder(context)
                        .setMessage(R.string.dk_vehicle_gps_already_exists)
                        .setPositiveButton(R.string.dk_common_ok) { _, _ -> updateDetectionMode(vehicle, mode, true) }
                        .setNegativeButton(R.string.dk_common_cancel, null)
                        .show()
                } else {
                    done(status == DetectionModeStatus.SUCCESS)
                }
            }
        }, force)
    }

    /** Offers the phone's paired devices, and unpairing the vehicle's own device when it has one. */
    @SuppressLint("MissingPermission")
    private fun chooseBluetooth(vehicle: Vehicle) {
        // Without Bluetooth, with no adapter, or when a missing permission throws
        // SecurityException, the device list is empty.
        val devices = try {
            (requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.bondedDevices?.toList()
        } catch (e: SecurityException) {
            null
        } ?: listOf()
        val current = vehicle.bluetooth
        // Devices without a name show their address instead.
        val items = devices.map { it.name ?: it.address }.toMutableList()
        // The remove entry goes last, so its index equals devices.size.
        if (current != null) items += getString(R.string.dk_vehicle_bluetooth_remove, current.name ?: current.macAddress)
        // With no paired device and nothing to remove, a message appears instead of an empty
        // dialog.
        if (items.isEmpty()) {
            Toast.makeText(requireContext(), R.string.dk_vehicle_bluetooth_none, Toast.LENGTH_LONG).show()
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dk_vehicle_bluetooth)
            .setItems(items.toTypedArray()) { _, which ->
                if (which < devices.size) {
                    // Indices below devices.size are devices. For example, with two devices and a
                    // current one, entries 0 and 1 pair a device and entry 2 removes it.
                    DriveKitVehicle.addBluetoothToVehicle(Bluetooth(devices[which].address, devices[which].name), vehicle,
                        object : VehicleAddBluetoothQueryListener {
                            override fun onResponse(status: VehicleBluetoothStatus) = done(status == VehicleBluetoothStatus.SUCCESS)
                        })
                } else {
                    DriveKitVehicle.removeBluetoothToVehicle(vehicle, object : VehicleRemoveBluetoothQueryListener {
                        override fun onResponse(status: VehicleRemoveBluetoothStatus) = done(status == VehicleRemoveBluetoothStatus.SUCCESS)
                    })
                }
            }
            .show()
    }

    private fun done(success: Boolean) {
        // context can be null after detaching, so the toast is skipped then; the list is redrawn
        // either way.
        if (!success) context?.let { Toast.makeText(it, R.string.dk_common_error_message, Toast.LENGTH_LONG).show() }
        show()
    }

    companion object {
        /**
         * The configured actions that fit the vehicle: the beacon for beacon detection, Bluetooth for
         * Bluetooth detection, the odometer when it is enabled.
         */
        fun actionsFor(vehicle: Vehicle): List<VehicleAction> = DriveKitVehicleUI.vehicleActions.filter {
            // For example, with every action configured and the odometer enabled, a GPS vehicle
            // gets rename, detection mode, odometer and delete, in the configured order.
            when (it) {
                VehicleAction.BEACON -> vehicle.detectionMode == DetectionMode.BEACON
                VehicleAction.BLUETOOTH -> vehicle.detectionMode == DetectionMode.BLUETOOTH
                VehicleAction.ODOMETER -> DriveKitVehicleUI.odometerEnabled
                else -> true
            }
        }

        /**
         * The when covers every action with no else branch, so a new VehicleAction stops the build
         * until it gets a title here.
         */
        fun actionTitle(action: VehicleAction): Int = when (action) {
            VehicleAction.RENAME -> R.string.dk_vehicle_rename
            VehicleAction.DETECTION_MODE -> R.string.dk_vehicle_detection_mode
            VehicleAction.BEACON -> R.string.dk_vehicle_beacon
            VehicleAction.BLUETOOTH -> R.string.dk_vehicle_bluetooth
            VehicleAction.ODOMETER -> R.string.dk_vehicle_odometer
            VehicleAction.DELETE -> R.string.dk_common_delete
        }

        /**
         * Likewise for detection modes: each one needs a label string here before the build
         * passes.
         */
        fun detectionModeName(context: Context, mode: DetectionMode): String = context.getString(when (mode) {
            DetectionMode.DISABLED -> R.string.dk_vehicle_detection_mode_DISABLED
            DetectionMode.GPS -> R.string.dk_vehicle_detection_mode_GPS
            DetectionMode.BEACON -> R.string.dk_vehicle_detection_mode_BEACON
            DetectionMode.BLUETOOTH -> R.string.dk_vehicle_detection_mode_BLUETOOTH
        })
    }
}
