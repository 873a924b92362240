// Stand-in for the remote configuration server: an HTTP server on 127.0.0.1 that serves the files of a folder at
// their paths, such as app/v1/free/phone/configuration.json as ConfUrls builds them. The app reaches it once the
// stored setting "conf_server" (RefreshConfDataUseCase.CONF_SERVER) holds its origin.
package com.brivedex.stubs

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ConfigurationServer(folder: File) : Closeable {

    private val root: File = folder.canonicalFile

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            exchange.use {
                val file = File(root, it.requestURI.path).canonicalFile
                if (it.requestMethod == "GET" && file.isFile && file.path.startsWith(root.path + File.separator)) {
                    val body = file.readBytes()
                    it.responseHeaders.add("Content-Type", "application/json")
                    it.sendResponseHeaders(200, body.size.toLong())
                    it.responseBody.write(body)
                } else {
                    it.sendResponseHeaders(404, -1)
                }
            }
        }
        start()
    }

    /** "http://127.0.0.1:port", the value of the app's "conf_server" setting. */
    val origin: String
        get() = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
