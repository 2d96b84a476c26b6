/*
 * Lists the finished games from the stored game profile in a RecyclerView. The column count is
 * fixed at 1, so a vertical list is always used.
 */
package es.jalbelor.expresate.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.jalbelor.expresate.R
import es.jalbelor.expresate.adapters.GameResultRecyclerViewAdapter
import es.jalbelor.expresate.models.DataRepository

class GameResultFragment : Fragment() {
    private val mColumnCount = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_gameresult_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                // Set Layout Manager
                layoutManager =
                    when {
                        // With mColumnCount fixed at 1, this branch is always taken.
                        mColumnCount <= 1 -> LinearLayoutManager(context)
                        else -> GridLayoutManager(context, mColumnCount)
                    }

                // Reads the results once, when the view is created, so later games appear only
                // after the view is built again.
                adapter = GameResultRecyclerViewAdapter(
                    DataRepository.shared().getGameProfile(requireContext()).results)
            }
        }
        // If the layout root is not a RecyclerView, it is returned with no adapter.
        return view
    }
}
