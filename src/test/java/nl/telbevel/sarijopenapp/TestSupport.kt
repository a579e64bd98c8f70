package nl.telbevel.sarijopenapp

import android.app.Activity
import android.content.Context
import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/** The app as Robolectric created it from the manifest. */
fun app(): Telbevel = RuntimeEnvironment.getApplication() as Telbevel

/** The stub server, running, with its seed data. */
fun freshServer() {
    StubServer.start()
    StubServer.reset()
}

/** Runs the main looper until the condition holds (the app's requests run on real threads). */
fun waitUntil(what: String = "condition", timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** Stores the credentials as a login did, and lets the app log in and load its data. */
fun loggedIn(user: String = "Anne", password: String = "anne123"): Telbevel {
    freshServer()
    app().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).edit()
        .putString("username", user).putString("password", password).commit()
    app().login()
    waitUntil("login") { app().isLoggedIn }
    waitUntil("data") { !app().isActive }
    return app()
}

inline fun <reified T : Activity> open(intent: android.content.Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(T::class.java, intent).setup()
