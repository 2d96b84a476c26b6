/*
 * Inflates the favorites screen and sets up its CardStackLayout with 20 dp top and bottom card
 * gaps. It then attaches a CardStackAdapter built from the fragment's context.
 */
package es.jalbelor.expresate.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mutualmobile.cardstack.utils.Units
import es.jalbelor.expresate.R
import es.jalbelor.expresate.adapters.CardStackAdapter
import es.jalbelor.expresate.layouts.CardStackLayout

class FavoritesFragment : Fragment() {
    /// Properties
    var mCardStackLayout: CardStackLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_favorites, container, false)

        // The cast throws if the view with this id is not a CardStackLayout.
        mCardStackLayout = view.findViewById<View>(R.id.cardStack) as CardStackLayout

        // UI Config
        mCardStackLayout!!.cardGap = Units.dpToPx(context, 20)
        mCardStackLayout!!.cardGapBottom = Units.dpToPx(context, 20)

        // Adapter
        val adapter = context?.let { CardStackAdapter(it) }

        // The adapter is null when the fragment has no context.
        mCardStackLayout!!.setAdapter(adapter)
        return view
    }
}
