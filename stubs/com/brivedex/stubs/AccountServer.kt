// Stand-in for the account server that UserAPINetworkService talks to: an HTTP server on 127.0.0.1 that keeps, in
// memory, accounts with their passwords, the sessions (a "session" cookie) opened at login, each user's favourites,
// newsletters and opt-ins, password-reset tokens and store receipts. The store cannot be asked, so a receipt gives
// no subscription (it answers unpaid), and accounts start unsubscribed. The Google token exchange, a sign-in
// service, is not rebuilt: any code gets a refresh token. The app reaches the server once the stored setting
// "user_server" (ObsUserModuleConfiguration.USER_SERVER) holds its origin; the paths are those of the bundled
// configuration's URLs.
package com.brivedex.stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class AccountServer : Closeable {

    private class Account(val id: String, val email: String, var password: String) {
        var firstName: String? = null
        var lastName: String? = null
        val optins = ConcurrentHashMap<String, Any?>()
        val favorites = mutableListOf<Map<String, Any?>>()
        val newsletters = mutableSetOf<String>()
        val receipts = mutableListOf<Map<String, Any?>>()
    }

    private class Answer(val code: Int, val body: Any? = null, val cookie: String? = null)

    private val moshi = Moshi.Builder().build()
    private val json = moshi.adapter<Any>(Any::class.java)
    private val accounts = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, Account>()
    private val resetTokens = ConcurrentHashMap<String, Account>()

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange -> exchange.use { respond(it, handle(it)) } }
        start()
    }

    /** "http://127.0.0.1:port", the value of the app's "user_server" setting. */
    val origin: String
        get() = "http://127.0.0.1:${server.address.port}"

    /** Opens an account, as the signup endpoint does. */
    fun addAccount(email: String, password: String): Boolean =
        accounts.putIfAbsent(email, Account(UUID.randomUUID().toString(), email, password)) == null

    /** The ids of [email]'s favourites on the server. */
    fun favorites(email: String): List<String> = accounts[email]?.favorites?.map { it["id"].toString() }.orEmpty()

    /** The product ids of the receipts tied to [email]'s account. */
    fun receipts(email: String): List<String> = accounts[email]?.receipts?.map { it["product_id"].toString() }.orEmpty()

    /** Ends every session, as when they expire. */
    fun endSessions() = sessions.clear()

    private fun handle(exchange: HttpExchange): Answer {
        val body = readBody(exchange)
        fun field(name: String) = body[name]?.toString()
        val account = exchange.requestHeaders["Cookie"].orEmpty()
            .flatMap { it.split(";") }.map { it.trim() }
            .firstOrNull { it.startsWith("$SESSION=") }?.substringAfter("=")?.let { sessions[it] }
        val method = exchange.requestMethod
        return when (exchange.requestURI.path) {
            "/user/signup" -> {
                val email = field("email") ?: return Answer(400)
                val password = field("password") ?: return Answer(400)
                if (addAccount(email, password)) Answer(201) else Answer(409)
            }
            "/user/signup/optins" -> {
                val target = field("email")?.let { accounts[it] } ?: account ?: return Answer(404)
                target.optins.putAll(body - "email")
                Answer(200)
            }
            "/user/login" -> {
                val target = accounts[field("email")]
                if (target == null || target.password != field("password")) return Answer(401)
                val token = UUID.randomUUID().toString()
                sessions[token] = target
                Answer(200, user(target), "$SESSION=$token; Path=/; Max-Age=$SESSION_SECONDS; HttpOnly")
            }
            "/user/info" -> account?.let { Answer(200, user(it)) } ?: Answer(401)
            "/user/google/token" -> field("code")?.let { Answer(200, mapOf("refresh_token" to UUID.randomUUID().toString())) } ?: Answer(400)
            "/user/password/reset-request" -> {
                accounts[field("email")]?.let { resetTokens[UUID.randomUUID().toString()] = it }
                Answer(200)
            }
            "/user/password/reset" -> {
                val target = field("token")?.let { resetTokens.remove(it) } ?: return Answer(400)
                target.password = field("password") ?: return Answer(400)
                Answer(200)
            }
            "/user/password/change" -> when {
                account == null -> Answer(401)
                account.password != field("old_password") -> Answer(403)
                else -> {
                    account.password = field("new_password") ?: return Answer(400)
                    Answer(200)
                }
            }
            "/user/canal/credentials" -> account?.let {
                Answer(200, mapOf("credentials" to mapOf("email" to it.email, "password" to it.id)))
            } ?: Answer(401)
            "/user/offered-article" -> {
                val url = field("url") ?: return Answer(400)
                account?.let { Answer(200, mapOf("url" to "$url?offered_by=${it.id}&token=${UUID.randomUUID()}")) } ?: Answer(401)
            }
            "/user/favorites" -> {
                account ?: return Answer(401)
                synchronized(account) {
                    val id = field("id")
                    when (method) {
                        "GET" -> Answer(200, account.favorites.toList())
                        "POST" -> id?.let {
                            account.favorites.removeAll { it["id"] == id }
                            account.favorites += mapOf("id" to id, "type" to field("type"))
                            Answer(200)
                        } ?: Answer(400)
                        "DELETE" -> if (account.favorites.removeAll { it["id"] == id }) Answer(200) else Answer(404)
                        else -> Answer(405)
                    }
                }
            }
            "/user/newsletters" -> {
                account ?: return Answer(401)
                synchronized(account) {
                    val id = field("id")
                    when (method) {
                        "GET" -> Answer(200, account.newsletters.toList())
                        "POST" -> id?.let { account.newsletters += it; Answer(200) } ?: Answer(400)
                        "DELETE" -> if (account.newsletters.remove(id)) Answer(200) else Answer(404)
                        else -> Answer(405)
                    }
                }
            }
            "/subscription/associate" -> account?.let {
                synchronized(it) { it.receipts += body }
                Answer(200)
            } ?: Answer(401)
            "/subscription/receipt" -> Answer(200, mapOf("receiptInfo" to mapOf("productId" to field("product_id"))))
            else -> Answer(404)
        }
    }

    private fun user(account: Account) = mapOf(
        "id" to account.id, "email" to account.email, "firstName" to account.firstName, "lastName" to account.lastName,
        "services" to emptyList<String>(),
    )

    @Suppress("UNCHECKED_CAST")
    private fun readBody(exchange: HttpExchange): Map<String, Any?> {
        val text = exchange.requestBody.readBytes().decodeToString()
        return if (text.isBlank()) emptyMap() else json.fromJson(text) as? Map<String, Any?> ?: emptyMap()
    }

    private fun respond(exchange: HttpExchange, answer: Answer) {
        answer.cookie?.let { exchange.responseHeaders.add("Set-Cookie", it) }
        val bytes = answer.body?.let { json.toJson(it).toByteArray() }
        if (bytes == null) {
            exchange.sendResponseHeaders(answer.code, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(answer.code, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    override fun close() = server.stop(0)

    private companion object {
        const val SESSION = "session"
        const val SESSION_SECONDS = 30L * 24 * 3600
    }
}
