/*
 * Robolectric tests that drive the beer screens through their real views. A test picks a drinker,
 * taps plus and minus in the end drawer, presses streep and waits until the app has reloaded the
 * beer log. The log tests delete a row after confirmation and check which rows offer delete.
 * settle draws frames so the drawer animation can finish.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import nl.telbevel.model.DataState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class BierTest {
    /**
     * Reads the text of the TextView with the given ID inside a row or a container.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Each test sets this before calling settle, because settle draws this screen's window.
     */
    private lateinit var screen: BierstreepActivity

    /** Lets the drawer slide: its animation moves on each drawn frame. */
    private fun settle() {
        // 40 steps of 25 ms advance the main looper by 1000 ms, and each step draws onto a 480 by
        // 800 bitmap.
        val canvas = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            screen.window.decorView.draw(canvas)
        }
    }

    private fun drinkers(a: BierstreepActivity) = rows(a.findViewById(R.id.bierdrinkersListview))

    private fun beers(a: BierstreepActivity) = rows(a.findViewById(R.id.bierenListView))

    /** Taps the drinker, sets the counts with plus and minus, and streeps. */
    private fun streep(a: BierstreepActivity, drinker: Int, vararg taps: Pair<Int, Int>) {
        drinkers(a)[drinker].performClick()
        settle()
        for ((beer, n) in taps) {
            // The sign picks the icon and the absolute value gives the number of taps, so (3, -2)
            // means two taps on minus for row 3.
            val icon = if (n > 0) R.id.plusIcon else R.id.minusIcon
            repeat(Math.abs(n)) { beers(a)[beer].findViewById<View>(icon).performClick(); settle() }
        }
        a.findViewById<View>(R.id.streepButton).performClick()
        // Waits until the beer log is loaded again and the app is no longer busy, so the next step
        // sees the server's data.
        waitUntil("beer log") { app().getBierLogboekState() == DataState.LOADED && !app().isActive }
    }

    @Test
    fun streepSendsTheCountsAndTheRowShowsThem() {
        loggedIn()
        val a = open<BierstreepActivity>().get()
        screen = a
        val drawer = a.findViewById<DrawerLayout>(R.id.bierstreep_drawer_layout)
        // The drinker rows are checked in the order the screen lists them.
        assertEquals(listOf("Anne", "Bram", "Chris", "testuser"), drinkers(a).map { text(it, R.id.bierdrinkernaamTextView) })

        drinkers(a)[1].performClick()
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))
        assertEquals("Bram", text(a.findViewById(R.id.bierstreep_navigation_drawer), R.id.bierstreepnaamTextView))
        assertEquals(listOf("Pils", "Weizen", "Tripel", "Cola"), beers(a).map { text(it, R.id.bierTextView) })

        // Trace: row 0 goes 0 to 2, row 3 goes 0 to 1, then two minus taps take it to 0 and leave
        // it there, and row 2 goes to 1. The streep therefore holds 2 of row 0 and 1 of row 2, and
        // row 3 drops out.
        streep(a, 1, 0 to 2, 3 to 1, 3 to -2, 2 to 1)
        assertEquals("2x Pils voor Bram", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))
        assertEquals("2x Pils, 1x Tripel", text(drinkers(a)[1], R.id.historyTextView))
        assertEquals("", text(drinkers(a)[0], R.id.historyTextView))
        // The server added them to the beer log, which the app reloaded.
        assertEquals(listOf("Bram 2 Pils", "Bram 1 Tripel"), app().bierLogboekItems.take(2).map { "${it.naam} ${it.aantal} ${it.biersoort}" }.sortedBy { it.length })

        // A MenuBuilder lets the test inflate and select the options menu without an action bar.
        val menu = androidx.appcompat.view.menu.MenuBuilder(a)
        a.onCreateOptionsMenu(menu)
        assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.action_logboek)))
        assertEquals(BierLogboekActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun theRowAddsUpRepeatedStrepenAndCountsStartAtZeroForEachDrinker() {
        loggedIn()
        val a = open<BierstreepActivity>().get()
        screen = a
        // The first two strepen add up to 3 of the first beer and 1 of the third; the third streep
        // adds a further kind, which the row shows only as "....".
        streep(a, 0, 0 to 2, 2 to 1)
        streep(a, 0, 0 to 1)
        assertEquals("3x Pils, 1x Tripel", text(drinkers(a)[0], R.id.historyTextView))
        streep(a, 0, 1 to 1)
        assertEquals("3x Pils, 1x Tripel, ....", text(drinkers(a)[0], R.id.historyTextView))
        // Choosing another drinker shows 0 in all four beer rows, because choosing a drinker
        // clears the counts.
        drinkers(a)[2].performClick()
        settle()
        assertEquals(listOf("0", "0", "0", "0"), beers(a).map { text(it, R.id.aantalTextfield) })
    }

    // ---- beer log

    private fun log(a: BierLogboekActivity) = rows(a.findViewById(R.id.logboekRecyclerView))

    @Test
    fun beerLogShowsTheEntriesAndDeletesOneAfterConfirmation() {
        loggedIn()
        val a = open<BierLogboekActivity>().get()
        val eerste = log(a)[0]
        assertEquals("2x Pils by Bram", text(eerste, R.id.logboektextview))
        assertEquals(app().bierLogboekItems[0].tijdstip, text(eerste, R.id.logboekItemOnderschriftTextView))
        assertEquals(listOf("1x Tripel by Anne", "3x Pils by Chris", "1x Weizen by testuser"), log(a).drop(1).map { text(it, R.id.logboektextview) })

        // Two delete dialogs are opened for the same row before either is answered.
        log(a)[1].findViewById<View>(R.id.logboekitemdeletebutton).performClick()
        val eerder = ShadowAlertDialog.getLatestAlertDialog() // a second dialog opens for the same row
        log(a)[1].findViewById<View>(R.id.logboekitemdeletebutton).performClick()
        val vraag = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(a.getString(R.string.wil_je_dit_bier_verwijderen), shadowOf(vraag).message.toString())
        vraag.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        eerder.getButton(AlertDialog.BUTTON_POSITIVE).performClick() // its row is gone: nothing more goes
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil("reloaded") { app().getBierLogboekState() == DataState.LOADED && !app().isActive }
        // The explicit reload fetches the server's state again, so the final three rows show that
        // exactly one entry was deleted.
        app().reloadBierLogboek() // what the server now holds
        waitUntil("reloaded") { app().getBierLogboekState() == DataState.LOADED && !app().isActive }
        assertEquals(listOf("2x Pils by Bram", "3x Pils by Chris", "1x Weizen by testuser"), log(a).map { text(it, R.id.logboektextview) })
    }

    @Test
    fun withoutBeerRightsOnlyTheLastHalfHourOffersDelete() {
        // Logs in as a user without beer rights, so delete depends on the entry's age: 20 minutes
        // is within half an hour and 90 is not.
        loggedIn("Chris", "chris123")
        val a = open<BierLogboekActivity>().get()
        // Seed: 20, 90, 1500 and 3000 minutes old.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), log(a).map { it.findViewById<View>(R.id.logboekitemdeletebutton).visibility })
    }
}
