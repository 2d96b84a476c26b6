/*
 * Shows the terms of one component type in a RecyclerView list. Each row shows the term's name,
 * its description and a separator colored by that type, and a tap hands the term to the listener.
 * The init block builds the displayed list once, at construction. The list holds direct matches
 * from the given values or, if there are none, the matching components of the given words. Binding
 * and item counting both read that list by position.
 */
package es.jalbelor.expresate.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import es.jalbelor.expresate.R
import es.jalbelor.expresate.fragments.OnTermsListFragmentInteractionListener
import es.jalbelor.expresate.models.ComponentType
import es.jalbelor.expresate.models.DataRepository
import es.jalbelor.expresate.models.Term
import es.jalbelor.expresate.models.Word

/**
 * mListener may be null, in which case taps on rows do nothing.
 */
class TermRecyclerViewAdapter(private val mValues: List<Term>,
                              private val componentType: ComponentType,
                              private val mListener: OnTermsListFragmentInteractionListener?): RecyclerView.Adapter<TermRecyclerViewAdapter.ViewHolder>()
{

    /**
     * Replaced in init with the filtered list. Binding and counting use only this list, never
     * mValues directly.
     */
    var terms: List<Term> = mutableListOf<Term>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_term, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val item = terms[position]
        holder.mItem = item
        holder.mIdView.text = item.name
        holder.mContentView.text = item.descriptionText
        // The color depends on the adapter's single componentType, so every row of one adapter
        // gets the same separator color.
        holder.separator.setBackgroundColor(
            when (componentType) {
                ComponentType.word -> ContextCompat.getColor(holder.itemView.context, R.color.colorGreen2)
                ComponentType.prefix -> ContextCompat.getColor(holder.itemView.context, R.color.colorRed)
                ComponentType.suffix -> ContextCompat.getColor(holder.itemView.context, R.color.colorYellow)
                ComponentType.root -> ContextCompat.getColor(holder.itemView.context, R.color.colorGreen)
                ComponentType.all -> ContextCompat.getColor(holder.itemView.context, R.color.colorPink)
            }
        )

        // A listener is set on each bind and reads holder.mItem when the tap happens, so a
        // recycled holder reports the term it currently shows.
        holder.mView.setOnClickListener () {
            mListener?.onListFragmentInteraction(holder.mItem!!)
        }
    }

    override fun getItemCount(): Int = terms.size

    inner class ViewHolder(val mView: View): RecyclerView.ViewHolder(mView) {
        val mIdView: TextView = mView.findViewById(R.id.id)
        val mContentView: TextView = mView.findViewById(R.id.content)
        val separator: View = mView.findViewById(R.id.separator)
        /**
         * Assigned in onBindViewHolder before the click listener is attached, which the !! in that
         * listener relies on.
         */
        var mItem: Term? = null

        override fun toString(): String = super.toString() + " '" + mContentView.text + "'"
    }

    init {
        // For example, with type prefix and values holding a word and a prefix term, only the
        // prefix term is kept and the word fallback is skipped.
        terms = mValues.filter { it.componentType == componentType }
        // No direct matches: fall back to the matching components of each word, unique by name and sorted
        if (terms.isEmpty()) {
            // Only the words of mValues have components (a search of the full glossary also
            // holds other terms); duplicates across words keep only the first by name.
            terms = mValues.filterIsInstance<Word>().map { DataRepository.shared().componentsFor(it).filter { it.componentType == componentType } }.flatten().distinctBy { it.name }.sortedBy { it.name }
        }
    }
}
