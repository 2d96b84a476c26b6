/*
 * Shows one Word that arrives as a Serializable intent extra: its name, definition and buttons for
 * its prefix, root and suffix as reported by DataRepository. A component the word lacks has its
 * layout hidden. A floating button adds the word to or removes it from the repository's favorites
 * and swaps the star icon to match. The options menu builds a plain-text share intent from the
 * same word. Tapping a component button opens TermListActivity with every word the repository
 * links to that component.
 */
package es.jalbelor.expresate

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.ShareActionProvider
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton

import es.jalbelor.expresate.fragments.TermListFragment
import es.jalbelor.expresate.models.ComponentType
import es.jalbelor.expresate.models.DataRepository
import es.jalbelor.expresate.models.Prefix
import es.jalbelor.expresate.models.Root
import es.jalbelor.expresate.models.Suffix
import es.jalbelor.expresate.models.Term
import es.jalbelor.expresate.models.Word

class TermActivity : AppCompatActivity() {

    /**
     * Set only when the launching intent carries the term extra; the menu, favorite toggle and
     * share text all read it with !!, so they rely on onCreate having filled it first.
     */
    private var word: Word? = null

    /**
     * Each component field stays null when the word has no component of that kind; the matching
     * button's click handler dereferences it.
     */
    private var prefix: Prefix? = null
    private var root: Root? = null
    private var suffix: Suffix? = null
    private var shareActionProvider: ShareActionProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term)
        // Without the extra the screen keeps its layout defaults and no click listeners are
        // attached.
        if (intent.hasExtra(TermListFragment.ARG_TERM)) {
            word = intent.getSerializableExtra(TermListFragment.ARG_TERM) as Word
            val name = findViewById<TextView>(R.id.term_name)
            name.text = word!!.prettyName
            val definition = findViewById<TextView>(R.id.term_definition)
            definition.text = word!!.descriptionText

            // indexOfFirst gives -1 when no component of a type exists, and only the first match
            // of each type is shown; e.g. components [root, suffix] give prefix -1, suffix 1, root
            // 0, so only the prefix layout is hidden.
            val terms = DataRepository.shared().componentsFor(word!!)
            val prefixPosition = terms.indexOfFirst { it.componentType == ComponentType.prefix }
            val suffixPosition = terms.indexOfFirst { it.componentType == ComponentType.suffix }
            val rootPosition = terms.indexOfFirst { it.componentType == ComponentType.root }


            if (prefixPosition >= 0) {
                // The cast relies on a component tagged as prefix being a Prefix instance; the
                // suffix and root branches below rely on the same match.
                prefix = terms[prefixPosition] as Prefix
                val prefixButton = findViewById<AppCompatButton>(R.id.prefix_button)
                prefixButton.text = prefix!!.prettyName
            } else {
                val prefixLayout = findViewById<LinearLayout>(R.id.prefix_layout)
                prefixLayout.visibility = View.GONE
            }

            if (suffixPosition >= 0) {
                suffix = terms[suffixPosition] as Suffix
                val suffixButton = findViewById<AppCompatButton>(R.id.suffix_button)
                suffixButton.text = suffix!!.prettyName
            } else {
                val suffixLayout = findViewById<LinearLayout>(R.id.suffix_layout)
                suffixLayout.visibility = View.GONE
            }

            if (rootPosition >= 0) {
                root = terms[rootPosition] as Root
                val rootButton = findViewById<AppCompatButton>(R.id.root_button)
                rootButton.text = root!!.prettyName
            } else {
                val rootLayout = findViewById<LinearLayout>(R.id.root_layout)
                rootLayout.visibility = View.GONE
            }

            supportActionBar?.title = word!!.name
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // Membership uses Word equality; when the word is already a favorite the filled star
            // replaces the button's layout icon.
            val favorites = DataRepository.shared().favoriteWords
            if (favorites.contains(word!!)) {
                val fabFavorite = findViewById<FloatingActionButton>(R.id.fab_favorite)
                fabFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_white_24dp))
            }

            // Re-reads the favorites on each tap, copies them into a mutable list, adds or removes
            // the word and writes the whole list back through the repository with this activity as
            // context, then shows the star that matches the new state.
            findViewById<FloatingActionButton>(R.id.fab_favorite).setOnClickListener {
                val favorites = DataRepository.shared().favoriteWords
                val currentWord = word!!
                if (favorites.contains(currentWord)) {
                    val currentFavorites = favorites.toMutableList()
                    currentFavorites.remove(currentWord)
                    DataRepository.shared().setFavoriteWords(currentFavorites, this)
                    val fabFavorite = findViewById<FloatingActionButton>(R.id.fab_favorite)
                    fabFavorite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_star_border_white_24dp))
                } else {
                    val currentFavorites = favorites.toMutableList()
                    currentFavorites.add(currentWord)
                    DataRepository.shared().setFavoriteWords(currentFavorites, this)
                    val fabFavorite = findViewById<FloatingActionButton>(R.id.fab_favorite)
                    fabFavorite.setImageDrawable(ContextCompat.getDrawable(this@TermActivity, R.drawable.ic_star_white_24dp))
                }
            }

            findViewById<AppCompatButton>(R.id.suffix_button).setOnClickListener {
                showRelatedWords(suffix!!)
            }

            findViewById<AppCompatButton>(R.id.prefix_button).setOnClickListener {
                showRelatedWords(prefix!!)
            }

            findViewById<AppCompatButton>(R.id.root_button).setOnClickListener {
                showRelatedWords(root!!)
            }
        }
    }

    /**
     * Builds the share intent once, when the menu is created, from the word's name and definition
     * plus a fixed credit line; word must already be set by onCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_term, menu)

        val menuItem = menu.findItem(R.id.action_share)


        shareActionProvider = MenuItemCompat.getActionProvider(menuItem) as ShareActionProvider
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        var message = "Término: ${word!!.name}\n"
        message += "Definición: ${word!!.descriptionText}\n"
        message += "Visto en Exprésate con ciencia. Aplicación de la Universidad Ejemplo. http://app.example"

        shareIntent.putExtra(Intent.EXTRA_TEXT, message)
        shareActionProvider!!.setShareIntent(shareIntent)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId


        // The ShareActionProvider handles sharing itself, so the tap is consumed here; other
        // items, including Up, go to the superclass.
        if (id == R.id.action_share) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Passes the component as parent term together with the repository's words for it, copied into
     * an ArrayList so the list can go in as a Serializable extra.
     */
    private fun showRelatedWords(term: Term) {
        val termListIntent = Intent(this, TermListActivity::class.java)
        termListIntent.putExtra(GlossaryActivity.ARG_PARENT_TERM, term)
        val words = ArrayList(DataRepository.shared().wordsFor(term))
        termListIntent.putExtra(GlossaryActivity.ARG_SPECIFIC_WORDS, words)
        startActivity(termListIntent)
    }
}
