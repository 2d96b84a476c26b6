/*
 * Lists a given set of words under a parent term's title. The word list and parent term come from
 * Serializable intent extras, and the word list is passed to a TermListFragment through its
 * arguments. The fragment is added only on a fresh start.
 */
package es.jalbelor.expresate

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import es.jalbelor.expresate.fragments.TermListFragment
import es.jalbelor.expresate.models.Term
import es.jalbelor.expresate.models.Word

class TermListActivity : AppCompatActivity() {

    /**
     * Stays empty when the intent has no specific-words extra, and then the fragment gets an empty
     * list.
     */
    private var words = ArrayList<Word>()
    private var parentTerm: Term? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_list)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent.hasExtra(GlossaryActivity.ARG_SPECIFIC_WORDS)) {
            words = intent.getSerializableExtra(GlossaryActivity.ARG_SPECIFIC_WORDS) as ArrayList<Word>
        }

        if (intent.hasExtra(GlossaryActivity.ARG_PARENT_TERM)) {
            parentTerm = intent.getSerializableExtra(GlossaryActivity.ARG_PARENT_TERM) as Term
            // Falls back to the related-words string when the term's pretty name is null.
            supportActionBar?.title = parentTerm?.prettyName ?: getString(R.string.related_words)
        }

        // After a configuration change the fragment manager restores the list fragment itself.
        if (savedInstanceState != null) return

        val fragment = TermListFragment()
        val args = Bundle()
        // The fragment reads the list from its arguments under the same key the intent used.
        args.putSerializable(GlossaryActivity.ARG_SPECIFIC_WORDS, words)
        fragment.arguments = args

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment, fragment)
        transaction.commit()
    }
}
