package es.jalbelor.expresate.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ScrollView
import es.jalbelor.expresate.adapters.ParentCardStackAdapter

/**
 * Shows an adapter's cards stacked in a CardFrameLayout, card n at the adapter's
 * getCardOriginalY(n), scrolling when the stack is taller than the screen. A tap on a card shows it
 * whole at the top with the others gathered under it; a tap on the card shown stacks them again.
 */
class CardStackLayout(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    /**
     * Pixels of each card left showing above the next one.
     */
    var cardGap = 0

    /**
     * Pixels of each gathered card left showing under the card shown whole.
     */
    var cardGapBottom = 0

    var adapter: ParentCardStackAdapter? = null
        private set

    private var shown = -1

    fun setAdapter(adapter: ParentCardStackAdapter?) {
        this.adapter = adapter
        removeAllViews()
        val frame = CardFrameLayout(this)
        adapter?.createCards(frame)
        addView(frame)
        shown = -1
        for (n in 0 until frame.childCount) frame.getChildAt(n).setOnClickListener { show(frame, n) }
    }

    /**
     * Shows card n at the top and the others in their order under it, the last one's strip ending
     * at the frame's bottom; when card n is already shown, every card goes back to its original y.
     */
    private fun show(frame: ViewGroup, n: Int) {
        val adapter = adapter ?: return
        shown = if (shown == n) -1 else n
        var gathered = 0
        for (position in 0 until frame.childCount) {
            val card = frame.getChildAt(position)
            card.translationY = when {
                shown < 0 -> adapter.getCardOriginalY(position)
                position == shown -> 0
                else -> frame.height - cardGapBottom * (frame.childCount - 1 - gathered++) - card.top
            }.toFloat()
        }
        if (shown >= 0) scrollTo(0, 0)
    }
}
