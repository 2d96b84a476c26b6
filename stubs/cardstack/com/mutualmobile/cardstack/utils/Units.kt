// Stand-in for the card stack library's Units helper, which no registry serves here: only the
// member that the app calls, written from its callers.
package com.mutualmobile.cardstack.utils

import android.content.Context
import android.content.res.Resources

object Units {

    /**
     * dp in pixels at the display density of context, or of the system when context is null.
     */
    fun dpToPx(context: Context?, dp: Int): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return Math.round(dp * metrics.density)
    }
}
