package es.jalbelor.expresate

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.google.android.material.bottomnavigation.BottomNavigationView
import es.jalbelor.expresate.fragments.TermListFragment
import es.jalbelor.expresate.models.DataRepository
import es.jalbelor.expresate.networking.ServiceManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.TerminologyServer

/** The stand-in terminology server, started once. */
val server: TerminologyServer by lazy { TerminologyServer() }

/** Points the app at url and forgets the fetched terminology and queue, as a new process would. */
fun freshService(url: String = server.url) {
    System.setProperty("expresate.service.url", url)
    val manager = ServiceManager.shared()
    val queue = ServiceManager::class.java.getDeclaredField("queue").apply { isAccessible = true }
    (queue.get(manager) as RequestQueue?)?.stop()
    queue.set(manager, null)
    ServiceManager::class.java.getDeclaredField("cachedData").apply { isAccessible = true }.set(manager, null)
}

/** Runs the main looper until done() holds, failing after ten seconds. */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Starts the app on the stand-in server and waits until its category list has loaded. */
fun startMain(url: String = server.url): MainActivity {
    freshService(url)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { activity.findViewById<RecyclerView>(R.id.list).adapter != null }
    return activity
}

/** Chooses the section item in the app's navigation bar, and lets it show. */
fun showSection(activity: MainActivity, item: Int) {
    activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
    shadowOf(Looper.getMainLooper()).idle()
}

/** The detail screen of the loaded word called name. */
fun termActivity(name: String): TermActivity = Robolectric.buildActivity(
    TermActivity::class.java,
    Intent().putExtra(TermListFragment.ARG_TERM, DataRepository.shared().words.first { it.name == name })
).setup().get()

/** A holder of list's adapter made and bound for position, as the list would. */
fun holder(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
}

private fun View.shownIn(root: View): Boolean =
    visibility == View.VISIBLE && (this === root || (parent as View).shownIn(root))

/** Each row of list as the texts that it shows of the views ids, joined by spaces. */
fun rows(list: RecyclerView, vararg ids: Int): List<String> = (0 until (list.adapter?.itemCount ?: 0)).map {
    val row = holder(list, it).itemView
    ids.map { id -> row.findViewById<TextView>(id) }.filter { view -> view.shownIn(row) }.joinToString(" ") { view -> view.text }
}
