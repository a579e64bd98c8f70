/*
 * Starts MainMenu with the package's launch intent under Robolectric and checks that, without
 * stored credentials, the next started activity is LoginActivity and the menu is finishing.
 */
package nl.telbevel.sarijopenapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherWithoutCredentialsOpensTheLoginScreen() {
        val launch = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
        val menu = Robolectric.buildActivity(MainMenu::class.java, launch).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        assertTrue(menu.isFinishing)
    }
}
