package com.melnebex.drivekit.ui

import androidx.fragment.app.Fragment
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard
import com.melnebex.drivekit.ui.synthesiscards.fragment.DKSynthesisCardViewPagerFragment

/**
 * Entry to the dashboard cards view.
 */
object DriverDataSynthesisCardsUI {

    fun interface SynthesisCardsViewListener {
        fun onViewLoaded(fragment: Fragment)
    }

    /** Hands the cards' view (a DKSynthesisCardViewPagerFragment) to the listener. */
    fun getSynthesisCardsView(synthesisCards: List<DKSynthesisCard>, listener: SynthesisCardsViewListener) {
        listener.onViewLoaded(DKSynthesisCardViewPagerFragment.newInstance(synthesisCards))
    }
}
