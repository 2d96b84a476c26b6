/*
 * Fetches one string payload over Volley and keeps it in memory for the life of the shared
 * instance. getContents builds and starts a queue backed by a 5 MiB disk cache on its first call.
 * It answers from memory once a response has been received, and otherwise queues a GET. The
 * result, or null on failure, is delivered on the main thread through safeRun.
 */
package es.jalbelor.expresate.networking

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack

class ServiceManager {

    companion object {
        private val shared = ServiceManager()
        fun shared() = shared
        private const val TAG = 101
        // The system property expresate.service.url, read on each request, points the app at
        // another server, such as the stand-in in stubs/.
        private val url get() = System.getProperty("expresate.service.url", "https://service.example/api/v1/terminology?access-token=ACCESS_TOKEN_PLACEHOLDER")
    }

    /**
     * Set only on success and never cleared, so once filled every later call skips the network.
     */
    private var cachedData: String? = null
    private var queue: RequestQueue? = null

    fun getContents(context: Context, completion: (String?) -> Unit) {
        if (queue == null) {
            val cache = DiskBasedCache(context.cacheDir, 5 * 1024 * 1024)
            val network = BasicNetwork(HurlStack())
            Log.d("Network", network.toString())
            Log.d("Cache", cache.toString())
            queue = RequestQueue(cache, network)
            queue?.start()
        }
        if (cachedData != null) {
            completion(cachedData)
        } else {
            // Two calls made before the first response arrives each queue their own request, since
            // cachedData is still null.
            val request = CustomStringRequest(
                Request.Method.GET,
                url,
                { response ->
                    cachedData = response
                    safeRun(safeCallback = { completion(response) })
                },
                {
                    safeRun(safeCallback = { completion(null) })
                },
            )
            // Raises the per-try timeout to 25 seconds while keeping Volley's default retry count
            // and backoff.
            request.retryPolicy = DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
            request.tag = TAG
            queue?.add(request)
        }
    }

    // Runs the callback on the main thread
    private fun safeRun(safeCallback: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            safeCallback()
        } else {
            Handler(Looper.getMainLooper()).post { safeCallback() }
        }
    }
}
