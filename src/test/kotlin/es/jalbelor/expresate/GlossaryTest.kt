/*
 * Robolectric tests of the glossary, term and term-list screens. They cover the full glossary's
 * four tabs, a category's glossary, searches, a word's detail with its parts, word lists by part,
 * re-creation, a network answer that comes late, and Word.isCompoundBy with Term equality. The
 * helpers tab, open and tapRow move through the screens as a user would. They select a ViewPager
 * page or tap a view, then build the started activity from the intent the shadow caught.
 */
package es.jalbelor.expresate

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.core.app.NavUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import es.jalbelor.expresate.models.ComponentType
import es.jalbelor.expresate.models.DataRepository
import es.jalbelor.expresate.models.Prefix
import es.jalbelor.expresate.models.Root
import es.jalbelor.expresate.models.Suffix
import es.jalbelor.expresate.models.Term
import es.jalbelor.expresate.models.Word
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class GlossaryTest {

    private fun glossary(intent: Intent): GlossaryActivity =
        Robolectric.buildActivity(GlossaryActivity::class.java, intent).setup().get()

    /** The list of the glossary's tab number section, once loaded. */
    private fun tab(activity: GlossaryActivity, section: Int): RecyclerView {
        // Setting currentItem and idling the looper makes the pager create that page's fragment,
        // which is then found by its section number argument.
        activity.findViewById<ViewPager>(R.id.container).currentItem = section
        shadowOf(getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments
            .first { it.requireArguments().getInt(GlossaryActivity.ARG_SECTION_NUMBER) == section }
        val list = fragment.requireView() as RecyclerView
        // Waiting for the adapter keeps the rows from being read before the list has been filled.
        waitFor { list.adapter != null }
        return list
    }

    /** Runs tap, and builds the activity that it starts from the activity from. */
    private fun <T : Activity> open(from: Activity, type: Class<T>, tap: () -> Unit): T {
        tap()
        return Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()
    }

    private fun tapRow(list: RecyclerView, name: String) =
        holder(list, rows(list, R.id.id).indexOf(name)).itemView.performClick()

    private fun searching(query: String) = Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)

    @Test
    fun theFullGlossaryShowsEveryTermOfEachTabWithItsMeaning() {
        startMain()
        val activity = glossary(Intent())
        assertEquals("Glosario", activity.supportActionBar!!.title)
        val repository = DataRepository.shared()
        // The tabs come in this order: words, prefixes, suffixes, roots. Each tab lists the
        // repository's terms in the repository's own order.
        listOf(repository.words, repository.prefixes, repository.suffixes, repository.roots).forEachIndexed { section, terms ->
            assertEquals(terms.map { it.name }, rows(tab(activity, section), R.id.id))
        }
        assertEquals("anemia Falta de glóbulos rojos o de hemoglobina en la sangre.", rows(tab(activity, 0), R.id.id, R.id.content)[0])
    }

    @Test
    fun aCategoryShowsItsWordsAndThePartsThatTheyAreMadeOf() {
        startMain()
        // categories[1] is the second kept category, matching the main list's "14 Física" row in
        // both title and word count.
        val activity = glossary(Intent().putExtra(GlossaryActivity.ARG_CATEGORY, DataRepository.shared().categories[1]))
        assertEquals("Física", activity.supportActionBar!!.title)
        assertEquals(14, rows(tab(activity, 0), R.id.id).size)
        assertEquals(listOf("micro", "mono", "poli", "tele"), rows(tab(activity, 1), R.id.id))
    }

    @Test
    fun aSearchKeepsTheTermsThatStartWithTheQueryIgnoringCase() {
        startMain()
        // Matching ignores case and works per tab, so prefixes are searched in tab 1. A query of
        // one space still keeps all 68 words.
        assertEquals(listOf("hipodermis", "hipoglucemia", "hipotermia"), rows(tab(glossary(searching("HIPO")), 0), R.id.id))
        assertEquals(listOf("hipo"), rows(tab(glossary(searching("hIpO")), 1), R.id.id))
        assertEquals(68, rows(tab(glossary(searching(" ")), 0), R.id.id).size)
    }

    @Test
    fun tappingAWordShowsItsDetailWithAButtonForEachPart() {
        startMain()
        val activity = glossary(Intent())
        // Tapping the row starts TermActivity, and open builds it from the caught intent.
        val term = open(activity, TermActivity::class.java) { tapRow(tab(activity, 0), "hipoglucemia") }
        assertEquals("hipoglucemia", term.supportActionBar!!.title)
        assertEquals("Nivel de glucosa en la sangre más bajo de lo normal.", term.findViewById<TextView>(R.id.term_definition).text)
        assertEquals(
            listOf("hipoglucemia", "hipo~", "~emia", "gluc"),
            listOf(R.id.term_name, R.id.prefix_button, R.id.suffix_button, R.id.root_button).map { term.findViewById<TextView>(it).text }
        )
    }

    @Test
    fun aWordWithoutASuffixHidesThatRow() {
        startMain()
        // hipotermia has no suffix, so only the suffix row is gone.
        val term = termActivity("hipotermia")
        assertEquals(
            listOf(View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(R.id.prefix_layout, R.id.suffix_layout, R.id.root_layout).map { term.findViewById<View>(it).visibility }
        )
    }

    @Test
    fun aPartOpensTheWordsMadeWithItFromATabOrFromAWord() {
        startMain()
        val term = termActivity("hipoglucemia")
        val byRoot = open(term, TermListActivity::class.java) { term.findViewById<View>(R.id.root_button).performClick() }
        shadowOf(getMainLooper()).idle()
        assertEquals("gluc", byRoot.supportActionBar!!.title)
        assertEquals(listOf("glucosa", "hiperglucemia", "hipoglucemia"), rows(byRoot.findViewById(R.id.list), R.id.id))
        // Both screens name the glossary as their parent for up navigation.
        assertEquals(List(2) { GlossaryActivity::class.java.name }, listOf(term, byRoot).map { NavUtils.getParentActivityName(it) })

        val activity = glossary(Intent())
        val byPrefix = open(activity, TermListActivity::class.java) { tapRow(tab(activity, 1), "hipo") }
        shadowOf(getMainLooper()).idle()
        // A prefix list's title carries the trailing ~, as the word's prefix button does.
        assertEquals("hipo~", byPrefix.supportActionBar!!.title)
        assertEquals(listOf("hipodermis", "hipoglucemia", "hipotermia"), rows(byPrefix.findViewById(R.id.list), R.id.id))
    }

    @Test
    fun aWordsListKeepsOneListWhenRecreatedAndLoadsAfterItCloses() {
        startMain()
        val related = Intent().putExtra(GlossaryActivity.ARG_SPECIFIC_WORDS, ArrayList(DataRepository.shared().words))
        // recreate rebuilds the activity. One fragment afterwards shows that the restored list was
        // not joined by a second one.
        val recreated = Robolectric.buildActivity(TermListActivity::class.java, related).setup().recreate().get()
        assertEquals(1, recreated.supportFragmentManager.fragments.size)
        // The answer comes only after the screen has closed.
        val late = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).apply { soTimeout = 10_000 }
        freshService("http://127.0.0.1:${late.localPort}/api/v1/terminology")
        Robolectric.buildActivity(TermListActivity::class.java, related).setup().pause().stop().destroy()
        // Emptying the words means the wait below can only pass if the late answer fills them
        // again.
        DataRepository.shared().words = listOf()
        // The late answer's body is read from server's url.
        val body = URL(server.url).readBytes()
        late.use { it.accept() }.use { socket ->
            socket.getInputStream().bufferedReader().let { while (!it.readLine().isNullOrEmpty()) continue }
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${body.size}\r\n\r\n".toByteArray() + body)
        }
        waitFor { DataRepository.shared().words.isNotEmpty() }
    }

    @Test
    fun aWordIsCompoundByTheTermInTheSlotOfItsType() {
        // Slots are prefix id 1, root 2 and suffix 3. A term matches only when its type's slot
        // holds its id.
        val word = Word().apply { prefixID = 1; rootID = 2; suffixID = 3 }
        fun <T : Term> term(make: () -> T, id: Int) = make().apply { identifier = id }
        assertTrue(word.isCompoundBy(term(::Prefix, 1)))
        assertTrue(word.isCompoundBy(term(::Root, 2)))
        assertTrue(word.isCompoundBy(term(::Suffix, 3)))
        assertFalse(word.isCompoundBy(term(::Prefix, 2)))
        // A Word with id 1 matches no slot, although the prefix id is also 1. So does a Term of
        // type all.
        assertFalse(word.isCompoundBy(term(::Word, 1)))
        assertFalse(word.isCompoundBy(term(::Term, 1).apply { componentType = ComponentType.all }))
        // Two Words with the same id count as one in a HashSet.
        assertEquals(1, hashSetOf(term(::Word, 1), term(::Word, 1)).size)
    }
}
