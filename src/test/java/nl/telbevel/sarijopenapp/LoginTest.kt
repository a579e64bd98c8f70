package nl.telbevel.sarijopenapp

import android.Manifest
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import java.util.Calendar
import java.util.Date
import nl.telbevel.model.Cache
import nl.telbevel.model.KP
import nl.telbevel.model.TelbevelState
import nl.telbevel.model.TelbevelStateListener
import nl.telbevel.sarijopenapp.tegel.BoodschappenTegel
import nl.telbevel.sarijopenapp.tegel.KPTegel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private fun prefs(name: String) = app().getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun colourOf(v: View) = (v.background as ColorDrawable).color

    private fun tiles(menu: MainMenu) = views(menu.findViewById(R.id.main_menu_root), View::class.java)

    /** Cache entries as an earlier run leaves them, written [ageMs] ago. */
    private fun cacheFromAnEarlierRun(ageMs: Long) {
        val time = (Date().time - ageMs).toString()
        val kp = prefs("KPCACHE").edit()
        for (id in 1..3) for (d in -1..4) {
            val c = Calendar.getInstance()
            c.add(Calendar.DAY_OF_YEAR, d)
            val datum = KP.kpSDF.format(c.time)
            kp.putString("$datum:$id", """{"kpid":"$id","kpnaam":"KP $id","datum":"$datum","momentid":"7","eters":["Cachegast"]}""")
            kp.putString("$datum:${id}_time", time)
        }
        kp.commit()
        prefs("CACHE").edit()
            .putString("BOODSCHAPPEN", """[{"boodschap":"Uit de cache","date":"2026-01-01 10:00:00","bewonernaam":"Anne","id":"99","personal":"0"}]""")
            .putString("BOODSCHAPPEN_time", time)
            .commit()
    }

    // Job 1: the login form, its errors, and what a successful login leaves behind.
    @Test
    fun loginChecksTheFormShowsTheServersAnswerAndOpensTheNextScreen() {
        freshServer()
        Robolectric.buildService(TelbevelFcmListenerService::class.java).create().get().onNewToken("token-anne")
        prefs("STATISTIEKEN").edit().putInt("KP1", 3).commit()
        val screen = open<LoginActivity>()
        val login = screen.get()
        val user = login.findViewById<EditText>(R.id.username)
        val password = login.findViewById<EditText>(R.id.password)
        fun attempt(u: String, p: String) {
            user.setText(u)
            password.setText(p)
            login.findViewById<View>(R.id.sign_in_button).performClick()
        }

        attempt("", "")
        assertEquals(login.getString(R.string.error_username_field_required), user.error.toString())
        assertEquals(login.getString(R.string.error_invalid_password), password.error.toString())
        attempt("anne@huis", "anne123")
        assertEquals(login.getString(R.string.error_incorrect_username), user.error.toString())
        assertNull(password.error)

        attempt("Anne", "fout")
        waitUntil("password incorrect") { password.error != null }
        assertEquals(login.getString(R.string.error_incorrect_password), password.error.toString())
        afterLoginGuard()
        attempt("Niemand", "x")
        waitUntil("user not found") { user.error != null }
        assertEquals(login.getString(R.string.error_incorrect_username), user.error.toString())
        assertFalse(app().isLoggedIn)

        afterLoginGuard()
        attempt("Anne", "anne123")
        waitUntil("login") { app().isLoggedIn }
        assertEquals(NotificationPermissionActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // the login screen closes: left open, it opened its next screen again on every later login
        assertTrue(login.isFinishing)
        screen.pause().stop().destroy()
        assertEquals("Anne", prefs("LOGIN_INFO").getString("username", null))
        assertEquals("anne123", prefs("LOGIN_INFO").getString("password", null))
        waitUntil("push registration") { prefs("PUSH").getBoolean("PUSHREGISTRATIONCOMPLETE", false) }
        waitUntil("statistics") { serverHolds("stats")["Anne:KP1"] == 3 }
        assertEquals(12, serverHolds("regids")["token-anne"])

        // with the permission already granted the main menu opens at once
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        afterLoginGuard()
        val again = open<LoginActivity>().get()
        // the keyboard's sign-in action on the password field logs in as the button does
        again.findViewById<EditText>(R.id.password).apply { setText("anne123"); onEditorAction(imeActionId) }
        waitUntil("main menu") { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(MainMenu::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    // Job 2: a start with stored credentials shows the cache first, then logs in and loads it all.
    @Test
    fun startWithStoredCredentialsShowsTheCacheFirstThenLogsInAndLoadsEverything() {
        freshServer()
        prefs("LOGIN_INFO").edit().putString("username", "Bram").putString("password", "bram123").commit()
        cacheFromAnEarlierRun(2 * 60 * 60 * 1000L)

        app().onCreate()
        // the main menu as it opens, up to onResume; nothing here lets an answer of the server in
        val menu = Robolectric.buildActivity(MainMenu::class.java).create().start().postCreate(null).resume().get()
        val outdated = ContextCompat.getColor(app(), R.color.tegel_achtergrond_outdated)
        val kpTile = tiles(menu).filterIsInstance<KPTegel>().first { it.kpID == 1 }
        val shoppingTile = tiles(menu).filterIsInstance<BoodschappenTegel>().single()
        // before the server has answered: the cached lists, in the outdated colour
        assertFalse(app().isLoggedIn)
        assertEquals(listOf("Cachegast"), app().getKP(1).getDagByVolgnummer(0).eters)
        assertEquals(listOf("Uit de cache"), app().boodschappen.map { it.boodschap })
        assertEquals(outdated, colourOf(kpTile))
        assertEquals(outdated, colourOf(shoppingTile))

        waitUntil("login") { app().isLoggedIn }
        waitUntil("data") { app().state == TelbevelState.LOADED }
        assertEquals("Bram", app().gebruikersNaam)
        assertFalse(app().getKP(1).getDagByVolgnummer(0).eters.contains("Cachegast"))
        assertTrue(app().boodschappen.map { it.boodschap }.contains("Melk"))
        assertTrue(app().huidigeBewoners.isNotEmpty() && app().bieren.isNotEmpty() && app().citaten.isNotEmpty())
        assertNotEquals(outdated, colourOf(kpTile))
        assertNotEquals(outdated, colourOf(shoppingTile))
    }

    // The one-second guard: the first commit stored 0L as "lastlogin", so nothing was ever dropped.
    @Test
    fun aSecondLoginWithinASecondIsDroppedAndOneAfterItGoesThrough() {
        freshServer()
        app().login("Anne", "anne123")
        assertTrue(prefs("LOGIN_INFO").getLong("lastlogin", 0) > 0)
        app().login("Bram", "bram123")
        assertEquals("Anne", app().username)
        waitUntil("login") { app().isLoggedIn }
        waitUntil("data") { !app().isActive }
        assertEquals("Anne", app().gebruikersNaam)

        afterLoginGuard()
        app().login("Bram", "bram123")
        waitUntil("second login") { app().gebruikersNaam == "Bram" }
    }

    // checkTelbevelDataState: LOADED falls back to UPDATING while a source updates, once per change.
    @Test
    fun theAppStateFollowsItsDataSources() {
        loggedIn()
        assertEquals(TelbevelState.LOADED, app().state)
        var events = 0
        app().addTelbevelStateListener(object : TelbevelStateListener {
            override fun onNewTelbevelState() {
                events++
            }
        })
        app().reloadBoodschappen()
        assertEquals(TelbevelState.UPDATING, app().state)
        app().reloadBierLogboek()
        assertEquals(1, events)
        waitUntil("reloaded") { app().state == TelbevelState.LOADED }
        assertEquals(2, events)
    }

    // Without a network the state becomes NOINTERNET, which cached data does not leave; a later
    // login with a network does.
    @Test
    fun withoutANetworkTheStateIsNoInternetUntilALoginGoesThrough() {
        freshServer()
        val connectivity = shadowOf(app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        prefs("LOGIN_INFO").edit().putString("username", "Anne").putString("password", "anne123").commit()
        cacheFromAnEarlierRun(60 * 1000L)

        app().onCreate()
        assertEquals(TelbevelState.NOINTERNET, app().state)
        assertEquals(listOf("Uit de cache"), app().boodschappen.map { it.boodschap })
        assertFalse(app().isActive)

        connectivity.setActiveNetworkInfo(network)
        afterLoginGuard()
        app().refresh()
        waitUntil("login") { app().isLoggedIn }
        waitUntil("data") { app().state == TelbevelState.LOADED }
    }

    // An answer of "wrong cookie" (the server forgot the session) makes the app log in again, and
    // the data it then needs loads with the new cookie.
    @Test
    fun aWrongCookieMakesTheAppLogInAgain() {
        loggedIn("Chris", "chris123")
        val oldCookie = app().cookieID
        StubServer.reset()
        cacheFromAnEarlierRun(2 * 60 * 60 * 1000L)
        afterLoginGuard()

        app().refresh()
        waitUntil("new login") { app().cookieID != oldCookie }
        waitUntil("data") { app().state == TelbevelState.LOADED }
        assertFalse(app().cache.isKPDagOutdated(1, 0))
        assertTrue(app().cache.getCache(Cache.CacheDataType.BOODSCHAPPEN)!!.contains("Melk"))
    }
}
