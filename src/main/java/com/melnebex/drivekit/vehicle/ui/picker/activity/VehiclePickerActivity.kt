/*
 * Drives a step-by-step vehicle choice and then creates the vehicle. show(step) sets the current
 * step, clears the choices and refills them, either at once from local lists or when a catalogue
 * lookup answers; answer() discards any reply for a step no longer shown. validate() stores the
 * checked value in that step's field and moves on, until the version step calls create(). create()
 * fetches the characteristics and creates the vehicle with a mode from newDetectionMode; created()
 * then deletes any vehicle being replaced, calls the callback stored by launchActivity and closes.
 */
package com.melnebex.drivekit.vehicle.ui.picker.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.DriveKitVehicle
import com.melnebex.drivekit.vehicle.DriveKitVehiclePicker
import com.melnebex.drivekit.vehicle.enums.TruckType
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleCategory
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleDeleteQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics
import com.melnebex.drivekit.vehicle.picker.CarVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics
import com.melnebex.drivekit.vehicle.picker.TruckVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleModelsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehicleVersion
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleYearsQueryListener
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI

/**
 * Walks the vehicle's type, category, brand, engine, model, year and version, one step a screen, then
 * creates the vehicle and hands it to the caller. A vehicle passed in is replaced by the new one.
 * Validating a step with nothing chosen keeps the user on it; back goes to the step before.
 */
class VehiclePickerActivity : AppCompatActivity() {

    /**
     * Order matters: back and validate move by ordinal, one step down or up.
     */
    enum class Step(val title: Int) {
        TYPE(R.string.dk_vehicle_picker_type),
        CATEGORY(R.string.dk_vehicle_picker_category),
        BRAND(R.string.dk_vehicle_picker_brand),
        ENGINE(R.string.dk_vehicle_picker_engine),
        MODEL(R.string.dk_vehicle_picker_model),
        YEAR(R.string.dk_vehicle_picker_year),
        VERSION(R.string.dk_vehicle_picker_version)
    }

    var step = Step.TYPE
        private set
    /**
     * The values behind the radio buttons, in the same order; each radio id is its index plus one.
     */
    private var choices: List<Any> = listOf()
    private var type = VehicleType.CAR
    /**
     * validate sets these as the user passes each step, so later steps and create() may only read
     * fields from steps already passed.
     */
    private lateinit var category: VehicleCategory
    private lateinit var brand: VehicleBrand
    private lateinit var engine: VehicleEngineIndex
    private lateinit var model: String
    private lateinit var year: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dk_vehicle_activity_picker)
        title = getString(R.string.dk_vehicle_picker_title)
        DriveKitUI.trackScreen("vehicle_picker", javaClass.simpleName)
        findViewById<Button>(R.id.dk_vehicle_button)!!.setOnClickListener { validate() }
        show(Step.TYPE)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Going back redraws the earlier step from scratch and clears its selection. Values chosen
        // before stay stored until that step is validated again.
        if (step == Step.TYPE) super.onBackPressed() else show(Step.values()[step.ordinal - 1])
    }

    /** Shows a step with the choices it offers, fetching the catalogue's for model, year and version. */
    private fun show(step: Step) {
        this.step = step
        findViewById<TextView>(R.id.dk_vehicle_title)!!.setText(step.title)
        // Empties the list first so that, while a lookup runs, the previous step's options cannot
        // be chosen.
        setChoices(listOf())
        when (step) {
            Step.TYPE -> setChoices(DriveKitVehicleUI.vehicleTypes)
            Step.CATEGORY -> setChoices(DriveKitVehiclePicker.getCategories(type))
            // Keeps the configured brands that the catalogue has for the type, in the configured
            // order. If none remain, or none are configured, every catalogue brand is shown.
            Step.BRAND -> setChoices(DriveKitVehicleUI.brands.filter { it in DriveKitVehiclePicker.getBrands(type) }
                .ifEmpty { DriveKitVehiclePicker.getBrands(type) })
            Step.ENGINE -> setChoices(DriveKitVehiclePicker.getEnginesIndex(type))
            Step.MODEL -> object : VehicleModelsQueryListener {
                override fun onResponse(status: VehiclePickerStatus, models: List<String>) = answer(Step.MODEL, status, models)
            }.let {
                // Cars are looked up by brand and engine. Trucks are looked up by truck type and
                // brand; the engine step's value is not used for them.
                if (type == VehicleType.CAR) DriveKitVehiclePicker.getCarModels(brand, engine, it)
                else DriveKitVehiclePicker.getTruckModels(truckType(), brand, it)
            }
            Step.YEAR -> object : VehicleYearsQueryListener {
                override fun onResponse(status: VehiclePickerStatus, years: List<String>) = answer(Step.YEAR, status, years)
            }.let {
                if (type == VehicleType.CAR) DriveKitVehiclePicker.getCarYears(brand, engine, model, it)
                else DriveKitVehiclePicker.getTruckYears(truckType(), brand, model, it)
            }
            Step.VERSION -> object : VehicleVersionsQueryListener {
                override fun onResponse(status: VehiclePickerStatus, versions: List<VehicleVersion>) = answer(Step.VERSION, status, versions)
            }.let {
                if (type == VehicleType.CAR) DriveKitVehiclePicker.getCarVersions(brand, engine, model, year, it)
                else DriveKitVehiclePicker.getTruckVersions(truckType(), brand, model, year, it)
            }
        }
    }

    private fun answer(step: Step, status: VehiclePickerStatus, values: List<Any>) {
        // A reply for a step the user has left, going back or forward, is dropped. For example,
        // going back from MODEL to ENGINE before the models arrive leaves the engine choices in
        // place.
        if (step != this.step) return
        if (status == VehiclePickerStatus.SUCCESS) setChoices(values)
        else Toast.makeText(this, if (status == VehiclePickerStatus.NO_RESULT) R.string.dk_vehicle_picker_no_result
            else R.string.dk_common_error_message, Toast.LENGTH_LONG).show()
    }

    private fun setChoices(values: List<Any>) {
        choices = values
        val group = findViewById<RadioGroup>(R.id.dk_vehicle_choices)!!
        // Cleared before the buttons are removed, so the old checked id cannot carry over into the
        // new list.
        group.clearCheck()
        group.removeAllViews()
        values.forEachIndexed { index, value ->
            group.addView(RadioButton(this).apply {
                // Ids start at 1 because checkedRadioButtonId is -1 when nothing is checked; with
                // three choices, the ids are 1 to 3.
                id = index + 1
                text = label(value)
            })
        }
    }

    /**
     * Brands and versions are tested before Enum so that their own text is shown. Other enum names
     * are turned into words, so FIRST_SECOND reads as First second.
     */
    private fun label(value: Any): String = when (value) {
        is VehicleBrand -> value.value
        is VehicleVersion -> value.version
        is Enum<*> -> value.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
        else -> value.toString()
    }

    private fun validate() {
        val checked = findViewById<RadioGroup>(R.id.dk_vehicle_choices)!!.checkedRadioButtonId
        // Rejects an empty selection and any id outside the current list. For example, the second
        // of three buttons has id 2 and maps to choices[1].
        if (checked <= 0 || checked > choices.size) {
            Toast.makeText(this, R.string.dk_vehicle_picker_choose, Toast.LENGTH_SHORT).show()
            return
        }
        val choice = choices[checked - 1]
        when (step) {
            Step.TYPE -> type = choice as VehicleType
            Step.CATEGORY -> category = choice as VehicleCategory
            Step.BRAND -> brand = choice as VehicleBrand
            Step.ENGINE -> engine = choice as VehicleEngineIndex
            Step.MODEL -> model = choice as String
            Step.YEAR -> year = choice as String
            // Returns here so the version step, the last one, never advances to an ordinal past
            // the end.
            Step.VERSION -> return create(choice as VehicleVersion)
        }
        show(Step.values()[step.ordinal + 1])
    }

    /** Straight trucks are looked up as such, tractors as semi-trailer trucks. */
    private fun truckType() = if (category.name.endsWith("TRACTOR")) TruckType.SEMI_TRAILER_TRUCK else TruckType.STRAIGHT_TRUCK

    private fun create(version: VehicleVersion) {
        // The display name is the brand's value, a space, and the model.
        val name = "${brand.value} $model"
        val replaced = intent.getSerializableExtra(EXTRA_VEHICLE) as Vehicle?
        val created = object : VehicleCreateQueryListener {
            override fun onResponse(status: VehicleManagerStatus, vehicle: Vehicle) = created(status, vehicle)
        }
        if (type == VehicleType.CAR) {
            DriveKitVehiclePicker.getCarCharacteristics(version, object : CarVehicleCharacteristicsQueryListener {
                override fun onResponse(status: VehiclePickerStatus, carCharacteristics: CarCharacteristics) {
                    // Any non-success status shows the error and stays on the version step, so the
                    // user can validate again.
                    if (status != VehiclePickerStatus.SUCCESS) return failed()
                    // The fetched characteristics are kept except for the type index, which comes
                    // from the chosen category.
                    DriveKitVehicle.createCarVehicle(CarCharacteristics(carCharacteristics.base.copy(typeIndex = category.typeIndex)),
                        name, newDetectionMode(replaced), created)
                }
            })
        } else {
            DriveKitVehiclePicker.getTruckCharacteristics(version, object : TruckVehicleCharacteristicsQueryListener {
                override fun onResponse(status: VehiclePickerStatus, truckCharacteristics: TruckCharacteristics) {
                    if (status != VehiclePickerStatus.SUCCESS) return failed()
                    DriveKitVehicle.createTruckVehicle(truckCharacteristics.copy(base = truckCharacteristics.base.copy(typeIndex = category.typeIndex)),
                        name, newDetectionMode(replaced), created)
                }
            })
        }
    }

    private fun created(status: VehicleManagerStatus, vehicle: Vehicle) {
        if (status != VehicleManagerStatus.SUCCESS) return failed()
        // The vehicle passed at launch is deleted only after the new one exists, and the result of
        // the delete is not checked.
        val replaced = intent.getSerializableExtra(EXTRA_VEHICLE) as Vehicle?
        if (replaced != null) {
            DriveKitVehicle.deleteVehicle(replaced, object : VehicleDeleteQueryListener {
                override fun onResponse(status: VehicleManagerStatus) {}
            })
        }
        val callback = Companion.callback
        // Cleared before the call, so it runs at most once and the companion no longer holds it.
        Companion.callback = null
        callback?.invoke(vehicle)
        finish()
    }

    private fun failed() {
        Toast.makeText(this, R.string.dk_common_error_message, Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val EXTRA_VEHICLE = "vehicle-picker-vehicle-extra"
        /**
         * One callback for the whole process: a second launch before the first screen creates a
         * vehicle replaces it.
         */
        private var callback: ((Vehicle) -> Unit)? = null

        fun launchActivity(activity: Activity, vehicle: Vehicle?, callback: (Vehicle) -> Unit) {
            this.callback = callback
            activity.startActivity(Intent(activity, VehiclePickerActivity::class.java).putExtra(EXTRA_VEHICLE, vehicle))
        }

        /**
         * GPS while no other vehicle than the one replaced uses it and it is offered, else the
         * first other mode offered.
         */
        private fun newDetectionMode(replaced: Vehicle?): DetectionMode {
            val modes = DriveKitVehicleUI.detectionModes
            // GPS counts as taken when any stored GPS vehicle is not the one being replaced.
            val gpsTaken = DbVehicleAccess.findVehiclesByDetectionMode(DetectionMode.GPS).execute()
                .any { it.vehicleId != replaced?.vehicleId }
            // For example, modes DISABLED, GPS and BEACON with another vehicle already on GPS give
            // DISABLED, the first non-GPS entry. A mode list holding only GPS, with GPS taken,
            // falls back to DISABLED.
            return if (DetectionMode.GPS in modes && !gpsTaken) DetectionMode.GPS
                else modes.firstOrNull { it != DetectionMode.GPS } ?: DetectionMode.DISABLED
        }
    }
}
