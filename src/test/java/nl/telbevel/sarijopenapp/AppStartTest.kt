package nl.telbevel.sarijopenapp

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import nl.telbevel.sarijopenapp.tegel.KPTegel
import nl.telbevel.sarijopenapp.tegel.TegelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    @Test
    fun mainMenuShowsTilesAndDrawerOfTheLoggedInUser() {
        loggedIn()
        val menu = open<MainMenu>().get()
        val tiles = views(menu.findViewById(R.id.main_menu_root), TegelView::class.java)
        assertEquals(7, tiles.size)
        assertEquals(listOf(1, 2, 3), tiles.filterIsInstance<KPTegel>().map { it.kpID })
        assertNotNull(menu.findViewById<DrawerLayout>(R.id.drawer_layout))
        assertEquals("Anne", menu.findViewById<TextView>(R.id.naamView).text.toString())
        assertEquals(null, shadowOf(menu).nextStartedActivity)
    }

    @Test
    fun everyActivityOfTheManifestOpens() {
        loggedIn()
        val info = app().packageManager.getPackageInfo(app().packageName, PackageManager.GET_ACTIVITIES)
        for (a in info.activities!!) {
            @Suppress("UNCHECKED_CAST")
            val c = Class.forName(a.name) as Class<Activity>
            val activity = Robolectric.buildActivity(c, Intent(app(), c)).setup().get()
            assertNotNull(a.name, activity.window.decorView)
            waitUntil(a.name) { !app().isActive }
        }
    }
}
