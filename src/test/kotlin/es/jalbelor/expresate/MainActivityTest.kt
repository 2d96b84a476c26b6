/*
 * Robolectric tests of the main screen. They check the rows of the opening list and that each
 * bottom-bar item shows its section, read back as the fragment in main_container.
 */
package es.jalbelor.expresate

import androidx.recyclerview.widget.RecyclerView
import es.jalbelor.expresate.fragments.CategoryListFragment
import es.jalbelor.expresate.fragments.FavoritesFragment
import es.jalbelor.expresate.fragments.GameConfigurationFragment
import es.jalbelor.expresate.fragments.GameResultFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun opensOnTheFullGlossaryAndEachKeptCategoryWithItsWordCount() {
        val list = startMain().findViewById<RecyclerView>(R.id.list)
        // Each category row joins its word count and name, 68 being the full glossary. The last
        // row holds only the about link.
        assertEquals(
            listOf("68 Glosario completo", "23 Biología", "14 Física", "36 Medicina", "Acerca de"),
            rows(list, R.id.id, R.id.content, R.id.project_info)
        )
    }

    @Test
    fun theNavigationBarReachesEachSection() {
        val activity = startMain()
        for ((item, section) in listOf(
            R.id.navigation_game to GameConfigurationFragment::class,
            R.id.navigation_results to GameResultFragment::class,
            R.id.navigation_favorites to FavoritesFragment::class,
            R.id.navigation_categories to CategoryListFragment::class
        )) {
            showSection(activity, item)
            assertTrue(section.isInstance(activity.supportFragmentManager.findFragmentById(R.id.main_container)))
        }
    }
}
