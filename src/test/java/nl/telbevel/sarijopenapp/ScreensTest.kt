/*
 * Exercises the notification-permission screen and the error screen under Robolectric. A helper
 * opens the permission screen with "firstLogin" and an optional "goToMainPage" extra. Another taps
 * ask and feeds the recorded request back through onRequestPermissionsResult, and a third drains
 * the started-activity queue. The tests expect skipping, granting, or a denial with goToMainPage
 * to open MainMenu exactly once, and goToMainPage false to only finish the screen. They also
 * expect showError to start ErrorActivity in a new task showing the given text.
 */
package nl.telbevel.sarijopenapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * A null goToMainPage leaves the extra out altogether, so the screen's own default applies;
     * the first test relies on that.
     */
    private fun permissionScreen(goToMainPage: Boolean? = null): NotificationPermissionActivity {
        val intent = Intent(app(), NotificationPermissionActivity::class.java).putExtra("firstLogin", true)
        if (goToMainPage != null) intent.putExtra("goToMainPage", goToMainPage)
        return open<NotificationPermissionActivity>(intent).get()
    }

    /** Taps "ask" and answers the system's request as the user does. */
    private fun askAndAnswer(screen: NotificationPermissionActivity, granted: Boolean) {
        screen.findViewById<android.view.View>(R.id.askPermissionButton).performClick()
        // Robolectric records the request instead of showing a dialog; its request code and
        // permission array are reused to answer it.
        val request = shadowOf(screen).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        // Granting in the shadow application before the callback makes later permission checks
        // agree with the result that is passed in.
        if (granted) shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    /** The screens started, without the system's permission dialog. */
    private fun startedActivities(screen: NotificationPermissionActivity): List<Intent> =
        generateSequence { shadowOf(screen).nextStartedActivity }.filter { it.component != null }.toList()

    @Test
    fun skipOrGrantingTheNotificationPermissionOpensTheMainMenuOnce() {
        val skipped = permissionScreen()
        skipped.findViewById<android.view.View>(R.id.skipButton).performClick()
        // Each nextStartedActivity call removes an entry, so the drained list holds every start; a
        // second MainMenu start would fail the single-item comparison.
        val started = startedActivities(skipped)
        assertEquals(listOf(MainMenu::class.java.name), started.map { it.component!!.className })
        // The first-login flag must reach MainMenu unchanged.
        assertTrue(started[0].getBooleanExtra("firstLogin", false))

        val asked = permissionScreen()
        askAndAnswer(asked, granted = true)
        assertEquals(listOf(MainMenu::class.java.name), startedActivities(asked).map { it.component!!.className })
    }

    @Test
    fun aDeniedPermissionStillOpensTheMainMenuAndWithoutGoToMainPageTheScreenOnlyCloses() {
        val denied = permissionScreen(goToMainPage = true)
        askAndAnswer(denied, granted = false)
        assertEquals(listOf(MainMenu::class.java.name), startedActivities(denied).map { it.component!!.className })

        val fromSettings = permissionScreen(goToMainPage = false)
        askAndAnswer(fromSettings, granted = true)
        // An empty list means nothing was started, not even MainMenu, when goToMainPage is false.
        assertEquals(emptyList<Intent>(), startedActivities(fromSettings))
        assertTrue(fromSettings.isFinishing)
        // The denied screen that opened MainMenu is expected to stay open.
        assertFalse(denied.isFinishing)
    }

    @Test
    fun showErrorOpensTheErrorScreenWithTheText() {
        app().showError("Pushregistratie mislukt: geen toegang")
        val intent = shadowOf(app()).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, intent.component!!.className)
        // Starting an activity from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // Replaying the captured intent into a real activity checks that the text actually reaches
        // the view.
        val screen = open<ErrorActivity>(intent).get()
        assertEquals("Pushregistratie mislukt: geen toegang", screen.findViewById<TextView>(R.id.errorTextView).text.toString())
    }
}
