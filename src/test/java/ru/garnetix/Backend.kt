/*
 * Starts the StubServer once per JVM, resets its data on every call and sets Api.main to its url.
 */
package ru.garnetix

import ru.garnetix.common.data.Api
import ru.garnetix.stubs.StubServer

/** The server of stubs/ for the tests: one per test JVM, its data reset before each test. */
object Backend {
    private var server: StubServer? = null

    fun start(): StubServer {
        val s = server ?: StubServer.start().also { server = it }
        s.reset()
        Api.main = s.url()
        return s
    }
}
