/*
 * Shows a ranking list chosen by two spinners, ranking type and period, both filled from
 * DriverAchievementUI's settings. A selection in either spinner calls load. load reads both
 * current selections, asks DriveKitDriverAchievement for that ranking and passes the result to
 * show. show rebuilds the rows and colours the user's own row.
 */
package com.melnebex.drivekit.driverachievement.ui.rankings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.extension.removeZeroDecimal
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import com.melnebex.drivekit.driverachievement.RankingQueryListener
import com.melnebex.drivekit.driverachievement.RankingSyncStatus
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod
import com.melnebex.drivekit.driverachievement.ui.DriverAchievementUI

/**
 * Ranking of the drivers for the configured ranking types, over the periods the configured
 * selector offers (a single period shows no period choice).
 */
class RankingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dk_fragment_ranking, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DriveKitUI.trackScreen("ranking", javaClass.simpleName)
        configure(view.findViewById<Spinner>(R.id.spinner_ranking_type)!!, DriverAchievementUI.rankingTypes)
        // load reads both spinners, so each one is given its adapter here, in onViewCreated.
        configure(view.findViewById<Spinner>(R.id.spinner_ranking_period)!!, DriverAchievementUI.rankingSelectorType.selectablePeriods())
    }

    private fun <T> configure(spinner: Spinner, values: List<T>) {
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, values)
        // With one choice the spinner is hidden but still holds that value for load to read. For
        // example, RankingSelectorType.NONE leaves only WEEKLY, so no period choice is shown.
        spinner.visibility = if (values.size > 1) View.VISIBLE else View.GONE
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // A change in either spinner reloads with the current pair of selections.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = load()
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private fun load() {
        // A selection event can come after the view is destroyed; then nothing is loaded.
        val view = view ?: return
        val type = view.findViewById<Spinner>(R.id.spinner_ranking_type)!!.selectedItem as RankingType
        val period = view.findViewById<Spinner>(R.id.spinner_ranking_period)!!.selectedItem as RankingPeriod
        DriveKitDriverAchievement.getRanking(type, object : RankingQueryListener {
            override fun onResponse(rankingSyncStatus: RankingSyncStatus, ranking: Ranking) {
                show(ranking)
            }
        }, rankingPeriod = period)
    }

    private fun show(ranking: Ranking) {
        val list = view?.findViewById<LinearLayout>(R.id.dk_list) ?: return
        list.removeAllViews()
        for (driver in ranking.driversRanked) {
            val row = layoutInflater.inflate(R.layout.dk_item_text, list, false) as TextView
            // A driver with no pseudo shows a dash, e.g. rank 3 starts the row with "3. -".
            row.text = "${driver.rank}. ${driver.pseudo ?: "-"}    ${driver.score.removeZeroDecimal()}"
            // Every row whose rank equals the user's position is drawn in the primary colour.
            if (driver.rank == ranking.userPosition) row.setTextColor(DriveKitUI.colors.primaryColor())
            list.addView(row)
        }
    }
}
