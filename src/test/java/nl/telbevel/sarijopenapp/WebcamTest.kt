/*
 * Drives the webcam screen against the stub server. It checks that a logged-out screen logs in,
 * opens the firewall and shows frames, and that presets and seek bars move the camera. It also
 * checks that a failing camera control shows a toast, and that a beer push's Webcam action turns
 * the camera to the bar. Robolectric's main-looper clock stands still, so tick advances it half a
 * second to let the screen's timer send a pending move. anglesReadBack checks where the camera
 * really is by opening a fresh screen, waiting for it to load the angles into its bars, and
 * tearing it down.
 */
package nl.telbevel.sarijopenapp

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class WebcamTest {

    private fun horizontal(a: WebcamActivity) = a.findViewById<SeekBar>(R.id.horizontalSeekBar)
    /**
     * The vertical control is the app's VerticalSeekBar, looked up with its own type.
     */
    private fun vertical(a: WebcamActivity) = a.findViewById<VerticalSeekBar>(R.id.verticalSeekBar)

    /** Lets the screen's half-second timer run once (Robolectric's clock stands still otherwise). */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The angles the camera now has, as a newly opened webcam screen reads them from the server. */
    private fun anglesReadBack(): Pair<Int, Int> {
        val c = open<WebcamActivity>()
        val a = c.get()
        // The bars are enabled only after the angles have been read from the server, so their
        // progress is meaningful from then on.
        waitUntil("angles read") { horizontal(a).isEnabled && vertical(a).isEnabled }
        val angles = horizontal(a).progress to vertical(a).progress
        // The extra screen is destroyed so only the test's own screen remains running.
        c.pause().stop().destroy()
        return angles
    }

    @Test
    fun loggedOutItLogsInOpensTheFirewallShowsFramesAndTheButtonsAndBarsMoveTheCamera() {
        freshServer()
        app().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).edit()
            .putString("username", "Bram").putString("password", "bram123").commit()
        // Only the credentials are stored, so the screen itself has to trigger the login and the
        // firewall opening.
        val c: ActivityController<WebcamActivity> = open()
        val webcam = c.get()
        val image = webcam.findViewById<ImageView>(R.id.webcamView)
        waitUntil("login and firewall") { app().isLoggedIn && app().isFirewallOpen }
        waitUntil("a frame") { image.visibility == View.VISIBLE && image.drawable != null }
        // Once a frame is shown, the progress indicator is gone.
        assertEquals(View.GONE, webcam.findViewById<View>(R.id.progressIndicator).visibility)

        // back on the screen: the angles of the seed (90, 45) are read and the bars enabled
        c.pause().resume()
        // Resuming reads the angles again and re-enables the bars.
        waitUntil("bars enabled") { horizontal(webcam).isEnabled && vertical(webcam).isEnabled }
        assertEquals(90, horizontal(webcam).progress)
        assertEquals(45, vertical(webcam).progress)

        // preset button "1" (index 2 of the presets) and then the horizontal bar
        webcam.findViewById<View>(R.id.button0).performClick()
        // The move is sent by the timer, so without a tick the server still holds the old angles;
        // this preset lands at 110 and 121.
        tick()
        assertEquals(110 to 121, anglesReadBack())
        // Moving only the horizontal bar changes only the horizontal angle; the vertical one stays
        // at 121.
        horizontal(webcam).progress = 30
        tick()
        assertEquals(30 to 121, anglesReadBack())
        c.pause().stop().destroy()
    }

    @Test
    fun whenTheCameraControlDoesNotAnswerTheScreenSaysSo() {
        loggedIn("Bram", "bram123")
        // the server fails every call (it answers 500), so reading the angles fails
        StubServer::class.java.getDeclaredField("house").apply { isAccessible = true }.set(null, null)
        val c = open<WebcamActivity>()
        // Waits until the angle-reading task has delivered its failure, which is when the toast
        // appears.
        afterQueuedTasks()
        assertEquals("Geen verbinding met webcambesturing", ShadowToast.getTextOfLatestToast())
        // When reading fails, both bars stay disabled.
        assertFalse(horizontal(c.get()).isEnabled || vertical(c.get()).isEnabled)
        c.pause().stop().destroy()
    }

    /** The intent of the "Webcam" action of a beer push (type 5). */
    private fun webcamActionOfABeerPush(): Intent {
        // Without the notification permission, no notification would be posted to pick the action
        // from.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(TelbevelFcmListenerService::class.java).create().get()
        // Type "5" is a beer push; its notification is looked up under id 5.
        service.onMessageReceived(RemoteMessage("sender", mapOf("type" to "5")))
        val notification = shadowOf(app().getSystemService(NotificationManager::class.java)).getNotification(5)
        val webcamAction = notification.actions.first { it.title.toString() == "Webcam" }
        // savedIntent is the intent wrapped inside the action's PendingIntent.
        return shadowOf(webcamAction.actionIntent).savedIntent
    }

    @Test
    fun theWebcamActionOfABeerPushTurnsTheCameraToTheBar() {
        loggedIn("Bram", "bram123")
        val intent = webcamActionOfABeerPush()
        assertEquals(WebcamActivity::class.java.name, intent.component!!.className)
        val manager = app().getSystemService(NotificationManager::class.java)

        val c = open<WebcamActivity>(intent)
        waitUntil("firewall") { app().isFirewallOpen }
        // The "draaiNaarBar" extra is removed once the turn has been handled, so its absence marks
        // the turn as done.
        waitUntil("turned") { !c.get().intent.hasExtra("draaiNaarBar") }
        // Opening the screen from the action removes the beer notification.
        assertTrue(shadowOf(manager).getNotification(5) == null)
        afterQueuedTasks()
        // The bar position is 166 horizontal and 97 vertical.
        assertEquals(166 to 97, horizontal(c.get()).progress to vertical(c.get()).progress)
        tick() // nothing moves the camera back
        c.pause().stop().destroy()
        assertEquals(166 to 97, anglesReadBack())
    }

    @Test
    fun withTheFirewallAlreadyOpenTheWebcamActionStillTurnsTheCameraToTheBar() {
        loggedIn("Bram", "bram123")
        // Before the push, the camera is at the seed's 90 and 45.
        assertEquals(90 to 45, anglesReadBack())
        waitUntil("firewall") { app().isFirewallOpen }
        val c = open<WebcamActivity>(webcamActionOfABeerPush())
        // With the firewall already open, the extra is gone as soon as setup returns, so the turn
        // is handled during setup itself.
        assertFalse(c.get().intent.hasExtra("draaiNaarBar"))
        afterQueuedTasks()
        assertEquals(166 to 97, horizontal(c.get()).progress to vertical(c.get()).progress)
        c.pause().stop().destroy()
        assertEquals(166 to 97, anglesReadBack())
    }
}
