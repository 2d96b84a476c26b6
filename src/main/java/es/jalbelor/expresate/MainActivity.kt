/*
 * Keeps one section at a time in main_container. The bottom bar's listener turns each item id into
 * a new fragment of that section, and any other id falls back to the category list. showSection
 * puts that fragment in place with a replace transaction. A first launch opens on the category
 * list.
 */
package es.jalbelor.expresate

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.jalbelor.expresate.fragments.CategoryListFragment
import es.jalbelor.expresate.fragments.FavoritesFragment
import es.jalbelor.expresate.fragments.GameConfigurationFragment
import es.jalbelor.expresate.fragments.GameResultFragment

/**
 * The launcher: opens on the category list, and its bottom navigation bar replaces the shown
 * fragment with a new one of the chosen section.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener { item ->
            showSection(
                when (item.itemId) {
                    R.id.navigation_game -> GameConfigurationFragment()
                    R.id.navigation_results -> GameResultFragment()
                    R.id.navigation_favorites -> FavoritesFragment()
                    else -> CategoryListFragment.newInstance(1)
                }
            )
            // Returning true marks the tapped item as selected, so the bar highlights it.
            true
        }

        // Runs only on a fresh start. After re-creation the fragment manager brings back the
        // section last shown, and replacing it here would throw that section away.
        if (savedInstanceState == null) {
            showSection(CategoryListFragment.newInstance(1))
        }
    }

    private fun showSection(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit()
    }
}
