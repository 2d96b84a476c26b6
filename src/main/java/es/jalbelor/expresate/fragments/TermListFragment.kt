/*
 * Shows a list of glossary terms, with the component type picked from the section number in the
 * fragment's arguments. onCreate reads the arguments once, before any view exists. onCreateView
 * fetches contents through ServiceManager and loads them into DataRepository. In that callback it
 * picks the source words, filters them by name prefix and installs the adapter, which reports taps
 * back through onListFragmentInteraction. A tap on a word opens its detail screen; any other term
 * opens a new list of the words linked to it.
 */
package es.jalbelor.expresate.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.jalbelor.expresate.GlossaryActivity
import es.jalbelor.expresate.R
import es.jalbelor.expresate.TermActivity
import es.jalbelor.expresate.TermListActivity
import es.jalbelor.expresate.adapters.TermRecyclerViewAdapter
import es.jalbelor.expresate.models.Category
import es.jalbelor.expresate.models.ComponentType
import es.jalbelor.expresate.models.DataRepository
import es.jalbelor.expresate.models.Term
import es.jalbelor.expresate.models.Word
import es.jalbelor.expresate.networking.ServiceManager

/**
 * A fragment representing a list of Items.
 */
class TermListFragment : Fragment(), OnTermsListFragmentInteractionListener {
    private var category: Category? = null
    /**
     * Replaced in onCreate whenever arguments exist, so it can become null if no specific words
     * were passed.
     */
    private var words: List<Word>? = ArrayList()
    private var currentQuery: String? = null

    private var componentType: ComponentType = ComponentType.all

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val sectionNumber = requireArguments().getInt(GlossaryActivity.ARG_SECTION_NUMBER)
            category = requireArguments().getSerializable(GlossaryActivity.ARG_CATEGORY) as Category?
            words = requireArguments().getSerializable(GlossaryActivity.ARG_SPECIFIC_WORDS) as ArrayList<Word>?
            currentQuery = requireArguments().getString(GlossaryActivity.ARG_QUERY, null)

            // A missing section key reads as 0 and so maps to word; for example, 2 gives suffix
            // and 7 gives all.
            componentType =
                    when (sectionNumber) {
                        0 -> ComponentType.word
                        1 -> ComponentType.prefix
                        2 -> ComponentType.suffix
                        3 -> ComponentType.root
                        else -> ComponentType.all
                    }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_term_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                layoutManager = LinearLayoutManager(context)

                // With no context the view is returned without an adapter, leaving the list empty.
                val ctx = this@TermListFragment.context ?: return this

                // If contents come back null, the callback returns before setting an adapter.
                ServiceManager.shared().getContents(ctx) { contents ->

                    contents?.let { DataRepository.shared().loadData(it, ctx) }
                            ?: return@getContents

                    // Category words win over passed words, which win over all terms; a non-null
                    // empty list still stops the fallback.
                    val words =
                            category?.words
                                    ?: this@TermListFragment.words
                                            ?: DataRepository.shared().allTerms

                    // True only for a non-null, non-blank query; the prefix match ignores case, so
                    // "ab" keeps "Abc" but not "cab".
                    val filteredWords: List<Term> = if (currentQuery?.isNullOrBlank() == false) {
                        words.filter { it.name.startsWith(currentQuery!!, true) }
                    } else {
                        words
                    }

                    adapter =
                            TermRecyclerViewAdapter(
                                    filteredWords,
                                    componentType,
                                    this@TermListFragment
                            )
                }
            }
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onListFragmentInteraction(item: Term?) {
        item ?: return
        val intent: Intent

        if (item.componentType == ComponentType.word) {
            intent = Intent(context, TermActivity::class.java)
            intent.putExtra(ARG_TERM, item)
        } else {
            intent = Intent(context, TermListActivity::class.java)
            intent.putExtra(GlossaryActivity.ARG_PARENT_TERM, item)
            intent.putExtra(
                    GlossaryActivity.ARG_SPECIFIC_WORDS,
                    ArrayList(DataRepository.shared().wordsFor(item))
            )
        }

        startActivity(intent)
    }

    companion object {
        /**
         * Extra key under which the tapped word is handed to TermActivity.
         */
        val ARG_TERM = "term"

        /**
         * The section number chooses the component type shown.
         */
        fun newInstance(sectionNumber: Int, category: Category?): TermListFragment {
            // Only the section number and category are stored, so words and query read as null in
            // onCreate.
            return TermListFragment().apply {
                arguments =
                        Bundle().apply {
                            putInt(GlossaryActivity.ARG_SECTION_NUMBER, sectionNumber)
                            putSerializable(GlossaryActivity.ARG_CATEGORY, category)
                        }
            }
        }
    }
}
