/*
 * Fixes its height to fit a stacked deck: one full card plus one gap per extra card, so 3 cards,
 * gap 20 and height 400 give 440.
 */
package es.jalbelor.expresate.layouts

import android.view.View
import android.widget.FrameLayout

class CardFrameLayout(private val cardStack: CardStackLayout) :
        FrameLayout(cardStack.context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height =
                cardStack.adapter?.let {
                    val topGaps = (it.count - 1) * cardStack.cardGap
                    val cardHeight = it.getFullCardHeight()
                    cardHeight + topGaps
                }

        // Without an adapter the parent's height spec passes through unchanged.
        super.onMeasure(
                widthMeasureSpec,
                height?.let { View.MeasureSpec.makeMeasureSpec(it, View.MeasureSpec.EXACTLY) }
                        ?: heightMeasureSpec
        )
    }
}
