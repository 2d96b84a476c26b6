/*
 * Robolectric tests of the main screen's category list and of DataRepository.loadData. Row taps
 * start the glossary or the about screen. A loopback socket that answers late keeps the loading
 * dialog up, and a closed local server checks the answer kept from an earlier load. A hand-written
 * JSON checks how loadData sorts and filters. Intents caught by the activity's shadow are built
 * into real activities, so the tests can read what those activities show.
 */
package es.jalbelor.expresate

import android.app.Dialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.jalbelor.expresate.models.Category
import es.jalbelor.expresate.models.DataRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.TerminologyServer
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class CategoriesTest {

    @Test
    fun tappingARowOpensTheGlossaryOfAllWordsOrOfThatCategory() {
        val activity = startMain()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Row 0 is the full glossary, so its intent carries no category. Row 2 is the second
        // category row, and the glossary it opens must take that category's name as its title.
        holder(list, 0).itemView.performClick()
        assertFalse(shadowOf(activity).nextStartedActivity.hasExtra(GlossaryActivity.ARG_CATEGORY))
        holder(list, 2).itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GlossaryActivity::class.java.name, intent.component!!.className)
        val glossary = Robolectric.buildActivity(GlossaryActivity::class.java, intent).setup().get()
        assertEquals("Física", glossary.supportActionBar!!.title)
    }

    @Test
    fun theAboutButtonOpensTheAboutScreen() {
        val activity = startMain()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // The about link sits in the list's last row, so the index comes from the adapter's item
        // count.
        holder(list, list.adapter!!.itemCount - 1).itemView.findViewById<TextView>(R.id.project_info).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        assertEquals(about.getString(R.string.about_text), about.findViewById<TextView>(R.id.about_text).text.toString())
    }

    @Test
    fun theDialogShowsWhileLoadingAndWithNoAnswerTheListStaysEmpty() {
        // Port 0 takes any free port. Nothing is accepted until later, so the request hangs and
        // the dialog stays up. The 10 s timeout stops accept from blocking forever if no request
        // ever comes.
        val silent = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).apply { soTimeout = 10_000 }
        freshService("http://127.0.0.1:${silent.localPort}/api/v1/terminology")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Accepting the connection and closing it at once ends the request with no body. The
        // dialog must then go away, and the list must get no adapter.
        silent.use { it.accept().close() }
        waitFor { !dialog.isShowing }
        assertNull(activity.findViewById<RecyclerView>(R.id.list).adapter)
    }

    @Test
    fun offlineTheCachedAnswerServes() {
        val own = TerminologyServer()
        // The first start loads from the own server. After that server closes, the second start
        // can only fill its five rows from the first answer.
        startMain(own.url)
        own.close()
        val list = startMain(own.url).findViewById<RecyclerView>(R.id.list)
        assertEquals(5, list.adapter!!.itemCount)
    }

    @Test
    fun loadDataSortsTermsAndKeepsTheFirstAreasActiveCategoriesThatHoldWords() {
        val repository = DataRepository()
        // Only Alfa's categories come out, although zeta is listed first. Of Alfa's, apagada drops
        // for status 0 and A-vacía because no word names it, and a-cat sorts before b-cat. Words
        // sort ignoring case (Alga, beta, gamma) and so do prefixes (Bi, sub).
        repository.loadData(
            """{"success": true, "data": {
              "areas": [{"name": "zeta", "categories": [{"id": 9, "status": 1, "name": "otra"}]},
                        {"name": "Alfa", "categories": [{"id": 1, "status": 1, "name": "b-cat"},
                          {"id": 2, "status": 0, "name": "apagada"}, {"id": 3, "status": 1, "name": "A-vacía"},
                          {"id": 4, "status": 1, "name": "a-cat"}]}],
              "words": [{"id": 1, "name": "beta", "categories": [{"id": 1}, {"id": 4}, {"id": 9}]},
                        {"id": 2, "name": "Alga", "categories": [{"id": 2}]},
                        {"id": 3, "name": "gamma", "categories": [{"id": 4}]}],
              "prefixes": [{"id": 5, "name": "sub"}, {"id": 6, "name": "Bi"}]}}""",
            RuntimeEnvironment.getApplication()
        )
        assertEquals(listOf("Alga", "beta", "gamma"), repository.words.map { it.name })
        assertEquals(listOf("Bi", "sub"), repository.prefixes.map { it.name })
        assertEquals(listOf("a-cat", "b-cat"), repository.categories.map(Category::name))
        // Category 4 holds beta and gamma, and category 1 holds only beta. Each keeps the words'
        // sorted order. Beta's link to category 9 is lost together with zeta.
        assertEquals(listOf(listOf("beta", "gamma"), listOf("beta")), repository.categories.map { c -> c.words.map { it.name } })
    }
}
