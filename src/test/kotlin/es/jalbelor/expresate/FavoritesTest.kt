/*
 * Robolectric tests of favourites. They cover starring words from the term screen, the favourites
 * section's card stack with its tap to show one card whole, favourites kept through the
 * preferences, and a term screen's share intent. The helpers star, stack and texts reduce screens
 * to drawable ids, card views and joined texts, so each check compares plain values.
 */
package es.jalbelor.expresate

import android.content.Context
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.ShareActionProvider
import com.google.android.material.floatingactionbutton.FloatingActionButton
import es.jalbelor.expresate.models.DataRepository
import es.jalbelor.expresate.models.Word
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    /** Taps the star of the word's screen and tells which star it then shows. */
    private fun star(name: String): Int {
        val fab = termActivity(name).findViewById<FloatingActionButton>(R.id.fab_favorite)
        fab.performClick()
        // createdFromResId gives the resource of the drawable the button shows after the tap. The
        // filled star means starred, and the border star means unstarred.
        return shadowOf(fab.drawable).createdFromResId
    }

    /** Checks that every card lies at its original place, n gaps of 20 dp down. */
    private fun assertStacked(cards: List<View>) = cards.forEachIndexed { n, card ->
        assertEquals(n * card.resources.displayMetrics.density * 20, card.translationY, 1f)
    }

    /** The favourites section's cards, as stacked when it opens. */
    private fun stack(): List<View> {
        val activity = startMain()
        showSection(activity, R.id.navigation_favorites)
        val frame = activity.findViewById<ViewGroup>(R.id.cardStack).getChildAt(0) as ViewGroup
        // Each call starts a new main screen, so the stack shows the favourites stored at that
        // moment.
        return (0 until frame.childCount).map { frame.getChildAt(it) }.also { assertStacked(it) }
    }

    /** The cards, each as the texts that it shows. */
    private fun texts(cards: List<View>) = cards.map { card ->
        listOf(R.id.card_title, R.id.card_definition, R.id.card_prefix, R.id.card_suffix, R.id.card_root)
            .map { card.findViewById<TextView>(it) }
            .filter { (it.parent as View).visibility == View.VISIBLE }
            .joinToString(" | ") { it.text }
    }

    @Test
    fun aStarredWordShowsAsACardThatATapShowsWholeUntilItIsUnstarred() {
        startMain()
        // Clearing the favourites first makes each of the next three taps a starring one, whatever
        // earlier runs left stored.
        DataRepository.shared().setFavoriteWords(listOf(), RuntimeEnvironment.getApplication())
        assertEquals(R.drawable.ic_star_white_24dp, star("hipoglucemia"))
        assertEquals(R.drawable.ic_star_white_24dp, star("gastritis"))
        assertEquals(R.drawable.ic_star_white_24dp, star("otitis"))
        // The cards come out sorted by name, not in the order the words were starred.
        val cards = stack()
        assertEquals(
            listOf(
                "gastritis | Inflamación de la mucosa del estómago. | ~itis | gastr",
                "hipoglucemia | Nivel de glucosa en la sangre más bajo de lo normal. | hipo~ | ~emia | gluc",
                "otitis | Inflamación del oído. | ~itis | ot"
            ),
            texts(cards)
        )
        cards[0].performClick()
        // After the first tap, card 0 shows whole at the top, and every other card lies below its
        // full height.
        cards.drop(1).forEach { assertTrue(it.y >= cards[0].y + cards[0].height) }
        cards[0].performClick()
        assertStacked(cards)
        // A second tap on gastritis unstars it, so a new stack holds two cards.
        assertEquals(R.drawable.ic_star_border_white_24dp, star("gastritis"))
        assertEquals(2, stack().size)
    }

    @Test
    fun favouritesSurviveAReloadThroughPreferencesSortedIgnoringCase() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Ids 1, 2 and 3 go to beta, Alfa and alga. The reload lists the same ids in another order
        // and adds delta (id 4), which was never starred.
        val words = listOf("beta", "Alfa", "alga").mapIndexed { n, name -> Word().apply { identifier = n + 1; this.name = name } }
        DataRepository().setFavoriteWords(words, context)
        val reloaded = DataRepository()
        reloaded.loadData("""{"data": {"words": [{"id": 3, "name": "alga"}, {"id": 1, "name": "beta"},
            {"id": 2, "name": "Alfa"}, {"id": 4, "name": "delta"}]}}""", context)
        // Favourites are found again by id among the reloaded words and sorted ignoring case, so
        // Alfa precedes alga and beta, and delta stays out.
        assertEquals(listOf("Alfa", "alga", "beta"), reloaded.favoriteWords.map { it.name })
    }

    @Test
    fun theShareActionHandsOutTheWordsNameAndMeaning() {
        startMain()
        val activity = termActivity("otitis")
        shadowOf(getMainLooper()).idle()
        // ActivityChooserModel keeps the share intent given to the ShareActionProvider. Its get
        // and getIntent are reached by reflection with access forced, using the provider's default
        // history file name.
        val model = Class.forName("androidx.appcompat.widget.ActivityChooserModel")
            .getDeclaredMethod("get", Context::class.java, String::class.java).apply { isAccessible = true }
            .invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME)
        val intent = model.javaClass.getDeclaredMethod("getIntent").apply { isAccessible = true }.invoke(model) as Intent
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        // startsWith leaves unchecked whatever the text adds after the meaning.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Término: otitis\nDefinición: Inflamación del oído.\n"))
    }
}
