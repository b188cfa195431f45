/*
 * Runs a step-by-step vehicle selection against a remote service. Vehicle types, categories,
 * brands and engine indexes come straight from enums, while models, years, versions and
 * characteristics are fetched over the network. Every fetch follows the same three steps: wrap a
 * one-shot callback in a request listener, register it with NetworkingTaskManager under a tag
 * built from the query arguments, then queue a GET request carrying that same tag. When the result
 * arrives, the callback removes its own registration and hands status and data to the caller's
 * listener. Car queries are keyed by brand and engine index, truck queries by brand and truck
 * type, and characteristics by the version's dqIndex.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.vehicle.enums.TruckType
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleCategory
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics
import com.melnebex.drivekit.vehicle.picker.CarCharacteristicsCallback
import com.melnebex.drivekit.vehicle.picker.CarCharacteristicsRequestListener
import com.melnebex.drivekit.vehicle.picker.CarVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristicsCallback
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristicsRequestListener
import com.melnebex.drivekit.vehicle.picker.TruckVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleModelsCallback
import com.melnebex.drivekit.vehicle.picker.VehicleModelsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleModelsRequestListener
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus
import com.melnebex.drivekit.vehicle.picker.VehiclePickerUtils
import com.melnebex.drivekit.vehicle.picker.VehicleVersion
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsListener
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsRequestListener
import com.melnebex.drivekit.vehicle.picker.VehicleYearsListener
import com.melnebex.drivekit.vehicle.picker.VehicleYearsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleYearsRequestListener

/**
 * Keeps no state of its own; between registration and response, each query's state lives only in
 * the listener held by NetworkingTaskManager.
 */
object  DriveKitVehiclePicker {

    // Vehicle Types
    val types: MutableList<VehicleType>
        get() = VehicleType.values().toMutableList()

    // Vehicle Categories
    fun getCategories(vehicleType: VehicleType) =
        VehicleCategory.getCategories(vehicleType)

    // Vehicle Brands
    fun getBrands(vehicleType: VehicleType) =
        VehicleBrand.getBrands(vehicleType)

    // Engine Index
    fun getEnginesIndex(vehicleType: VehicleType) =
        VehicleEngineIndex.getEnginesIndex(vehicleType)

    /**
     * Car formalization
     */
    fun getCarModels(brand: VehicleBrand, engineIndex: VehicleEngineIndex, listener: VehicleModelsQueryListener){
        // The callback captures brand and engineIndex so it can rebuild the exact tag it was
        // registered under. The tag is built here, at registration and in addRequest, each time by
        // the same helper call with the same arguments, so all three agree.
        val requestListener = VehicleModelsRequestListener(object: VehicleModelsCallback{
            override fun onModelsResult(
                status: VehiclePickerStatus,
                models: List<String>
            ) {
                // Removes the registration before forwarding, so the listener serves a single
                // response and its tag is already free when the caller's code runs, which may
                // start the next step at once.
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.getCarModelsTag(
                        brand,
                        engineIndex
                    )
                )
                // Status and models are forwarded as received; this method does no filtering or
                // error handling of its own.
                listener.onResponse(status, models)
            }
        })
        // Registration comes before addRequest, so the listener is in place by the time the
        // request is queued.
        NetworkingTaskManager.registerRequestListener(VehicleRequestHelper.getCarModelsTag(
            brand,
            engineIndex
        ), requestListener)
        val utils = VehiclePickerUtils()
        // Query parameters travel in this map, since buildCarModelUrl takes no arguments. For
        // example, an engine index whose value is 3 is sent as the string "3" under engineIndex.
        val header = HashMap<String, String>()
        header["brand"] = brand.value
        header["engineIndex"] = engineIndex.value.toString()
        // GET to the car models endpoint; the tag argument ties the eventual response to the
        // listener registered above.
        NetworkingTaskManager.addRequest(
            Method.GET,
            VehicleRequestHelper.buildCarModelUrl(),
            VehicleRequestHelper.getCarModelsTag(brand, engineIndex),
            header,
            null,
            null,
            true
        )
    }

    /**
     * Second car step. It needs a model taken from getCarModels' result and is tagged by brand,
     * engine index and model, so lookups for different models get different tags.
     */
    fun getCarYears(brand: VehicleBrand, engineIndex: VehicleEngineIndex, model: String, listener: VehicleYearsQueryListener){
        val requestListener = VehicleYearsRequestListener(object: VehicleYearsListener{
            override fun onYearsResult(
                status: VehiclePickerStatus,
                years: List<String>
            ) {
                // Uses the same three tag arguments as the registration below, so the removal
                // targets this listener.
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.getCarYearsTag(
                        brand,
                        engineIndex,
                        model
                    )
                )
                listener.onResponse(status, years)
            }
        })
        // Registered before the request is queued, as in the models step.
        NetworkingTaskManager.registerRequestListener(VehicleRequestHelper.getCarYearsTag(
            brand,
            engineIndex,
            model
        ), requestListener)
        val utils = VehiclePickerUtils()
        // Carries the models query's two entries plus the chosen model.
        val header = HashMap<String, String>()
        header["brand"] = brand.value
        header["engineIndex"] = engineIndex.value.toString()
        header["model"] = model
        // GET to the car years endpoint, matched to the listener by the three-part tag.
        NetworkingTaskManager.addRequest(
            Method.GET,
            VehicleRequestHelper.buildCarYearUrl(),
            VehicleRequestHelper.getCarYearsTag(brand, engineIndex, model),
            header,
            null,
            null,
            true
        )
    }

    /**
     * Third car step, narrowed by a year picked from getCarYears. Each returned VehicleVersion
     * carries the dqIndex that getCarCharacteristics needs.
     */
    fun getCarVersions(brand: VehicleBrand, engineIndex: VehicleEngineIndex, model: String, year: String, listener: VehicleVersionsQueryListener){
        val requestListener = VehicleVersionsRequestListener(object: VehicleVersionsListener{
            override fun onVersionsResult(
                status: VehiclePickerStatus,
                versions: List<VehicleVersion>
            ) {
                // The tag covers all four arguments, matching the registration below.
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.getCarVersionsTag(
                        brand,
                        engineIndex,
                        model,
                        year
                    )
                )
                listener.onResponse(status, versions)
            }
        })
        // Registered under the four-part tag before the request is added.
        NetworkingTaskManager.registerRequestListener(VehicleRequestHelper.getCarVersionsTag(
            brand,
            engineIndex,
            model,
            year
        ), requestListener)
        val utils = VehiclePickerUtils()
        // Four entries: brand, engineIndex as text, model and year. Year stays a string, the same
        // type getCarYears delivers.
        val header = HashMap<String, String>()
        header["brand"] = brand.value
        header["engineIndex"] = engineIndex.value.toString()
        header["model"] = model
        header["year"] = year
        // GET to the car versions endpoint with the four-part tag.
        NetworkingTaskManager.addRequest(
            Method.GET,
            VehicleRequestHelper.buildCarVersionUrl(),
            VehicleRequestHelper.getCarVersionsTag(brand, engineIndex, model, year),
            header,
            null,
            null,
            true
        )
    }

    /**
     * Final car step. It needs no header map: dqIndex alone identifies the version and goes to
     * both the URL builder and the tag.
     */
    fun getCarCharacteristics(vehicleVersion: VehicleVersion, listener: CarVehicleCharacteristicsQueryListener){
        val requestListener = CarCharacteristicsRequestListener(object: CarCharacteristicsCallback{
            override fun onCarCharacteristics(
                status: VehiclePickerStatus,
                carCharacteristics: CarCharacteristics
            ) {
                // Rebuilds the dqIndex-based tag used at registration.
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.getCarCharacteristicsTag(
                        vehicleVersion.dqIndex
                    )
                )
                // Characteristics and status are forwarded unchanged to the caller.
                listener.onResponse(status, carCharacteristics)
            }
        })
        // Registered before the request is queued, as in the other steps.
        NetworkingTaskManager.registerRequestListener(VehicleRequestHelper.getCarCharacteristicsTag(vehicleVersion.dqIndex), requestListener)
        val utils = VehiclePickerUtils()
        // The header argument is null here, unlike the list queries; the version is identified
        // through the URL instead.
        NetworkingTaskManager.addRequest(
            Method.GET,
            VehicleRequestHelper.buildCarUrl(vehicleVersion.dqIndex),
            VehicleRequestHelper.getCarCharacteristicsTag(vehicleVersion.dqIndex),
            null,
            null,
            null,
            true
        )
    }

    /**
     * Truck formalization
     */

    fun getTruckModels(truckType: TruckType, brand: VehicleBrand, listener: VehicleModelsQueryListener){
        // The truck steps mirror the car ones, but are keyed by truck type instead of engine
        // index. This method takes truckType first, while the tag helper takes brand first.
        val requestListener = VehicleModelsRequestListener(object: VehicleModelsCallback{
            override fun onModelsResult(
                status: VehiclePickerStatus,
                models: List<String>
            ) {
                // Argument order brand, truckType must match the registration and addRequest
                // below.
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.getTruckModelsTag(
                        brand,
                        truckType
                    )
                )
                listener.onResponse(status, models)
            }
        })
        // Registered before the request is queued.
        NetworkingTaskManager.registerRequestListener(VehicleRequestHelper.getTruckModelsTag(
            brand,
            truckType
        ), requestListener)
        val utils = VehiclePickerUtils()
        // Brand and type entries take the place of the car query's brand and engineIndex.
        val header = HashMap<String, String>()
        header["brand"] = brand.value
        // Sends the enum constant's name, not a value property as for brand, so renaming a
        // TruckType constant changes what the request carries.
        header["type"] = truckType.name
        // GET to the truck models endpoint with the brand-and-type tag.
        NetworkingTaskManager.addRequest(
            Method.GET,
            VehicleRequestHelper.buildTruckModelUrl(),
            VehicleRequestHelper.getTruckModelsTag(brand, truckType),
            header,
            null,
            null,
            true
        )
    }

    /**
     * Second truck step, tagged by brand, truck type and model.
     */
    fun getTruckYears(truckType: TruckType, brand: VehicleBrand, model: String, listener: VehicleYearsQueryListener){
        val requestListener = VehicleYearsRequestListener(object: VehicleYearsListener{
            override fun onYearsResult(
                status: VehiclePickerStatus,
                years: List<String>
            ) {
                // Same tag as the registration below, so the removal targets this listener.
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.getTruckYearsTag(
                        brand,
                        truckType,
                        model
                    )
                )
                listener.onResponse(status, years)
            }
        })
        // Registered under the three-part truck tag before the request is added.
        NetworkingTaskManager.registerRequestListener(VehicleRequestHelper.getTruckYearsTag(
            brand,
            truckType,
            model
        ), requestListener)
        val utils = VehiclePickerUtils()
        // Adds model to the models query's brand and type entries.
        val header = HashMap<String, String>()
        header["brand"] = brand.value
        header["type"] = truckType.name
        header["model"] = model
        // GET to the truck years endpoint, matched to the listener by tag.
        NetworkingTaskManager.addRequest(
            Method.GET,
            VehicleRequestHelper.buildTruckYearUrl(),
            VehicleRequestHelper.getTruckYearsTag(brand, truckType, model),
            header,
            null,
            null,
            true
        )
    }

    /**
     * Third truck step. Each returned version supplies the dqIndex for getTruckCharacteristics.
     */
    fun getTruckVersions(truckType: TruckType, brand: VehicleBrand, model: String, year: String, listener: VehicleVersionsQueryListener){
        val requestListener = VehicleVersionsRequestListener(object: VehicleVersionsListener{
            override fun onVersionsResult(
                status: VehiclePickerStatus,
                versions: List<VehicleVersion>
            ) {
                // The four tag arguments match the registration below.
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.getTruckVersionsTag(
                        brand,
                        truckType,
                        model,
                        year
                    )
                )
                listener.onResponse(status, versions)
            }
        })
        // Registered before the request is queued.
        NetworkingTaskManager.registerRequestListener(VehicleRequestHelper.getTruckVersionsTag(
            brand,
            truckType,
            model,
            year
        ), requestListener)
        val utils = VehiclePickerUtils()
        // Four entries, with year kept as the string the caller passes in.
        val header = HashMap<String, String>()
        header["brand"] = brand.value
        header["type"] = truckType.name
        header["model"] = model
        header["year"] = year
        // GET to the truck versions endpoint with the four-part tag.
        NetworkingTaskManager.addRequest(
            Method.GET,
            VehicleRequestHelper.buildTruckVersionUrl(),
            VehicleRequestHelper.getTruckVersionsTag(brand, truckType, model, year),
            header,
            null,
            null,
            true
        )
    }

    /**
     * Final truck step. Like getCarCharacteristics it relies only on dqIndex, but goes through the
     * truck tag and URL helpers and a truck-specific request listener.
     */
    fun getTruckCharacteristics(vehicleVersion: VehicleVersion, listener: TruckVehicleCharacteristicsQueryListener){
        val requestListener = TruckCharacteristicsRequestListener(object: TruckCharacteristicsCallback{
            override fun onTruckCharacteristics(
                status: VehiclePickerStatus,
                truckCharacteristics: TruckCharacteristics
            ) {
                // Rebuilds the truck characteristics tag used at registration.
                NetworkingTaskManager.unregisterRequestListener(
                    VehicleRequestHelper.getTruckCharacteristicsTag(
                        vehicleVersion.dqIndex
                    )
                )
                listener.onResponse(status, truckCharacteristics)
            }
        })
        // Registered before the request is queued, as in the other steps.
        NetworkingTaskManager.registerRequestListener(VehicleRequestHelper.getTruckCharacteristicsTag(vehicleVersion.dqIndex), requestListener)
        val utils = VehiclePickerUtils()
        // No header map; dqIndex reaches the request only through the URL builder and the tag.
        NetworkingTaskManager.addRequest(
            Method.GET,
            VehicleRequestHelper.buildTruckUrl(vehicleVersion.dqIndex),
            VehicleRequestHelper.getTruckCharacteristicsTag(vehicleVersion.dqIndex),
            null,
            null,
            null,
            true
        )
    }
}
