/*
 * Robolectric tests for the quotes screens (CitatenActivity and AddCitaatActivity) and for the
 * login path that leads to the main menu. Each test drives the real activities through their
 * views, options menu, dialogs and intents. It then checks both the rows on screen and the app's
 * citaten list. Almost every action is followed by loaded(), so assertions only run once the quote
 * state is LOADED again. The assertions fix the server data: pages of 20 quotes, 24 quotes in all,
 * and 6 quotes by Bram and by Anne.
 */
package nl.telbevel.sarijopenapp

import android.Manifest
import android.app.AlertDialog
import android.app.SearchManager
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import nl.telbevel.model.DataState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CitatenTest {
    /**
     * Blocks until the app's quote state is LOADED. Call it after each search, filter, scroll or
     * refresh, so that the next assertion sees the reloaded list rather than the old one.
     */
    private fun loaded() = waitUntil("quotes") { app().getCitatenState() == DataState.LOADED }

    private fun list(a: CitatenActivity): RecyclerView {
        val list = a.findViewById<RecyclerView>(R.id.citatenRecyclerView)
        // A RecyclerView creates no child rows until it is measured and laid out. Without this
        // 480x800 layout, getChildAt(0) would return null and scrollBy would not reach the end of
        // the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list
    }

    /** The first row on screen: the quote and its caption. */
    private fun firstRow(a: CitatenActivity): Pair<String, String> {
        // Child 0 is the topmost row on screen, which is the first quote only while the list is
        // scrolled to the top.
        val row = list(a).getChildAt(0)
        return row.findViewById<TextView>(R.id.citaatTextView).text.toString() to row.findViewById<TextView>(R.id.onderschriftTextView).text.toString()
    }

    private fun search(c: ActivityController<CitatenActivity>, query: String) {
        // Delivers the query to the running activity as a new ACTION_SEARCH intent. An empty query
        // is used below to end the search.
        c.newIntent(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query))
        loaded()
    }

    private fun filter(a: CitatenActivity, which: Int) {
        val options = MenuBuilder(a)
        a.onCreateOptionsMenu(options)
        // The filter dialog only appears after the options menu has been built into a MenuBuilder
        // and its filter item selected. The dialog is then found as the latest AlertDialog.
        a.onOptionsItemSelected(options.findItem(R.id.action_filter))
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Index 0 is "Everyone", so which = 1 picks Anne and which = 2 picks Bram.
        assertEquals(listOf("Everyone", "Anne", "Bram", "Chris", "Daan", "testuser"), dialog.items.map { it.toString() })
        dialog.clickOnItem(which)
        loaded()
    }

    /**
     * Reduces each caption to its speaker. For example, "Anne to Bram, <date> at 21:50" is cut at
     * "," and then at " to ", leaving "Anne". Collecting into a set shows which people the list
     * holds.
     */
    private val namen get() = app().citaten.map { it.getOnderSchrift(app().resources).substringBefore(",").substringBefore(" to ") }.toSet()

    @Test
    fun pagesSearchFilterAndRefresh() {
        loggedIn()
        val c = open<CitatenActivity>()
        val a = c.get()
        val dag = DateTimeFormatter.ofPattern("dd-MM-yyyy")
        // The newest quote is dated yesterday at 19:40. Its caption is the name, the dd-MM-yyyy
        // date and " at " with the time.
        assertEquals("Dit is de lekkerste KP van het jaar." to "Chris, " + LocalDate.now().minusDays(1).format(dag) + " at 19:40", firstRow(a))
        assertEquals(20, app().citaten.size)

        // Scrolling far past the end asks for the next page. The count goes from 20 to 24, so the
        // second page holds 4 quotes.
        list(a).scrollBy(0, 100000)
        waitUntil("page 2") { app().citaten.size == 24 }
        loaded()
        assertEquals("Wie heeft de kaas verstopt?", app().citaten[23].citaatString)
        // Scrolling up and then down again asks for another page. The count stays 24 because the
        // server has nothing left.
        list(a).scrollBy(0, -500)
        list(a).scrollBy(0, 100000) // No more data
        loaded()
        assertEquals(24, app().citaten.size)

        search(c, "pizza")
        assertEquals(listOf("Wie zet er nou ananas op de pizza?", "Ik kook vandaag, dus bestel maar pizza."), app().citaten.map { it.citaatString })
        val options = MenuBuilder(a)
        a.onCreateOptionsMenu(options)
        // Collapsing the search action view ends the search, and the list reloads its first page
        // of 20.
        options.findItem(R.id.searchThing).collapseActionView() // closing the search
        loaded()
        assertEquals(20, app().citaten.size)

        // which = 2 picks Bram, whose 6 quotes are all that remain.
        filter(a, 2)
        assertEquals(setOf("Bram"), namen)
        assertEquals(6, app().citaten.size)
        filter(a, 0)
        assertEquals(20, app().citaten.size)

        // Emptying the list first means the 20 counted after refresh must come from the reload
        // itself.
        app().citaten.clear()
        // The refresh item is an action view, so the click goes to its view and not through
        // onOptionsItemSelected.
        options.findItem(R.id.action_refresh).actionView!!.performClick()
        loaded()
        assertEquals(20, app().citaten.size)
    }

    @Test
    fun afterTheLoginScreenAndADoubleRefreshEachQuoteIsListedOnce() {
        freshServer()
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val login = open<LoginActivity>().get()
        login.findViewById<EditText>(R.id.username).setText("Anne")
        login.findViewById<EditText>(R.id.password).setText("anne123")
        login.findViewById<View>(R.id.sign_in_button).performClick()
        // Signing in starts MainMenu asynchronously, so this waits until the started intent has
        // been recorded.
        waitUntil("main menu") { shadowOf(login).peekNextStartedActivity() != null }
        val menu = open<MainMenu>(shadowOf(login).nextStartedActivity).get() // its resume asks for the quotes again
        waitUntil("data") { !app().isActive }
        loaded()
        // Both the login and the menu's resume load quotes. Having 20 distinct quotes and also 20
        // in total shows that the overlapping loads did not append duplicates.
        assertEquals(20, app().citaten.map { it.citaatString }.distinct().size)
        assertEquals(20, app().citaten.size)

        val options = MenuBuilder(menu)
        menu.onCreateOptionsMenu(options)
        // Two refreshes in a row must still leave exactly one page of 20.
        options.findItem(R.id.action_refresh).actionView!!.performClick()
        options.findItem(R.id.action_refresh).actionView!!.performClick()
        waitUntil("reload") { !app().isActive }
        loaded()
        assertEquals(20, app().citaten.size)
        // Loading more after the reload yields 24, so paging restarted from the first page.
        app().loadMoreCitaten()
        waitUntil("page 2") { app().citaten.size == 24 }
    }

    @Test
    fun addedQuoteShowsAtTheTopAndTheServerHasIt() {
        loggedIn()
        val lijst = open<CitatenActivity>().get()
        lijst.findViewById<View>(R.id.fab).performClick()
        val add = open<AddCitaatActivity>(shadowOf(lijst).nextStartedActivity).get()
        val door = add.findViewById<AutoCompleteTextView>(R.id.gemaaktDoorTextView)
        assertEquals(5, door.adapter.count) // the current residents
        assertEquals("Anne", door.adapter.getItem(0).toString())
        add.findViewById<EditText>(R.id.citaatEditText).setText("Wie kookt, wint.")
        door.setText("Bram")
        add.findViewById<View>(R.id.addCitaatButton).performClick()

        // Adding a quote starts a fresh CitatenActivity and finishes the add screen.
        val nieuw = open<CitatenActivity>(shadowOf(add).nextStartedActivity).get()
        assertTrue(add.isFinishing)
        // The list is reloaded from the server, so this waits for a full page. The new quote must
        // be at index 0.
        waitUntil("reloaded from the server") { app().citaten.size == 20 }
        loaded()
        assertEquals("Wie kookt, wint.", app().citaten[0].citaatString)
        assertEquals("Wie kookt, wint.", firstRow(nieuw).first)
        // Only the date prefix is checked, because the time is set when the server receives the
        // quote.
        assertTrue(firstRow(nieuw).second.startsWith("Bram, " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " at "))
    }

    // ---- rules

    @Test
    fun captionsShowTheServersTimeWithAndWithoutTegen() {
        loggedIn()
        // Builds the captions straight from the seeded quotes, without opening a screen.
        val onderschriften = app().citaten.map { it.getOnderSchrift(app().resources) }
        val dag = DateTimeFormatter.ofPattern("dd-MM-yyyy")
        assertTrue(onderschriften.contains("Daan, " + LocalDate.now().minusDays(30).format(dag) + " at 12:00"))
        // When a quote has a tegen, the caption puts it after the speaker as "Anne to Bram".
        assertTrue(onderschriften.contains("Anne to Bram, " + LocalDate.now().minusDays(2).format(dag) + " at 21:50"))
    }

    @Test
    fun searchWinsOverTheFilterAndPagingRestartsAfterEither() {
        loggedIn()
        val c = open<CitatenActivity>()
        filter(c.get(), 1) // Anne
        assertEquals(setOf("Anne"), namen)
        // The search ignores case and replaces the Anne filter: the results include Chris.
        search(c, "PIZZA")
        assertEquals(setOf("Anne", "Chris"), namen)
        // An empty search clears the search and brings the filter's 6 quotes back.
        search(c, "")
        assertEquals(setOf("Anne"), namen) // the filter is back
        assertEquals(6, app().citaten.size)
        app().loadMoreCitaten()
        loaded()
        assertEquals(6, app().citaten.size) // from 6: No more data
    }

    @Test
    fun addQuoteRefusesEmptyFieldsAndAsksAboutForbiddenWords() {
        loggedIn()
        val add = open<AddCitaatActivity>().get()
        val citaat = add.findViewById<EditText>(R.id.citaatEditText)
        val door = add.findViewById<AutoCompleteTextView>(R.id.gemaaktDoorTextView)
        val knop = add.findViewById<View>(R.id.addCitaatButton)
        door.setText("Anne")
        // The empty quote field gets an error, and nothing is sent.
        knop.performClick()
        assertNotNull(citaat.error)
        citaat.setText("Nou, nou.")
        door.setText("")
        // With a quote but no author, the author field gets the error instead.
        knop.performClick()
        assertNotNull(door.error)
        assertNull(shadowOf(add).nextStartedActivity)

        door.setText("Anne")
        // This text makes the screen ask first. Answering no keeps the screen open and starts
        // nothing.
        citaat.setText("Wat een ROTZOOI!")
        knop.performClick()
        val vraag = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(add.getString(R.string.citaat_verboden_woord_controle), shadowOf(vraag).message.toString())
        vraag.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertNull(shadowOf(add).nextStartedActivity)
        assertFalse(add.isFinishing)

        citaat.setText("Niet rotzooien")
        // The dialog count is taken before the click, so that the assertion after it shows that
        // this text shows no dialog.
        val voor = org.robolectric.shadows.ShadowDialog.getShownDialogs().size
        knop.performClick()
        assertEquals(voor, org.robolectric.shadows.ShadowDialog.getShownDialogs().size)
        val intent = shadowOf(add).nextStartedActivity
        // The result goes out as the extras citaat, door and tegen. tegen is empty when none was
        // given.
        assertEquals(listOf("Niet rotzooien", "Anne", ""), listOf("citaat", "door", "tegen").map { intent.getStringExtra(it) })
    }
}
