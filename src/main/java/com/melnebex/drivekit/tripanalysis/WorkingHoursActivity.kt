/*
 * In onCreate, builds one inflated row per DKDay and two status spinners, then fills them
 * asynchronously from DriveKitTripAnalysis.getWorkingHours. save reads the same views back into a
 * DKWorkingHours and sends it with updateWorkingHours. The rows map links each day to its row and
 * is used in both directions, so it must be set before show or save runs.
 */
package com.melnebex.drivekit.tripanalysis

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKDay
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursDayConfiguration
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHoursTimeSlotStatus
import com.melnebex.drivekit.tripanalysis.service.workinghours.UpdateWorkingHoursStatus

/**
 * Edits the driver's working hours: shows those of the server (or the cache), one row per day
 * (ticked for a working day, with its hours), and sends the edited ones.
 */
class WorkingHoursActivity : AppCompatActivity() {

    /**
     * Assigned once in onCreate, before the fetch callback or the save button can use it.
     */
    private lateinit var rows: Map<DKDay, View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dk_activity_working_hours)
        // One adapter over the enum values, in declaration order, serves both spinners, so an
        // enum's ordinal is its spinner position.
        val statuses = ArrayAdapter(this, android.R.layout.simple_spinner_item, DKWorkingHoursTimeSlotStatus.values())
        findViewById<Spinner>(R.id.dk_working_hours_inside)!!.adapter = statuses
        findViewById<Spinner>(R.id.dk_working_hours_outside)!!.adapter = statuses
        val days = findViewById<LinearLayout>(R.id.dk_working_hours_days)!!
        rows = DKDay.values().associateWith { day ->
            layoutInflater.inflate(R.layout.dk_item_working_hours_day, days, false).also {
                it.findViewById<CheckBox>(R.id.dk_working_hours_day)!!.text = day.name
                days.addView(it)
            }
        }
        findViewById<Button>(R.id.dk_working_hours_save)!!.setOnClickListener { save() }
        // A null result leaves the views unfilled; the callback's first argument is not used.
        DriveKitTripAnalysis.getWorkingHours({ _, workingHours -> workingHours?.let { show(it) } })
    }

    private fun show(workingHours: DKWorkingHours) {
        findViewById<Switch>(R.id.dk_working_hours_enable)!!.isChecked = workingHours.enable
        findViewById<Spinner>(R.id.dk_working_hours_inside)!!.setSelection(workingHours.insideHours.ordinal)
        findViewById<Spinner>(R.id.dk_working_hours_outside)!!.setSelection(workingHours.outsideHours.ordinal)
        // Days missing from the configuration keep their current row; a day with no row is
        // skipped.
        workingHours.dayConfiguration.forEach { config ->
            rows[config.day]?.let {
                // A ticked box means a working day, so the box is the inverse of entireDayOff.
                it.findViewById<CheckBox>(R.id.dk_working_hours_day)!!.isChecked = !config.entireDayOff
                // A null time shows as an empty field.
                it.findViewById<EditText>(R.id.dk_working_hours_start)!!.setText(config.startTime?.toString() ?: "")
                it.findViewById<EditText>(R.id.dk_working_hours_end)!!.setText(config.endTime?.toString() ?: "")
            }
        }
    }

    private fun save() {
        val workingHours = DKWorkingHours(
            findViewById<Switch>(R.id.dk_working_hours_enable)!!.isChecked,
            findViewById<Spinner>(R.id.dk_working_hours_inside)!!.selectedItem as DKWorkingHoursTimeSlotStatus,
            findViewById<Spinner>(R.id.dk_working_hours_outside)!!.selectedItem as DKWorkingHoursTimeSlotStatus,
            rows.map { (day, row) ->
                DKWorkingHoursDayConfiguration(day,
                    !row.findViewById<CheckBox>(R.id.dk_working_hours_day)!!.isChecked, false,
                    row.findViewById<EditText>(R.id.dk_working_hours_start)!!.text.toString().toDoubleOrNull(),
                    row.findViewById<EditText>(R.id.dk_working_hours_end)!!.text.toString().toDoubleOrNull())
            })
        // Any status other than SUCCESS shows the failure message.
        DriveKitTripAnalysis.updateWorkingHours(workingHours) { status ->
            Toast.makeText(this, if (status == UpdateWorkingHoursStatus.SUCCESS) R.string.dk_trip_analysis_working_hours_saved
                else R.string.dk_trip_analysis_working_hours_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
