/*
 * Turns a connection failure into a success when Volley's cache holds an entry: the cached body is
 * re-parsed and sent to the success listener, while other errors pass through.
 */
package es.jalbelor.expresate.networking

import android.util.Log

import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

class CustomStringRequest(
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
): StringRequest(
    method,
    url,
    listener,
    errorListener
) {
    override fun deliverError(error: VolleyError) {
        Log.d("error", error.toString())
        val entry = cacheEntry
        // Offline: fall back to the cached response instead of reporting the error
        if (error is NoConnectionError && entry != null)
            // Wraps the cached bytes and headers as a network response so the normal string
            // parsing decodes them.
            deliverResponse(this.parseNetworkResponse(NetworkResponse(entry.data, entry.responseHeaders)).result)
        else super.deliverError(error)
    }
}
