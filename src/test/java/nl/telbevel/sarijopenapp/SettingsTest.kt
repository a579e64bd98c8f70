/*
 * Checks the settings screen as the drawer opens it. The screen must show the stored browser, KP
 * and language choices plus four subscription switches, and store changes when it is paused. The
 * login helper hands the app a push token before logging in and waits for push registration to
 * finish, so the subscriptions can be read and changed. The opening helper clicks the drawer's
 * button, replays the started intent and waits until the four switches exist. The default locale
 * is saved before and restored after each test, because choosing a language changes it for the
 * whole process.
 */
package nl.telbevel.sarijopenapp

import android.content.Context
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.widget.SwitchCompat
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Holds the process default locale from before the test, for restoring afterwards.
     */
    private lateinit var locale: Locale

    @Before fun keepLocale() { locale = Locale.getDefault() }

    @After fun restoreLocale() = Locale.setDefault(locale) // setTaal changes the process-wide default

    /** Logs in with a push token that Firebase handed out before, so the app registers it. */
    private fun loggedInWithToken(user: String, password: String) {
        Robolectric.buildService(TelbevelFcmListenerService::class.java).create().get().onNewToken("token-$user")
        loggedIn(user, password)
        // Registration finishes on another thread; the PUSH flag only turns true once it is
        // complete.
        waitUntil("push registration") {
            app().getSharedPreferences("PUSH", Context.MODE_PRIVATE).getBoolean("PUSHREGISTRATIONCOMPLETE", false)
        }
    }

    /** The settings screen as the drawer's settings button opens it, once its switches are built. */
    private fun openSettingsFromTheDrawer(): Pair<ActivityController<SettingsActivity>, Map<String, SwitchCompat>> {
        val menu = open<MainMenu>().get()
        menu.findViewById<android.view.View>(R.id.settingsButton).performClick()
        val c = open<SettingsActivity>(shadowOf(menu).nextStartedActivity)
        val layout = c.get().findViewById<LinearLayout>(R.id.switcheslayout)
        // The switches are added once the subscriptions arrive, so the count has to reach exactly
        // four before they are read.
        waitUntil("switches") { layout.childCount == 4 }
        val switches = (0 until layout.childCount).map { layout.getChildAt(it) as SwitchCompat }
        // Keyed by switch label, so tests can pick a subscription by name.
        return c to switches.associateBy { it.text.toString() }
    }

    private fun radio(c: ActivityController<SettingsActivity>, id: Int) = c.get().findViewById<RadioButton>(id)

    /**
     * Subscription name to its current state, as the app holds it after the server's answers.
     */
    private fun subscribed(): Map<String, Boolean> = app().pushInschrijvingen.associate { it.naam to it.isIngeschreven }

    @Test
    fun settingsShowWhatIsStoredAndLeavingStoresTheChoicesAndTheSubscriptions() {
        loggedInWithToken("Bram", "bram123") // no webmaster
        // commit writes synchronously, so the values are stored before the screen reads them.
        app().getSharedPreferences("INSTELLINGEN", Context.MODE_PRIVATE).edit()
            .putBoolean("InternalBrowser", false).putInt("MijnKPid", 2).commit()
        val (c, switches) = openSettingsFromTheDrawer()
        // A stored InternalBrowser false selects the external radio button, and MijnKPid 2 selects
        // KP 2.
        assertTrue(radio(c, R.id.radiobuttonExtern).isChecked)
        assertTrue(radio(c, R.id.radioButtonKP2).isChecked)
        assertTrue(radio(c, R.id.radiobuttonTaalEngels).isChecked)
        // For a user who is not a webmaster, the first two switches are disabled and only the last
        // two can be changed.
        assertEquals(mapOf("KP herinneringen" to false, "Bedrag invullen" to false,
            "Berichten van het huis" to true, "Nieuwe citaten" to true), switches.mapValues { it.value.isEnabled })
        assertEquals(mapOf("KP herinneringen" to true, "Bedrag invullen" to true,
            "Berichten van het huis" to false, "Nieuwe citaten" to false), switches.mapValues { it.value.isChecked })

        // The button opens the system's notification settings page for this package.
        c.get().findViewById<android.view.View>(R.id.notificationSettingsButton).performClick()
        val system = shadowOf(c.get()).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", system.action)
        assertEquals(app().packageName, system.getStringExtra("android.provider.extra.APP_PACKAGE"))

        radio(c, R.id.radiobuttonIntern).performClick()
        radio(c, R.id.radioButtonKP3).performClick()
        radio(c, R.id.radiobuttonTaalSpaans).performClick()
        switches["Nieuwe citaten"]!!.performClick()
        // Leaving the screen is what stores the choices; the assertions below read them back
        // through the app.
        c.pause().stop()
        val settings = app().getSharedPreferences("INSTELLINGEN", Context.MODE_PRIVATE)
        assertTrue(settings.getBoolean("InternalBrowser", false))
        // The KP 3 radio button maps to id 3, and Spanish maps to "es".
        assertEquals(3, app().getMijnKPID())
        assertEquals("es", app().getTaal())
        // The subscription change goes to the server asynchronously; the app's list only changes
        // once the answer arrives.
        waitUntil("the server's answer") { subscribed()["Nieuwe citaten"] == true }

        // opened again: the server kept the subscription, and the screens speak Spanish
        val (again, switchesAgain) = openSettingsFromTheDrawer()
        assertTrue(switchesAgain["Nieuwe citaten"]!!.isChecked)
        assertFalse(switchesAgain["Berichten van het huis"]!!.isChecked)
        // Both the action bar title and a plain resource lookup come out in Spanish, so the
        // language choice applies beyond the settings screen.
        assertEquals("Ajustes", again.get().supportActionBar!!.title.toString())
        assertEquals("Ajustes", again.get().getString(R.string.Instellingen))
    }

    @Test
    fun saveMapsTheOtherChoicesAndAWebmasterChangesAStandardSubscription() {
        loggedInWithToken("Anne", "anne123") // webmaster
        val (c, switches) = openSettingsFromTheDrawer()
        // A webmaster can change all four switches.
        assertTrue(switches.values.all { it.isEnabled })
        assertTrue(radio(c, R.id.radiobuttonIntern).isChecked) // nothing stored: internal, KP 1
        assertTrue(radio(c, R.id.radioButtonKP1).isChecked)
        radio(c, R.id.radiobuttonExtern).performClick()
        radio(c, R.id.radiobuttonTaalNederlands).performClick()
        switches["KP herinneringen"]!!.performClick()
        // Only pause, without stop, is enough for the choices to be stored.
        c.pause()
        assertFalse(app().getSharedPreferences("INSTELLINGEN", Context.MODE_PRIVATE).getBoolean("InternalBrowser", true))
        // The KP stays 1, and Dutch maps to "nl".
        assertEquals(1, app().getMijnKPID())
        assertEquals("nl", app().getTaal())
        waitUntil("the server's answer") { subscribed()["KP herinneringen"] == false }
        // The other standard subscription is left subscribed; only the toggled one changes.
        assertEquals(true, subscribed()["Bedrag invullen"])
    }
}
