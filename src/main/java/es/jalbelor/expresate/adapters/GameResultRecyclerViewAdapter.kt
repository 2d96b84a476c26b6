/*
 * Shows a list of game results, one row for each entry in mValues in the order given. Each row's
 * title fills the result_message_short string with the number of correct answers, a plural suffix
 * and the set size, then adds the success rate in parentheses. The date is shown in the default
 * date-time format.
 */
package es.jalbelor.expresate.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.jalbelor.expresate.R
import es.jalbelor.expresate.models.GameResult

import java.text.DateFormat

/**
 * [RecyclerView.Adapter] that can display a [GameResult]
 */
class GameResultRecyclerViewAdapter(
    private val mValues: List<GameResult>
) : RecyclerView.Adapter<GameResultRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_gameresult, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mItem = item
        // The suffix is "s" unless there is exactly 1 correct answer. The rate is formatted to one
        // decimal in the default locale, so 66.666 shows as "66.7" (or "66,7" where the comma is
        // the decimal separator).
        holder.mTitleView.text = "${holder.mView.context.getString(R.string.result_message_short, item.correctAnswers, if(item.correctAnswers != 1) "s" else "", item.setSize)} (${String.format("%.1f",item.successRate)})"
        // getDateTimeInstance uses the default style and locale each time a row is bound.
        holder.mDateView.text = DateFormat.getDateTimeInstance().format(item.date)
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        val mTitleView: TextView = mView.findViewById(R.id.title)
        val mDateView: TextView = mView.findViewById(R.id.date)
        var mItem: GameResult? = null

        override fun toString(): String {
            return super.toString() + " '" + mDateView.text + "'"
        }
    }
}
