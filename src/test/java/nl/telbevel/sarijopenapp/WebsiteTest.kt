/*
 * Covers the website menu and the in-app browser. One helper finds the main menu's website button
 * by its text, replays the intent it starts, and lays the menu list out by hand so its rows exist.
 * The tests check the server's menu entries and that only "Portal" is bold. They also check that a
 * tapped entry opens BrowserActivity, or an ACTION_VIEW intent when the external setting is
 * stored, with the app cookie id appended to the link. A browser test checks the title and the
 * refresh action, and that back goes through the WebView's history first and only then finishes
 * the screen.
 */
package nl.telbevel.sarijopenapp

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebsiteTest {

    /** The website screen as the main menu's website button opens it, with its rows laid out. */
    private fun openWebsiteFromMainMenu(): Pair<WebsiteActivity, Map<String, TextView>> {
        val menu = open<MainMenu>().get()
        // Walks the view tree depth-first and returns the first Button whose text equals the
        // localized website label.
        fun find(v: View): Button? = when {
            v is Button && v.text.toString() == menu.getString(R.string.website) -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(menu.findViewById(R.id.main_menu_root))!!.performClick()
        // The menu only records the start, so the recorded intent is replayed into a real
        // WebsiteActivity.
        val website = open<WebsiteActivity>(shadowOf(menu).nextStartedActivity).get()
        val list = website.findViewById<RecyclerView>(R.id.menuItemRecyclerView)
        // Robolectric does not lay out a RecyclerView by itself, and without this measure and
        // layout it would have no child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2400)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.naamtextview) }
        // associateBy keeps insertion order, so the keys follow the rows from top to bottom.
        return website to rows.associateBy { it.text.toString() }
    }

    @Test
    fun websiteMenuFromTheServerOpensTheLinkWithTheAppCookieInTheBrowser() {
        loggedIn()
        val (website, rows) = openWebsiteFromMainMenu()
        assertEquals(listOf("Agenda", "Bewoners", "Fotoalbum", "Huisregels", "Portal"), rows.keys.toList())
        // A row counts as bold through either its typeface style or fake bold on its paint.
        fun bold(t: TextView) = (t.typeface?.style ?: 0) and Typeface.BOLD != 0 || t.paint.isFakeBoldText
        assertEquals(listOf("Portal"), rows.filterValues { bold(it) }.keys.toList())

        (rows["Portal"]!!.parent as View).performClick()
        // With nothing stored, links open in BrowserActivity, with appcookieid added as the link's
        // only query parameter.
        val started = shadowOf(website).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, started.component!!.className)
        assertEquals("https://vereniging.example/flatpage/portal.php?appcookieid=" + app().cookieID,
            started.getStringExtra("url"))
        assertEquals("Portal", started.getStringExtra("titel"))
    }

    @Test
    fun browserLoadsTheUrlWithItsTitleRefreshesAndWalksBackThroughItsHistory() {
        val url = "https://vereniging.example/flatpage/agenda.php?appcookieid=abc"
        val controller = open<BrowserActivity>(Intent(app(), BrowserActivity::class.java)
            .putExtra("url", url).putExtra("titel", "Agenda"))
        val browser = controller.get()
        val web = shadowOf(browser.findViewById<WebView>(R.id.webview))
        assertEquals(url, web.lastLoadedUrl)
        // The screen title comes from the "titel" extra.
        assertEquals("Agenda", browser.title.toString())

        // the refresh button in the action bar is the menu item's action view
        browser.findViewById<View>(R.id.action_refresh).performClick()
        // Refresh loads a javascript: URL that calls reload, rather than loading the page URL
        // again.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("javascript:") && web.lastLoadedUrl.contains("reload"))

        // the page's own navigation, as the WebView keeps it
        web.pushEntryToHistory(url)
        web.pushEntryToHistory("https://vereniging.example/flatpage/agenda.php?week=2")
        // With two history entries, back steps the WebView back and the screen stays open.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, web.goBackInvocations)
        assertFalse(browser.isFinishing)
        // After that step there is no earlier entry, so the second back must not call goBack
        // again.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Activity's default back handling acts on key up only for a tracked event, so
        // FLAG_TRACKING is set.
        browser.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING))
        assertEquals(1, web.goBackInvocations)
        assertTrue(browser.isFinishing)
    }

    @Test
    fun aLinkWithAQueryIsJoinedWithAmpersandAndTheExternalSettingSendsAViewIntent() {
        loggedIn()
        app().getSharedPreferences("INSTELLINGEN", Context.MODE_PRIVATE).edit()
            .putBoolean("InternalBrowser", false).commit()
        val (website, rows) = openWebsiteFromMainMenu()
        (rows["Fotoalbum"]!!.parent as View).performClick()
        val started = shadowOf(website).nextStartedActivity
        // Externally, the link goes out as an ACTION_VIEW intent; because it already has a query,
        // the cookie id is joined with "&".
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://vereniging.example/flatpage/fotoalbum.php?jaar=laatste&appcookieid=" + app().cookieID,
            started.dataString)
    }
}
