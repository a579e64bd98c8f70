/*
 * Tests the push listener service by handing it RemoteMessages built from a sender and a data map,
 * then inspecting the posted notifications through the shadow NotificationManager. In every case
 * shown, the notification id equals the message's type, and the helpers read its title and text
 * from the extras and the intent behind its content, action and delete PendingIntents. Types 3 and
 * 8 also store data in the PUSHMESSAGE prefs; the main menu or KPViewer opened from the
 * notification uses that data and then removes it. Further tests cover the POST_NOTIFICATIONS
 * permission, topic senders, the Android 13 boundary and the defaults for missing fields.
 */
package nl.telbevel.sarijopenapp

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.viewpager.widget.ViewPager
import com.google.firebase.messaging.RemoteMessage
import java.util.Calendar
import nl.telbevel.model.KP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Lazy, so the service is created inside a test after Robolectric has set up the application;
     * JUnit makes a new instance for each test.
     */
    private val service by lazy { Robolectric.buildService(TelbevelFcmListenerService::class.java).create().get() }

    /**
     * The default sender is a plain id rather than a "/topics/" path, so messages count as direct
     * ones unless from is given.
     */
    private fun push(vararg data: Pair<String, String>, from: String = "1234567890") =
        service.onMessageReceived(RemoteMessage(from, mapOf(*data)))
    private fun allowNotifications() = shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    private val notifications get() = shadowOf(app().getSystemService(NotificationManager::class.java))
    /**
     * The !! makes a test fail at once when no notification with that id was posted.
     */
    private fun notification(id: Int): Notification = notifications.getNotification(id)!!
    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    /**
     * savedIntent is the Intent the PendingIntent would fire.
     */
    private fun contentIntent(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent
    private fun prefs(name: String) = app().getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * Today in the same KP.kpSDF format the "datum" field uses.
     */
    private fun today() = KP.kpSDF.format(java.util.Date())

    @Test
    fun aNewTokenIsStoredUnregisteredAndTheNextLoginRegistersIt() {
        service.onNewToken("token-1")
        assertEquals("token-1", prefs("PUSH").getString("regid", null))
        // The default of true means a false result can only come from a value that was actually
        // stored.
        assertFalse(prefs("PUSH").getBoolean("PUSHREGISTRATIONCOMPLETE", true))
        loggedIn()
        waitUntil("registered") { prefs("PUSH").getBoolean("PUSHREGISTRATIONCOMPLETE", false) }
        // Registration also records the app version it was done for.
        assertEquals(app().version, prefs("PUSH").getString("registeredAppVersion", null))
    }

    @Test
    fun notificationTypesPostTheirNotificationsWithTheirTargets() {
        loggedIn()
        allowNotifications()
        push("type" to "1", "title" to "Huisvergadering", "message" to "Vanavond om acht")
        assertEquals("Huisvergadering", title(notification(1)))
        assertEquals("Vanavond om acht", text(notification(1)))

        // Type 2 titles the notification "KP " plus the kpid and opens KPViewer with kpid as an
        // int extra.
        push("type" to "2", "kpid" to "2")
        assertEquals("KP 2", title(notification(2)))
        assertEquals(KPViewer::class.java.name, contentIntent(notification(2)).component!!.className)
        assertEquals(2, contentIntent(notification(2)).getIntExtra("kpid", 0))

        // With InternalBrowser on, BrowserActivity gets the link with the session cookie appended
        // as a url extra; with it off, a plain ACTION_VIEW carries the same URL. The second post
        // reuses id 4 and replaces the first.
        prefs("INSTELLINGEN").edit().putBoolean("InternalBrowser", true).commit()
        push("type" to "4", "link" to "https://vereniging.example/flatpage/koffie.php")
        val koffie = contentIntent(notification(4))
        assertEquals(BrowserActivity::class.java.name, koffie.component!!.className)
        assertEquals("https://vereniging.example/flatpage/koffie.php?appcookieid=" + app().cookieID, koffie.getStringExtra("url"))
        prefs("INSTELLINGEN").edit().putBoolean("InternalBrowser", false).commit()
        push("type" to "4", "link" to "https://vereniging.example/flatpage/koffie.php")
        assertEquals(Intent.ACTION_VIEW, contentIntent(notification(4)).action)
        assertEquals(koffie.getStringExtra("url"), contentIntent(notification(4)).dataString)

        push("type" to "5")
        assertEquals(MainMenu::class.java.name, contentIntent(notification(5)).component!!.className)
        // The two actions come in this order: webcam first, beer log second.
        assertEquals(listOf(WebcamActivity::class.java.name, BierLogboekActivity::class.java.name),
            notification(5).actions.map { shadowOf(it.actionIntent).savedIntent.component!!.className })
    }

    @Test
    fun type3MessageIsShownOnceByTheMainMenu() {
        loggedIn()
        allowNotifications()
        // The notification shows notificationMessage, while message and messageTitle are stored
        // and then shown by the main menu opened from the notification.
        push("type" to "3", "message" to "De verwarming is kapot", "messageTitle" to "Storing",
            "notificationMessage" to "Lees het bericht", "notificationTitle" to "Telbevel")
        assertEquals("Lees het bericht", text(notification(3)))
        open<MainMenu>(contentIntent(notification(3)))
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Storing", dialog.title.toString())
        assertEquals("De verwarming is kapot", dialog.message.toString())
        // The stored message is removed once shown, which is why the second open below shows no
        // dialog.
        assertFalse(prefs("PUSHMESSAGE").contains("message"))
        // Reset so that a dialog left from the first open cannot spoil the null check.
        ShadowAlertDialog.reset()
        open<MainMenu>().get()
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun type8AmountReminderOpensKPViewerOnThatDayAskingTheAmount() {
        loggedIn()
        allowNotifications()
        // a day beside today, in the same year (the app compares days of the year)
        val c = Calendar.getInstance()
        // +1 unless today is the year's last day, then -1; for example, day 365 of a 365-day year
        // gives -1.
        val shift = if (c.get(Calendar.DAY_OF_YEAR) < c.getActualMaximum(Calendar.DAY_OF_YEAR)) 1 else -1
        c.add(Calendar.DATE, shift)
        push("type" to "8", "kpid" to "2", "datum" to KP.kpSDF.format(c.time))
        assertEquals("KP 2", title(notification(8)))
        val viewer = open<KPViewer>(contentIntent(notification(8))).get()
        waitUntil("asked") { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Today is page 1, so tomorrow lands on page 2 and yesterday on page 0.
        assertEquals(shift + 1, viewer.findViewById<ViewPager>(R.id.pager).currentItem)
        val asked = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        // Either prompt is accepted: one asks for a total amount, the other asks to adjust an
        // existing one.
        assertTrue(asked, asked in listOf(viewer.getString(R.string.geef_totaalbedrag_op), viewer.getString(R.string.pas_bedrag_aan)))
        assertFalse(prefs("PUSHMESSAGE").contains("date"))
    }

    @Test
    fun dismissingAType3Or8NotificationClearsWhatItStored() {
        loggedIn()
        allowNotifications()
        push("type" to "3", "message" to "Bericht")
        push("type" to "8", "kpid" to "1", "datum" to today())
        assertTrue(prefs("PUSHMESSAGE").contains("message") && prefs("PUSHMESSAGE").contains("date"))
        // Sending the delete intent acts as dismissing the notification; each one clears only its
        // own keys (the message for type 3, date and kpID for type 8).
        notification(3).deleteIntent.send()
        waitUntil("message cleared") { !prefs("PUSHMESSAGE").contains("message") }
        assertTrue(prefs("PUSHMESSAGE").contains("date"))
        notification(8).deleteIntent.send()
        waitUntil("amount cleared") { !prefs("PUSHMESSAGE").contains("date") && !prefs("PUSHMESSAGE").contains("kpID") }
    }

    @Test
    fun withoutPermissionOnlyMyKPAndTheProfilePhotoActAndTopicMessagesAreOnlyLogged() {
        loggedIn()
        // The flag must be false first, so that its turning true below can only come from the type
        // 7 push.
        waitUntil("photo of the login") { !prefs("LOGIN_INFO").getBoolean("profielfotoOutdated", false) }
        // Without the permission none of these six types posts a notification or stores anything
        // in PUSHMESSAGE.
        for (type in listOf("1", "2", "3", "4", "5", "8")) {
            push("type" to type, "kpid" to "2", "message" to "m", "datum" to today())
        }
        assertEquals(emptyList<Notification>(), notifications.allNotifications)
        assertEquals(emptyMap<String, Any>(), prefs("PUSHMESSAGE").all)
        // Types 6 and 7 still act without the permission: 6 sets my KP id, and 7 marks the profile
        // photo outdated.
        push("type" to "6", "kpid" to "3")
        assertEquals(3, app().getMijnKPID())
        push("type" to "7")
        assertTrue(prefs("LOGIN_INFO").getBoolean("profielfotoOutdated", false))
        app().refresh() // the next refresh reloads the photo
        waitUntil("photo reloaded") { !prefs("LOGIN_INFO").getBoolean("profielfotoOutdated", true) }
        assertNotNull(app().getProfielFoto())

        allowNotifications()
        // Topic messages change nothing even with the permission: my KP stays 3 and no
        // notification is posted.
        push("type" to "6", "kpid" to "2", from = "/topics/kp")
        push("type" to "1", from = "/topics/algemeen")
        assertEquals(3, app().getMijnKPID())
        assertEquals(emptyList<Notification>(), notifications.allNotifications)

        // before Android 13 notifications need no permission, so the message is shown
        shadowOf(app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to API 32 and restored in finally, so later code sees the real value
        // even if the push throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        try {
            push("type" to "1", "message" to "m")
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertEquals("m", text(notification(1)))
    }

    @Test
    fun missingFieldsTakeTheirDefaults() {
        loggedIn()
        allowNotifications()
        // Missing fields fall back to defaults: a set title and text for type 1, and kpid 3 for
        // type 2.
        push("type" to "1")
        assertEquals("Telbevel", title(notification(1)))
        assertEquals("No message", text(notification(1)))
        push("type" to "2")
        assertEquals(3, contentIntent(notification(2)).getIntExtra("kpid", 0))
        push("type" to "3")
        assertEquals("leeg bericht", prefs("PUSHMESSAGE").getString("message", null))
        assertEquals("Bericht van Telbevel", prefs("PUSHMESSAGE").getString("title", null))
        val mijnKP = app().getMijnKPID()
        // Type 6 without a kpid leaves my KP unchanged.
        push("type" to "6")
        assertEquals(mijnKP, app().getMijnKPID())
        // Type 8 without a kpid stores kpID 1.
        push("type" to "8", "datum" to today())
        assertEquals(1, prefs("PUSHMESSAGE").getInt("kpID", 0))
    }
}
