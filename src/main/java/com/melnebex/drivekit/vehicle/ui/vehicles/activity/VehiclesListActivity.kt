/*
 * Hosts the vehicle list fragment on its own screen, under the list title.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.vehicle.ui.vehicles.fragment.VehiclesListFragment

/** Shows the vehicle list on its own screen (the entry point's startVehicleListActivity). */
class VehiclesListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dk_vehicle_activity_list)
        title = getString(R.string.dk_vehicle_list_title)
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // it, so adding it again would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.dk_vehicle_container, VehiclesListFragment()).commit()
        }
    }
}
