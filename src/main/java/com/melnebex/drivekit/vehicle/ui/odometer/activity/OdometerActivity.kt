/*
 * Shows one vehicle's odometer and lets the user add a reading. onCreate needs the vehicle id
 * passed by launchActivity, sets up the input field and button, then fetches the odometer
 * asynchronously. show() redraws the distance and the readings from whatever a response carries,
 * both after that fetch and after each successful add.
 */
package com.melnebex.drivekit.vehicle.ui.odometer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.DriveKitVehicle
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus
import com.melnebex.drivekit.vehicle.ui.vehicles.utils.VehicleUtils

/** A vehicle's odometer: its distance and readings, newest first, and a field to add a reading. */
class OdometerActivity : AppCompatActivity() {

    private lateinit var vehicleId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dk_vehicle_screen)
        // The id is required: launching without launchActivity's extra throws here.
        vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)!!
        // Titles the screen with the stored vehicle's formatted name, or with the generic title
        // when the vehicle is not found locally.
        title = DbVehicleAccess.findVehicle(vehicleId).executeOne()?.let { VehicleUtils().buildFormattedName(this, it) }
            ?: getString(R.string.dk_vehicle_odometer_title)
        DriveKitUI.trackScreen("odometer", javaClass.simpleName)
        findViewById<EditText>(R.id.dk_vehicle_input)!!.apply {
            visibility = View.VISIBLE
            setHint(R.string.dk_vehicle_odometer_hint)
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        findViewById<Button>(R.id.dk_vehicle_button)!!.apply {
            setText(R.string.dk_vehicle_odometer_add)
            setOnClickListener { add() }
        }
        DriveKitVehicle.getOdometer(vehicleId, object : OdometerSyncQueryListener {
            // Drawn whatever the status: the screen shows what the response holds, with a distance
            // of 0.0 when no odometer came back.
            override fun onResponse(status: OdometerSyncStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>) =
                show(odometer, histories)
        })
    }

    private fun show(odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>) {
        findViewById<TextView>(R.id.dk_vehicle_title)!!.text = getString(R.string.dk_vehicle_odometer_distance, odometer?.distance ?: 0.0)
        val list = findViewById<LinearLayout>(R.id.dk_vehicle_list)!!
        list.removeAllViews()
        // Newest reading first. Readings without a date sort last, since null ranks below any
        // date, and they print an empty date.
        for (history in histories.sortedByDescending { it.updateDate }) {
            val row = layoutInflater.inflate(R.layout.dk_item_text, list, false) as TextView
            row.text = getString(R.string.dk_vehicle_odometer_history,
                history.updateDate?.let { DateFormat.getDateFormat(this).format(it) } ?: "", history.distance)
            DriveKitUI.fonts.applySecondary(row)
            list.addView(row)
        }
    }

    private fun add() {
        val input = findViewById<EditText>(R.id.dk_vehicle_input)!!
        // Accepts a decimal comma, so 1234,5 becomes 1234.5. Text that still does not parse sends
        // nothing and shows no message.
        val distance = input.text.toString().replace(",", ".").toDoubleOrNull() ?: return
        DriveKitVehicle.addOdometerHistory(vehicleId, distance, object : OdometerAddHistoryQueryListener {
            override fun onResponse(status: OdometerAddHistoryStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>) {
                if (status == OdometerAddHistoryStatus.SUCCESS) {
                    // The field is cleared only on success, so a rejected value stays in place for
                    // correction.
                    input.text.clear()
                    show(odometer, histories)
                } else {
                    // BAD_DISTANCE gets its own message; any other failure gets the generic one.
                    Toast.makeText(this@OdometerActivity, if (status == OdometerAddHistoryStatus.BAD_DISTANCE)
                        R.string.dk_vehicle_odometer_bad_distance else R.string.dk_common_error_message, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    companion object {
        private const val EXTRA_VEHICLE_ID = "odometer-vehicle-id-extra"

        fun launchActivity(activity: Activity, vehicleId: String) {
            activity.startActivity(Intent(activity, OdometerActivity::class.java).putExtra(EXTRA_VEHICLE_ID, vehicleId))
        }
    }
}
