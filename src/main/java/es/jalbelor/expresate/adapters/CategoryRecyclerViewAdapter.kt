/*
 * Lists the categories in a RecyclerView with two extra rows: a first row for the whole glossary
 * and a last row holding the about block. Positions are shifted by one. Position 0 is the
 * glossary, positions 1 to mValues.size show mValues[position - 1], and the row after them is the
 * about row. Each row's count badge takes its background from a cycling list of rounded drawables.
 * A click passes the holder's category (null for the glossary) to the listener, while the about
 * row instead offers a button that starts AboutActivity.
 */
package es.jalbelor.expresate.adapters

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import es.jalbelor.expresate.AboutActivity
import es.jalbelor.expresate.R
import es.jalbelor.expresate.fragments.OnCategoryListFragmentInteractionListener
import es.jalbelor.expresate.models.Category
import es.jalbelor.expresate.models.DataRepository

/**
 * [RecyclerView.Adapter] that can display a [Category] and makes a call to the
 * specified [OnCategoryListFragmentInteractionListener].
 */
class CategoryRecyclerViewAdapter(
    private val mValues: List<Category>,
    private val mListener: OnCategoryListFragmentInteractionListener?
) : RecyclerView.Adapter<CategoryRecyclerViewAdapter.ViewHolder>() {

    /**
     * Filled in onCreateViewHolder. Each call appends the drawables again in the same order, so
     * when all six load, indexing by position modulo the size walks through the same six-colour
     * cycle.
     */
    private val colors = mutableListOf<Drawable>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)

        ContextCompat.getDrawable(parent.context, R.drawable.rounded_textview_blue)?.let {
            colors.add(it)
        }

        ContextCompat.getDrawable(parent.context, R.drawable.rounded_textview_red)?.let {
            colors.add(it)
        }

        ContextCompat.getDrawable(parent.context, R.drawable.rounded_textview_yellow)?.let {
            colors.add(it)
        }

        ContextCompat.getDrawable(parent.context, R.drawable.rounded_textview_green)?.let {
            colors.add(it)
        }

        ContextCompat.getDrawable(parent.context, R.drawable.rounded_textview_green2)?.let {
            colors.add(it)
        }

        ContextCompat.getDrawable(parent.context, R.drawable.rounded_textview_pink)?.let {
            colors.add(it)
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glossary row: it has no category, so the click sends null, and the badge shows the total
        // number of words in the repository.
        if(position == 0) {
            holder.mItem = null
            holder.mIdView.text = DataRepository.shared().words.size.toString()
            holder.mContentView.text = holder.mContentView.context.getString(R.string.full_glossary)
            holder.mDivider.visibility = View.VISIBLE
            holder.mAboutLogo.visibility = View.GONE
            holder.mCategoryLayout.visibility = View.VISIBLE
            holder.preventGo = false
        } else if((position - 1) >= mValues.size) {
            holder.mItem = null
            holder.mDivider.visibility = View.GONE
            holder.mAboutLogo.visibility = View.VISIBLE
            holder.mCategoryLayout.visibility = View.GONE
            holder.preventGo = true
        } else {
            // Shifted by one for the glossary row, so position 1 shows mValues[0].
            val item = mValues[position - 1]
            holder.mItem = item
            holder.mIdView.text = item.words.size.toString()
            holder.mContentView.text = item.name
            holder.mDivider.visibility = View.GONE
            holder.mAboutLogo.visibility = View.GONE
            holder.mCategoryLayout.visibility = View.VISIBLE
            holder.preventGo = false
        }

        // With six drawables loaded, position 7 takes index 1, which is the red drawable.
        holder.mIdView.background = colors[position % colors.size]

        with(holder.mView) {
            // The listener is set again on every bind and reads holder fields only when clicked,
            // so it acts on the values from the latest bind.
            setOnClickListener {
                if(!holder.preventGo)
                    mListener?.onListFragmentInteraction(holder.mItem)
            }
        }
    }

    /**
     * With 4 categories there are 6 rows: the glossary, the 4 categories and the about row.
     */
    override fun getItemCount(): Int = mValues.size + 2 // words in glossary (top item), categories and info logo

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mIdView: TextView = mView.findViewById(R.id.id)
        val mContentView: TextView = mView.findViewById(R.id.content)
        val mDivider: TextView = mView.findViewById(R.id.category_divider)
        val mAboutLogo: LinearLayout = mView.findViewById(R.id.bottom_about)
        val mCategoryLayout: LinearLayout = mView.findViewById(R.id.category_layout)
        var mItem: Category? = null
        /**
         * Set to true only for the about row, so tapping that row does not call the listener.
         */
        var preventGo: Boolean = false

        init {
            // Wired once for each holder; it starts AboutActivity from the row view's context
            // whenever the button is tapped.
            mView.findViewById<AppCompatButton>(R.id.project_info).setOnClickListener {
                val intent = Intent(mView.context, AboutActivity::class.java)
                mView.context.startActivity(intent)
            }
        }
        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }
}
