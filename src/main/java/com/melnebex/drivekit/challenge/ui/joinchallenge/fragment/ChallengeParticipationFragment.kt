/*
 * Shows one challenge and lets the driver join it. The challenge id is taken from the fragment
 * arguments first, then from the hosting activity's intent extra under the same key. Once the view
 * exists, the whole challenge list is fetched from DriveKitChallenge and the entry with a matching
 * id fills the title, dates and description. The join button calls joinChallenge, and a positive
 * answer swaps the button for the registered label.
 */
package com.melnebex.drivekit.challenge.ui.joinchallenge.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.challenge.ChallengesQueryListener
import com.melnebex.drivekit.challenge.ChallengesSyncStatus
import com.melnebex.drivekit.challenge.DriveKitChallenge
import com.melnebex.drivekit.challenge.JoinChallengeQueryListener
import com.melnebex.drivekit.challenge.JoinChallengeSyncStatus
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.extension.formatDate
import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import com.melnebex.drivekit.databaseutils.entity.Challenge

/**
 * Shows a challenge, given by its id in the arguments or in the hosting activity's intent, and
 * lets the driver join it.
 */
class ChallengeParticipationFragment : Fragment() {

    companion object {
        const val CHALLENGE_ID_EXTRA = "challenge-id-extra"
    }

    /**
     * The id is read again on each access; when neither source has it, join() returns without
     * sending a request.
     */
    private val challengeId: String?
        get() = arguments?.getString(CHALLENGE_ID_EXTRA) ?: activity?.intent?.getStringExtra(CHALLENGE_ID_EXTRA)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dk_fragment_challenge_participation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.button_join_challenge)!!.setOnClickListener { join() }
        DriveKitChallenge.getChallenges(object : ChallengesQueryListener {
            override fun onResponse(challengesSyncStatus: ChallengesSyncStatus, challenges: List<Challenge>) {
                // The sync status is not checked, so any list handed back is searched, including a
                // cache-only one; when no entry matches, the texts stay unfilled.
                challenges.find { it.challengeId == challengeId }?.let { show(it) }
            }
        })
    }

    private fun show(challenge: Challenge) {
        // The callback can arrive after the view is destroyed; returning on a null view avoids
        // touching views that no longer exist.
        val view = view ?: return
        view.findViewById<TextView>(R.id.text_view_challenge_title)!!.apply { text = challenge.title; DriveKitUI.fonts.applyPrimary(this) }
        // Null dates are dropped, so a single known date shows alone and none leaves the text
        // empty.
        view.findViewById<TextView>(R.id.text_view_challenge_dates)!!.text = listOfNotNull(challenge.startDate, challenge.endDate)
            .joinToString(" - ") { it.formatDate(DKDatePattern.STANDARD_DATE) }
        // Missing parts are skipped, and the parts that are present are separated by a blank line.
        view.findViewById<TextView>(R.id.text_view_challenge_description)!!.text =
            listOfNotNull(challenge.description, challenge.conditionsDescription, challenge.rules).joinToString("\n\n")
        showRegistered(challenge.isRegistered)
    }

    private fun showRegistered(registered: Boolean) {
        val view = view ?: return
        view.findViewById<Button>(R.id.button_join_challenge)!!.visibility = if (registered) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.text_view_challenge_registered)!!.visibility = if (registered) View.VISIBLE else View.GONE
    }

    private fun join() {
        val id = challengeId ?: return
        val button = view?.findViewById<Button>(R.id.button_join_challenge) ?: return
        // The button stays disabled until the answer arrives, so repeated taps send no extra join
        // requests; it is re-enabled whatever the outcome.
        button.isEnabled = false
        DriveKitChallenge.joinChallenge(id, object : JoinChallengeQueryListener {
            override fun onResponse(joinChallengeSyncStatus: JoinChallengeSyncStatus) {
                button.isEnabled = true
                when (joinChallengeSyncStatus) {
                    // Already being registered counts as success, so the registered label shows;
                    // any other status shows a generic error toast, but only if the fragment still
                    // has a context.
                    JoinChallengeSyncStatus.JOIN_SUCCESS, JoinChallengeSyncStatus.ALREADY_JOINED -> showRegistered(true)
                    else -> context?.let { Toast.makeText(it, R.string.dk_common_error_message, Toast.LENGTH_SHORT).show() }
                }
            }
        })
    }
}
