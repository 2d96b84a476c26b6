/*
 * Shows the glossary categories as a list or grid and opens the glossary for the one the user
 * taps. The column count comes from the arguments set by newInstance and is read in onCreate,
 * before onCreateView builds the view. While the content is fetched through ServiceManager, a
 * progress dialog is shown. The callback loads the text into DataRepository, then builds the
 * adapter from the repository's categories. The fragment is its own interaction listener, so
 * adapter taps come back to onListFragmentInteraction.
 */
package es.jalbelor.expresate.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.jalbelor.expresate.GlossaryActivity
import es.jalbelor.expresate.R
import es.jalbelor.expresate.adapters.CategoryRecyclerViewAdapter
import es.jalbelor.expresate.models.Category
import es.jalbelor.expresate.models.DataRepository
import es.jalbelor.expresate.networking.ServiceManager

/**
 * A fragment representing a list of categories.
 */
class CategoryListFragment : Fragment(), OnCategoryListFragmentInteractionListener {
    /**
     * Stays 1 when the fragment has no arguments, which gives a single-column list.
     */
    private var mColumnCount = 1
    private var mListener: OnCategoryListFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // getInt returns 0 when the key is missing, and 0 still falls into the single-column
            // branch below.
            mColumnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_category_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                // Set Layout Manager
                layoutManager =
                    when {
                        // For example, 3 gives a three-column grid, while 0, 1 or a negative value
                        // give a vertical list.
                        mColumnCount <= 1 -> LinearLayoutManager(context)
                        else -> GridLayoutManager(context, mColumnCount)
                    }

                // Initialize progress dialog
                val progressDialog = ProgressDialog.show(
                    context, "",
                    context.resources.getString(R.string.service_start), true
                )

                // Get Data
                ServiceManager.shared().getContents(context) { contents: String? ->
                    if (contents != null) {
                        // Must run before the categories are read on the next line, so the adapter
                        // sees the freshly loaded data.
                        DataRepository.shared().loadData(contents, context)
                        // Passing this fragment as the listener routes item taps to
                        // onListFragmentInteraction.
                        adapter = CategoryRecyclerViewAdapter(
                            DataRepository.shared().categories,
                            this@CategoryListFragment
                        )
                    }

                    // Runs on both paths. When contents is null no adapter is set, so the list
                    // stays empty.
                    progressDialog.dismiss()
                }
            }
        }
        // If the layout root is not a RecyclerView, it is returned as is, with no layout manager,
        // fetch or dialog.
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * A null item still starts GlossaryActivity, just without the category extra.
     */
    override fun onListFragmentInteraction(item: Category?) {
        val intent = Intent(context, GlossaryActivity::class.java)
        item?.let {
            intent.putExtra(GlossaryActivity.ARG_CATEGORY, it)
        }
        startActivity(intent)
    }

    companion object {
        private val ARG_COLUMN_COUNT = "column-count"
        /**
         * Stores the count in the arguments so onCreate can read it back.
         */
        fun newInstance(columnCount: Int): CategoryListFragment {
            return CategoryListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
        }
    }
}
