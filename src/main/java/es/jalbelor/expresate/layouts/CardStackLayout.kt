package es.jalbelor.expresate.layouts

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import es.jalbelor.expresate.adapters.ParentCardStackAdapter

/**
 * Shows an adapter's cards stacked in a CardFrameLayout, card n at the adapter's
 * getCardOriginalY(n), scrolling when the stack is taller than the screen.
 */
class CardStackLayout(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    /**
     * Pixels of each card left showing above the next one.
     */
    var cardGap = 0

    /**
     * Pixels left free below the stack.
     */
    var cardGapBottom = 0
        set(value) {
            field = value
            setPadding(paddingLeft, paddingTop, paddingRight, value)
        }

    var adapter: ParentCardStackAdapter? = null
        private set

    fun setAdapter(adapter: ParentCardStackAdapter?) {
        this.adapter = adapter
        removeAllViews()
        val frame = CardFrameLayout(this)
        adapter?.createCards(frame)
        addView(frame)
    }
}
