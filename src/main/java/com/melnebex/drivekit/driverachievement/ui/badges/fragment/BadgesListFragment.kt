/*
 * Shows the driver's badges as text rows in dk_list, one row per badge. When the view is created,
 * it records the screen and asks DriveKitDriverAchievement for the badges. The listener ignores
 * the sync status and the new-badge count and passes the list to show, which rebuilds the rows.
 */
package com.melnebex.drivekit.driverachievement.ui.badges.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.driverachievement.BadgeSyncStatus
import com.melnebex.drivekit.driverachievement.BadgesQueryListener
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement

/** Lists the driver's badges, each with its levels and the progress towards them. */
class BadgesListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dk_fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DriveKitUI.trackScreen("badges", javaClass.simpleName)
        DriveKitDriverAchievement.getBadges(object : BadgesQueryListener {
            override fun onResponse(badgeSyncStatus: BadgeSyncStatus, badges: MutableList<Badge>, newAcquiredBadgesCount: Int) {
                show(badges)
            }
        })
    }

    private fun show(badges: List<Badge>) {
        // The response may arrive after the view is gone; then nothing is drawn.
        val list = view?.findViewById<LinearLayout>(R.id.dk_list) ?: return
        // Clearing first means each call shows only the badges it was given.
        list.removeAllViews()
        for (badge in badges) {
            val row = layoutInflater.inflate(R.layout.dk_item_text, list, false) as TextView
            // The text starts with the first level's localized name, or the theme when there is
            // none. It then adds a line per level with progress capped at the threshold and
            // truncated. For example, progress 12.7 with threshold 10 shows 10 / 10, and progress
            // 7.8 shows 7. The separator plus each item's leading newline leave a blank line
            // between levels.
            row.text = badge.badgeCharacteristics.joinToString("\n", localized(badge.badgeCharacteristics.firstOrNull()?.nameKey) ?: badge.theme) {
                "\n${it.level} : ${it.progressValue.coerceAtMost(it.threshold.toDouble()).toInt()} / ${it.threshold}"
            }
            DriveKitUI.fonts.applySecondary(row)
            list.addView(row)
        }
    }

    /** The text of a server key, when the app holds a string of that name. */
    private fun localized(key: String?): String? {
        if (key == null) return null
        // getIdentifier returns 0 when the app has no string of that name, which is read as no
        // translation.
        val id = resources.getIdentifier(key, "string", requireContext().packageName)
        return if (id == 0) null else getString(id)
    }
}
