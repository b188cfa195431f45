/*
 * Shows a list of DKSynthesisCard in a ViewPager built in code. newInstance stores the list, and
 * onCreateView wraps the pager in a frame of fixed height. The pager's adapter inflates one card
 * layout per page and fills its title, value, gauge colour and infos from that page's card. The
 * cards are held only in the field that newInstance sets.
 */
package com.melnebex.drivekit.ui.synthesiscards.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melnebex.R
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard

/**
 * The dashboard cards, one swipeable page each, in the order given.
 */
class DKSynthesisCardViewPagerFragment : Fragment() {

    /**
     * Empty until newInstance sets it; with no cards the pager has no page.
     */
    private var cards: List<DKSynthesisCard> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = ViewPager(inflater.context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = cards.size
            // instantiateItem returns the page view itself, so the pager matches a view to its
            // item by identity.
            override fun isViewFromObject(view: View, item: Any) = view === item
            // Removes exactly the view that instantiateItem added for this position.
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val card = cards[position]
                val context = container.context
                val page = inflater.inflate(R.layout.dk_item_synthesis_card, container, false)
                page.findViewById<TextView>(R.id.dk_synthesis_card_title)!!.text = card.getTitle(context)
                val value = page.findViewById<TextView>(R.id.dk_synthesis_card_value)!!
                value.text = card.getValue(context)
                // Without a gauge, the value keeps the text colour from the layout.
                card.getGaugeConfiguration()?.let { value.setTextColor(ContextCompat.getColor(context, it.getColor())) }
                // Infos are shown one per line.
                page.findViewById<TextView>(R.id.dk_synthesis_card_infos)!!.text = card.getInfos(context).joinToString("\n")
                container.addView(page)
                return page
            }
        }
        // A fixed height: a pager measures nothing of its pages, and it is shown in scrolling screens.
        return FrameLayout(inflater.context).apply {
            // This is 160 dp converted to pixels, so a density of 2.0 gives 320 px.
            addView(pager, FrameLayout.LayoutParams(MATCH_PARENT, (160 * resources.displayMetrics.density).toInt()))
        }
    }

    companion object {
        /**
         * The list is set on the new fragment before it is attached, so it is ready when
         * onCreateView runs.
         */
        fun newInstance(cards: List<DKSynthesisCard>) = DKSynthesisCardViewPagerFragment().apply { this.cards = cards }
    }
}
