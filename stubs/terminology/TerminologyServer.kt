// Stand-in for the terminology web service that networking/ServiceManager reads, which can't be
// had here: a small HTTP server on this machine. GET /api/v1/terminology answers with the data in
// stubs/terminology/terminology.json, inside the envelope that DataRepository.loadData parses
// (success, timestamp, data, path). Point the app at it with the system property
// expresate.service.url set to its url.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class TerminologyServer(private val dataFile: File = File("stubs/terminology/terminology.json")) : Closeable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}$PATH?access-token=local"

    init {
        server.createContext(PATH) { exchange ->
            val (status, body) = when {
                exchange.requestMethod != "GET" -> 405 to error("method not allowed")
                exchange.requestURI.path != PATH -> 404 to error("not found")
                else -> 200 to JsonObject().apply {
                    addProperty("success", true)
                    addProperty("timestamp", System.currentTimeMillis() / 1000)
                    // Read on every request, so that an edited data file is served at once.
                    add("data", Gson().fromJson(dataFile.readText(), JsonObject::class.java))
                    addProperty("path", PATH)
                }
            }
            val bytes = body.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun error(message: String) = JsonObject().apply {
        addProperty("success", false)
        addProperty("message", message)
    }

    override fun close() = server.stop(0)

    companion object {
        const val PATH = "/api/v1/terminology"
    }
}
