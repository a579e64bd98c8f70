/*
 * Robolectric tests of the main menu and its tiles. The draw helper lays a tile out as a square
 * and renders it onto a recording canvas; the tests then compare the texts it drew, and figure
 * turns its line count into a bar or item count. Clicks on tiles and buttons are checked against
 * the activity each one starts and against the counters left in STATISTIEKEN, which the next login
 * delivers to the stub server. Further tests cover the spinning refresh button, the drawer and its
 * logout confirmation, the beer-score rule and the KP tile's drawing before its day has loaded.
 */
package nl.telbevel.sarijopenapp

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import nl.telbevel.model.BierLogboekItem
import nl.telbevel.sarijopenapp.tegel.BierTegel
import nl.telbevel.sarijopenapp.tegel.BoodschappenTegel
import nl.telbevel.sarijopenapp.tegel.KPTegel
import nl.telbevel.sarijopenapp.tegel.MijnKPTegel
import nl.telbevel.sarijopenapp.tegel.TegelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    /** What a tile draws: its texts, its lines (bars, list lines) and its icons. */
    private class Drawn(val texts: MutableList<String> = ArrayList(), var lines: Int = 0, var icons: Int = 0)

    /**
     * Measures the view with EXACTLY specs of w on both sides, lays it out at that size and draws
     * it onto a Canvas subclass that records instead of painting. Each drawText adds its string in
     * drawing order, and each drawLine and each drawBitmap with source and destination rects adds
     * one to a counter. Only these overloads are overridden, so other drawing calls are not
     * counted.
     */
    private fun draw(view: View, w: Int = 600): Drawn {
        val d = Drawn()
        val canvas = object : Canvas(Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { d.texts.add(text) }
            override fun drawLine(a: Float, b: Float, c: Float, e: Float, paint: Paint) { d.lines++ }
            override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) { d.icons++ }
        }
        /**
         * Measure, then layout, then draw: without the layout pass the view keeps a zero size and
         * draws nothing useful.
         */
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)
        return d
    }

    /** The mug and the cart are drawn with 6 lines each; every further line is a bar or an item. */
    private fun figure(tile: View) = draw(tile).lines - 6

    /**
     * Throws ClassCastException if the tile's background is not a plain ColorDrawable, which makes
     * the test fail.
     */
    private fun background(v: View) = (v.background as ColorDrawable).color

    /** A login a second after the last one (the app drops a login within a second of the previous). */
    private fun loginAgain() {
        // Waits out the one-second guard first; otherwise the login() call below would be dropped.
        afterLoginGuard()
        app().login()
    }

    /**
     * dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so this is true on Friday, Saturday and
     * Sunday, the Weekend KP's days in the seed.
     */
    private val weekend = LocalDate.now().dayOfWeek.value >= 5

    @Test
    fun tilesShowTheFiguresOpenTheirScreensAndTheClicksReachTheServer() {
        loggedIn()
        val menu = open<MainMenu>().get()
        val root = menu.findViewById<View>(R.id.main_menu_root)
        // Friday (5) satisfies both the dow <= 5 and the dow >= 5 checks below, so on a Friday KP
        // 1, KP 2 and Weekend all show their seeded counts.
        val dow = LocalDate.now().dayOfWeek.value
        // Seed: today KP 1 (Mon-Fri) has 3 eaters, KP 2 (Mon-Fri) 1, Weekend KP (Fri-Sun) 3.
        val kp = views(root, KPTegel::class.java)
        // Each KP tile draws its count and then its name, in that order; on a day outside its
        // schedule the count is "0".
        assertEquals(listOf(if (dow <= 5) "3" else "0", "KP 1"), draw(kp[0]).texts)
        assertEquals(listOf(if (dow <= 5) "1" else "0", "KP 2"), draw(kp[1]).texts)
        assertEquals(listOf(if (dow >= 5) "3" else "0", "Weekend"), draw(kp[2]).texts)
        // Every tile shows the normal background rather than the outdated colour, because the data
        // is freshly loaded.
        for (tile in views(root, TegelView::class.java)) {
            assertEquals(ContextCompat.getColor(menu, R.color.tegel_achtergrond), background(tile))
        }

        // The My-KP tile's six texts and its icon count depend on the day: on the weekend the
        // Weekend KP, on weekdays KP 1 with a comment and a time.
        val mijnKP = draw(views(root, MijnKPTegel::class.java)[0])
        if (weekend) {
            assertEquals(listOf("3", "Weekend KP", "Bram", "", "", ""), mijnKP.texts)
            assertEquals(1, mijnKP.icons) // signed in
        } else {
            assertEquals(listOf("3", "KP 1", "Anne", "- Daan", "", "18:00"), mijnKP.texts)
            assertEquals(2, mijnKP.icons) // signed in, one comment
        }
        // Beer: 2 Pils 20 minutes ago and 1 Tripel 90 minutes ago make one bar; 3 items Anne may see.
        assertEquals(1, figure(views(root, BierTegel::class.java)[0]))
        // Three lines beyond the cart's six, one for each shopping item.
        assertEquals(3, figure(views(root, BoodschappenTegel::class.java)[0]))

        // Each entry is the started activity's short class name without the leading dot, plus its
        // "kpid" extra or 0 when there is none; for example .KPViewer with kpid 2 gives
        // "KPViewer2".
        val opened = ArrayList<String>()
        for (tile in views(root, TegelView::class.java)) {
            // performClick returns true only when a click listener ran, so every tile must have
            // one.
            assertTrue(tile.performClick())
            val next = shadowOf(menu).nextStartedActivity
            opened.add(next.component!!.shortClassName.removePrefix(".") + next.getIntExtra("kpid", 0))
        }
        assertEquals(listOf("KPViewer1", "KPViewer2", "KPViewer3", "KPViewer1", "BierstreepActivity0",
            "BoodschappenActivity0", "CitatenActivity0"), opened)
        // These entries keep the leading dot, and only the last three (the buttons) are checked.
        for (button in views(root, Button::class.java)) {
            button.performClick()
            opened.add(shadowOf(menu).nextStartedActivity.component!!.shortClassName)
        }
        assertEquals(listOf(".WebsiteActivity", ".WebcamActivity", ".BoobsActivity"), opened.takeLast(3))
        // Seven keys, each at 1: every tile click adds one to its own counter, and the three
        // buttons add no key.
        assertEquals(mapOf("KP1" to 1, "KP2" to 1, "KP3" to 1, "MijnKP" to 1, "Bier" to 1, "Boodschappen" to 1, "Citaten" to 1),
            app().getSharedPreferences("STATISTIEKEN", Context.MODE_PRIVATE).all)

        // The stored counters reach the server at the next login, each key prefixed with the
        // user's name and a colon.
        loginAgain()
        waitUntil("stats") { serverHolds("stats").isNotEmpty() }
        assertEquals(mapOf("Anne:KP1" to 1, "Anne:KP2" to 1, "Anne:KP3" to 1, "Anne:MijnKP" to 1, "Anne:Bier" to 1,
            "Anne:Boodschappen" to 1, "Anne:Citaten" to 1), serverHolds("stats"))
    }

    @Test
    fun theTestUserSendsNoStatistics() {
        // A pending counter is seeded here, so an empty server afterwards shows it was held back
        // and not simply missing.
        app().getSharedPreferences("STATISTIEKEN", Context.MODE_PRIVATE).edit().putInt("Citaten", 2).commit()
        loggedIn("testuser", "test123")
        app().reloadBoodschappen() // the requests run one after the other: stats would come before this
        // Waits for the list rather than for the statistics, since the reload's request comes
        // after where stats would have gone.
        waitUntil("list") { app().getBoodschappenState() == nl.telbevel.model.DataState.LOADED }
        assertTrue(serverHolds("stats").isEmpty())
    }

    @Test
    fun refreshReloadsEverythingWhileTheButtonSpins() {
        loggedIn()
        val menu = open<MainMenu>().get()
        // MenuBuilder supplies a real Menu without an action bar, so onCreateOptionsMenu can
        // inflate the refresh item and its action view.
        val options = MenuBuilder(menu)
        menu.onCreateOptionsMenu(options)
        val refresh = options.findItem(R.id.action_refresh).actionView!!
        assertNull(refresh.animation)
        // The lists are emptied so that the sizes after the reload (3, 4 and 20) can only come
        // from the server.
        app().boodschappen.clear()
        app().bierLogboekItems.clear()
        app().citaten.clear()

        // The click starts the reload at once: isActive and the animation are already set before
        // any waiting.
        refresh.performClick()
        assertTrue(app().isActive)
        assertNotNull(refresh.animation)
        waitUntil("reload") { !app().isActive }
        assertEquals(3, app().boodschappen.size)
        assertEquals(4, app().bierLogboekItems.size)
        assertEquals(20, app().citaten.size)
    }

    @Test
    fun drawerShowsTheUserAndLogsOutOnlyAfterConfirmation() {
        loggedIn()
        val menu = open<MainMenu>().get()
        val foto = menu.findViewById<ImageView>(R.id.bewonerImageView)
        // The default drawable is kept so the wait can notice the swap by reference (!==).
        val standaard = foto.drawable
        app().loadProfielfoto()
        waitUntil("photo") { foto.drawable !== standaard }
        // assertSame requires the very Bitmap instance the app holds, not an equal copy.
        assertSame(app().getProfielFoto(), (foto.drawable as BitmapDrawable).bitmap) // from profielfoto.php
        assertEquals("Anne", menu.findViewById<TextView>(R.id.naamView).text.toString())
        assertEquals("Version 1.0", menu.findViewById<TextView>(R.id.versienummertextview).text.toString())

        menu.findViewById<View>(R.id.helpButton).performClick()
        assertEquals(menu.getString(R.string.helptekst), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Dismissed so the dialogs that follow are the latest ones fetched.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        menu.findViewById<View>(R.id.settingsButton).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        menu.findViewById<View>(R.id.privacyButton).performClick()
        val privacy = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("https://vereniging.example/privacy", privacy.dataString)

        menu.findViewById<View>(R.id.logoutButton).performClick()
        val vraag = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(menu.getString(R.string.uitloggen_vraag), shadowOf(vraag).message.toString())
        // The first click only asks; the user stays logged in until the positive button is
        // pressed.
        assertTrue(app().isLoggedIn)
        vraag.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the positive button before its effects
        // are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(app().isLoggedIn)
        assertEquals(LoginActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        assertFalse(app().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).contains("password"))
    }

    // ---- rules

    @Test
    fun beerScoreWeighsRecentBeersAndFadesAfterTheLastOne() {
        // Log times carry only minutes, so the ages below are whole minutes.
        val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US)
        val tile = BierTegel(app())
        // Replaces the whole log with entries that all share one time, minutenGeleden minutes ago.
        fun log(minutenGeleden: Int, vararg items: Pair<String, Int>) {
            app().bierLogboekItems.clear()
            val t = sdf.format(Date(System.currentTimeMillis() - minutenGeleden * 60_000L))
            for ((naam, aantal) in items) app().bierLogboekItems.add(BierLogboekItem(t, naam, aantal, "Pils"))
        }
        log(0, "Anne" to 1)
        assertEquals(1, figure(tile)) // 4.5
        log(0, "Anne" to 4, "Bram" to 4, "Chris" to 4, "Daan" to 7, "Zwart" to 4)
        assertEquals(3, figure(tile)) // 3 x 4.5 x 2 = 27; 7 or more and "Zwart" count for nothing
        // The same five drinkers of 4 each are logged at 60 and at 90 minutes, so only the age
        // changes between those two checks.
        val vijf = arrayOf("Anne" to 4, "Bram" to 4, "Chris" to 4, "Daan" to 4, "Eva" to 4)
        log(60, *vijf)
        assertEquals(2, figure(tile)) // 5 x 2.19 x 2 = 21.9, times cos(1.0) = 11.8
        log(90, *vijf)
        assertEquals(0, figure(tile)) // 13.4, but 1.5 h after the last beer the factor is 0
    }

    @Test
    fun kpTileTrimsLongNamesAndDrawsNoCountBeforeItsDayIsLoaded() {
        // Stored names to draw for ids 1 to 3: "KP Beneden" is drawn as "Beneden", "KP Boven"
        // stays whole and "Weekend KP" becomes "Weekend".
        app().getSharedPreferences("KP", Context.MODE_PRIVATE).edit()
            .putString("kpnaam1", "KP Beneden").putString("kpnaam2", "KP Boven").putString("kpnaam3", "Weekend KP").commit()
        for ((id, naam) in listOf(1 to "Beneden", 2 to "KP Boven", 3 to "Weekend")) {
            // Built directly from an attribute set carrying kpID, with no day loaded, so it draws
            // only its name and uses the outdated colour.
            val tile = KPTegel(app(), Robolectric.buildAttributeSet().addAttribute(R.attr.kpID, id.toString()).build())
            assertEquals(listOf(naam), draw(tile).texts)
            assertEquals(ContextCompat.getColor(app(), R.color.tegel_achtergrond_outdated), background(tile))
        }
    }
}
