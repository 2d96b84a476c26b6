package es.jalbelor.expresate

import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: launches MainActivity against the stand-in server and prints the
 * category list that its first screen shows. Surefire's default includes leave it out; run it with
 * -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val activity = startMain()
        println("\n${activity.getString(R.string.app_name)}: ${activity.getString(R.string.nav_categories)}")
        rows(activity.findViewById<RecyclerView>(R.id.list), R.id.id, R.id.content, R.id.project_info).forEach { println("  $it") }
        println()
    }
}
