/*
 * Shows the glossary as four swipeable tabs, each a TermListFragment built by SectionsPagerAdapter
 * with its section number, the optional Category passed in the intent and, for a search intent,
 * the query. The ViewPager and TabLayout are linked both ways, so swiping moves the tab and
 * tapping a tab moves the page. The action bar title is the category's name, or the short glossary
 * title when no category was passed.
 */
package es.jalbelor.expresate

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import es.jalbelor.expresate.fragments.TermListFragment
import es.jalbelor.expresate.models.Category
import kotlinx.android.synthetic.main.activity_glossary.*

class GlossaryActivity : AppCompatActivity() {

    private var category: Category? = null
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private var currentQuery: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glossary)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        container.adapter = mSectionsPagerAdapter

        if (intent.hasExtra(ARG_CATEGORY)) {
            category = intent.getSerializableExtra(ARG_CATEGORY) as Category
            supportActionBar?.title = category?.name ?: getString(R.string.glossary_short)
        } else {
            supportActionBar?.title = getString(R.string.glossary_short)
        }

        container.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(container))

        // Runs after the adapter is attached, so a search query that arrives at launch is stored
        // for the pages and the adapter is told to refresh.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        if (Intent.ACTION_SEARCH == intent.action) {
            currentQuery = intent.getStringExtra(SearchManager.QUERY)
            container.adapter?.notifyDataSetChanged()
        }
    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return newFragmentInstance(position)
        }

        override fun getCount(): Int {
            // Fixed at four pages, each given its position, 0 to 3, as its section number.
            return 4
        }

        private fun newFragmentInstance(sectionNumber: Int): TermListFragment {
            val fragment = TermListFragment()
            val args = Bundle()
            args.putInt(ARG_SECTION_NUMBER, sectionNumber)
            // The category is stored even when it is null; the query key is only present when a
            // search has set one, and it applies to pages built after it was set.
            args.putSerializable(ARG_CATEGORY, category)
            if (currentQuery != null) {
                args.putString(ARG_QUERY, currentQuery)
            }
            fragment.arguments = args
            return fragment
        }
    }

    companion object {

        /**
         * The fragment argument representing the section number for a fragment.
         */
        val ARG_SECTION_NUMBER = "section_number"
        /**
         * Key for the Category, used both for the launching intent's extra and for each page's
         * fragment arguments.
         */
        val ARG_CATEGORY = "category"
        val ARG_SPECIFIC_WORDS = "words"
        val ARG_PARENT_TERM = "parent_term"
        val ARG_QUERY = "query"
    }
}
