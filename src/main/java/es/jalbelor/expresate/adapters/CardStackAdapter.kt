/*
 * Builds the cards of a stacked-card view, one card for each word in the repository's favorite
 * words. createView inflates a card and fills in the word's title and definition. It then looks up
 * the word's components and shows the first prefix, suffix and root it finds, hiding the row of
 * any type the word lacks. Later cards get a higher elevation, and getCardOriginalY pushes each
 * card down by a fixed gap per position. getCount and createView read the same favoriteWords list,
 * so positions line up only while that list stays unchanged.
 */
package es.jalbelor.expresate.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.mutualmobile.cardstack.utils.Units

import es.jalbelor.expresate.R
import es.jalbelor.expresate.models.ComponentType
import es.jalbelor.expresate.models.DataRepository

class CardStackAdapter(val context: Context) : ParentCardStackAdapter(context) {

    private var mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The 20 dp spacing is converted to pixels once, when the adapter is built; getCardOriginalY
     * multiplies it by the card position.
     */
    private val gap = Units.dpToPx(context, 20)

    override fun getCount(): Int {
        return DataRepository.shared().favoriteWords.size
    }

    override fun createView(position: Int, container: ViewGroup): View {
        val word = DataRepository.shared().favoriteWords[position]
        val terms = DataRepository.shared().componentsFor(word)

        val cardView = mInflater.inflate(R.layout.card, container, false) as CardView
        cardView.setCardBackgroundColor(ContextCompat.getColorStateList(context, R.color.colorGreen2)!!)

        // Card 0 keeps the layout's elevation. From position 1 on, the elevation is (position + 1)
        // * 15, so position 2 gets 45, which raises each later card above the earlier ones.
        if(position > 0)
            cardView.cardElevation = (position + 1) * 15f

        val cardTitle = cardView.findViewById(R.id.card_title) as TextView
        val prefixTitle = cardView.findViewById(R.id.card_prefix) as TextView
        val suffixTitle = cardView.findViewById(R.id.card_suffix) as TextView
        val rootTitle = cardView.findViewById(R.id.card_root) as TextView
        val definitionText = cardView.findViewById(R.id.card_definition) as TextView

        cardTitle.text = word.name
        definitionText.text = word.descriptionText

        var rootIndex = -1

        // indexOfFirst gives -1 when no component has that type, and the checks below use -1 to
        // hide that row.
        val prefixIndex = terms.indexOfFirst { it.componentType == ComponentType.prefix }
        val suffixIndex = terms.indexOfFirst { it.componentType == ComponentType.suffix }

        // Finds the first root component the same way; rootIndex stays -1 when there is none.
        for(i in 0 until terms.size) {
            if (terms[i].componentType == ComponentType.root) {
                rootIndex = i
                break
            }
        }

        if(prefixIndex >= 0)
            prefixTitle.text = terms[prefixIndex].prettyName
        else
            cardView.findViewById<LinearLayout>(R.id.card_prefix_layout).visibility = LinearLayout.GONE

        if(suffixIndex >= 0)
            suffixTitle.text = terms[suffixIndex].prettyName
        else
            cardView.findViewById<LinearLayout>(R.id.card_suffix_layout).visibility = LinearLayout.GONE

        if(rootIndex >= 0)
            rootTitle.text = terms[rootIndex].prettyName
        else
            cardView.findViewById<LinearLayout>(R.id.card_root_layout).visibility = LinearLayout.GONE
        return cardView
    }

    /**
     * Each card sits lower by gap times its position than the base offset, so position 3 adds
     * three gaps (60 dp in pixels).
     */
    override fun getCardOriginalY(position: Int) = super.getCardOriginalY(position) + gap * position

}
