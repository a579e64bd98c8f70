package nl.telbevel.sarijopenapp

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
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

/**
 * Runs the main looper until the condition holds (the app's requests run on real threads). Its
 * clock moves on with the waiting, so animations and timeouts (a snackbar's) run as on a device.
 */
fun waitUntil(what: String = "condition", timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** A copy of a field of the stub's state, which no call of the app reads back (stats, push registrations). */
fun serverHolds(field: String): Map<*, *> {
    val house = StubServer::class.java.getDeclaredField("house").apply { isAccessible = true }.get(null)!!
    synchronized(house) { return HashMap(house.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(house) as Map<*, *>) }
}

/** Waits out the app's one-second login guard (the app reads the real clock). */
fun afterLoginGuard() = waitUntil("a second after the last login") {
    System.currentTimeMillis() - app().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getLong("lastlogin", 0) > 1000
}

/** Waits until every AsyncTask queued before now (the app's requests run one after the other) has run and delivered its result. */
@Suppress("DEPRECATION")
fun afterQueuedTasks() {
    var done = false
    object : android.os.AsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg params: Unit?) {}
        override fun onPostExecute(result: Unit?) {
            done = true
        }
    }.execute()
    waitUntil("queued tasks") { done }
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

/** The views of a type in a view tree. */
fun <T : View> views(root: View, type: Class<T>): List<T> {
    val found = ArrayList<T>()
    fun walk(v: View) {
        if (type.isInstance(v)) found.add(type.cast(v)!!)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return found
}

/** The rows that a list shows, laid out on a 480 x 2000 screen. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 480, 2000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

inline fun <reified T : Activity> open(intent: android.content.Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(T::class.java, intent).setup()
