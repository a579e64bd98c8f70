/*
 * Robolectric tests for the kitchen plan (KP) screens: KPViewer with its ViewPager of day pages,
 * the "Meer" dialog, the balances dialog, the log activity and the parsing of log headers. Page
 * wraps a viewer and one resumed day fragment, reading labels, clicking buttons and picking "Meer"
 * entries by their text. open and page bring a day offset (volgnummer) into view, where yesterday
 * is -1. Many tests change a day through the UI or through app().updateKP and reloadKP, then wait
 * until the fragment and the app's data show the server's answer. Others put JSON straight into a
 * KPDag with setData and call onKPUpdate to check only the rendering.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import nl.telbevel.model.DataState
import nl.telbevel.model.KP
import nl.telbevel.model.KPDag
import nl.telbevel.sarijopenapp.tegel.KPTegel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class KitchenPlanTest {

    /** A day offset (2..4) on which KP 1 has a meal and the seed holds nothing. */
    private fun kp1Dag(): Int = (2..4).first {
        // Returns the first offset from 2 to 4 that falls on Monday to Friday. For example, on a
        // Friday, +2 is Sunday and +3 is Monday, so the result is 3. Three consecutive days hold
        // at most two weekend days, so first always finds one.
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, it)
        c.get(Calendar.DAY_OF_WEEK) in Calendar.MONDAY..Calendar.FRIDAY
    }

    private class Page(val viewer: KPViewer, val fragment: KPViewer.KPDagViewFragment) {
        val root: View get() = fragment.requireView()
        fun text(id: Int) = root.findViewById<TextView>(id).text.toString()
        /**
         * Idling the main looper runs the work that the click posted before the next read.
         */
        fun click(id: Int) { root.findViewById<View>(id).performClick(); shadowOf(android.os.Looper.getMainLooper()).idle() }
        /**
         * The day is looked up through the app on every read, so it reflects data replaced by a
         * reload.
         */
        val dag: KPDag get() = app().getKP(fragment.kpID).getDagByVolgnummer(fragment.volgnummer)

        /** Opens "Meer" and returns its entries (text and icon) as the dialog lists them. */
        fun meer(): List<Pair<String, Int>> {
            click(R.id.meerButton)
            val d = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            val a = d.listView.adapter
            return (0 until a.count).map { i ->
                val tv = a.getView(i, null, d.listView).findViewById<TextView>(android.R.id.text1)
                // compoundDrawables[0] is the left drawable. Its resource id identifies the
                // entry's icon.
                Pair(tv.text.toString(), shadowOf(tv.compoundDrawables[0]).createdFromResId)
            }
        }

        fun kies(tekst: String) {
            val entries = meer()
            // Fails with the full entry list when the text is not offered, then clicks the entry
            // by its index.
            val i = entries.indexOfFirst { it.first == tekst }
            assertTrue("$tekst in $entries", i >= 0)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }

        /**
         * Also requires the fragment to be resumed, so a paused or recreated page cannot satisfy
         * the condition early.
         */
        fun waitFor(what: String, condition: () -> Boolean) = waitUntil(what) { fragment.isResumed && condition() }

        /** Signs the user in for the day, then a guest. */
        fun signInWithGuest() {
            click(R.id.intekenButton)
            waitFor("signed in") { dag.ingetekend }
            // Once the user is signed in, the same button signs in a guest, which makes two
            // eaters.
            click(R.id.intekenButton)
            waitFor("guest") { dag.eters.size == 2 }
        }

        /** Opens the balances from "Meer" and waits for their list. */
        fun saldos(): SaldosDialogFragment {
            kies(app().getString(R.string.bekijkSaldos))
            // The balances dialog is found by the tag "Dialog Fragment". Its recycler becomes
            // visible once the balances have loaded.
            val f = viewer.supportFragmentManager.findFragmentByTag("Dialog Fragment") as SaldosDialogFragment
            waitUntil("saldos") { f.dialog!!.findViewById<View>(R.id.saldosRecyclerView).visibility == View.VISIBLE }
            return f
        }
    }

    private fun open(kpid: Int, volgnummer: Int, persoonlijk: Boolean = false): Page {
        // kpid selects the plan, and persoonlijk marks the viewer as the user's own plan.
        val intent = Intent(app(), KPViewer::class.java).putExtra("kpid", kpid).putExtra("persoonlijk", persoonlijk)
        return page(open<KPViewer>(intent).get(), volgnummer)
    }

    private fun page(viewer: KPViewer, volgnummer: Int): Page {
        // Pager positions start at yesterday, so the position is volgnummer + 1. For example,
        // offset 3 is item 4 and offset -1 is item 0.
        viewer.findViewById<ViewPager>(R.id.pager).currentItem = volgnummer + 1
        var f: KPViewer.KPDagViewFragment? = null
        waitUntil("page $volgnummer") {
            // The pager keeps fragments for neighbouring pages, so the right one is matched by
            // volgnummer and must also be resumed.
            f = viewer.supportFragmentManager.fragments.filterIsInstance<KPViewer.KPDagViewFragment>()
                .firstOrNull { it.volgnummer == volgnummer && it.isResumed }
            f != null
        }
        return Page(viewer, f!!)
    }

    private fun positive() {
        // Confirms the latest dialog and lets its posted work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun signInGuestAndOutChangeTheDayOnTheServer() {
        loggedIn()
        val o = kp1Dag()
        // the user starts from the KP 1 tile of the main menu
        val menu = open<MainMenu>().get()
        // Searches the view tree depth-first and returns the first KPTegel whose kpID is 1, or
        // null.
        fun walk(v: View): KPTegel? = v as? KPTegel ?: (v as? android.view.ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { i -> walk(g.getChildAt(i))?.takeIf { it.kpID == 1 } } }
        walk(menu.findViewById(R.id.main_menu_root))!!.performClick()
        val p = page(open<KPViewer>(shadowOf(menu).nextStartedActivity).get(), o)
        assertEquals(app().getKPNaam(1), p.viewer.supportActionBar!!.title)
        // Titles at positions 0 and 1 are yesterday and today. Later positions show the weekday
        // name, which is why titles[o + 1] equals weekdag(o).
        val titles = (0..5).map { p.viewer.findViewById<ViewPager>(R.id.pager).adapter!!.getPageTitle(it).toString() }
        assertEquals(listOf(app().getString(R.string.gisteren), app().getString(R.string.vandaag)), titles.take(2))
        assertEquals(weekdag(o), titles[o + 1])
        assertEquals(app().getString(R.string.je_bent_niet_ingetekend), p.text(R.id.ingetekendLabel))
        p.click(R.id.intekenButton)
        // The eaters label lists names. A user with a guest shows as "Anne(2x)", and the title
        // counts both eaters.
        p.waitFor("signed in") { p.text(R.id.etersLabel) == "Anne" }
        assertEquals(app().getString(R.string.je_bent_ingetekend), p.text(R.id.ingetekendLabel))
        assertEquals(app().getString(R.string.gast_intekenen), p.text(R.id.intekenButton))
        p.click(R.id.intekenButton)
        p.waitFor("guest") { p.text(R.id.etersLabel) == "Anne(2x)" }
        assertEquals("2 " + app().getString(R.string.eters) + ":", p.text(R.id.etersTitelLabel))
        // closed: signing out first asks
        p.kies(app().getString(R.string.moment_sluiten))
        p.waitFor("closed") { p.text(R.id.geslotenLabel) == app().getString(R.string.moment_is_gesloten) }
        p.click(R.id.uittekenButton)
        // Signing out of a closed day asks for confirmation first.
        assertEquals(app().getString(R.string.momentGeslotenVraag), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        positive()
        // The first sign-out removes the guest and keeps Anne.
        p.waitFor("guest out") { p.text(R.id.etersLabel) == "Anne" }
        // signing in on a closed day asks too; cancelling leaves the day alone
        p.click(R.id.intekenButton)
        assertEquals(app().getString(R.string.momentGeslotenVraagIntekenen), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Cancelling the question about signing in on a closed day changes nothing on the day.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // the last eater signs out: no eaters left on the page
        p.click(R.id.uittekenButton)
        positive()
        p.waitFor("out") { p.dag.eters.isEmpty() }
        // With no eaters left, both the eaters label and its title are empty.
        assertEquals("", p.text(R.id.etersLabel) + p.text(R.id.etersTitelLabel))
        // a second app call sees what the server holds
        app().reloadKP(o, 1)
        // After the reload, the day must still be closed and empty, which shows that the server
        // stored both changes.
        waitUntil("reload") { !app().isActive && p.dag.eters.isEmpty() && p.dag.gesloten }
    }

    @Test
    fun meerMenuActionsGoToTheServer() {
        loggedIn()
        val o = kp1Dag()
        val p = open(1, o)
        p.signInWithGuest()
        p.kies(app().getString(R.string.intekenen_als_kok))
        p.waitFor("kok") { p.dag.kokIngetekend }
        // The kok label is styled text. The name spans characters 0 to 4 ("Anne") in green
        // 0xFF00CC00 and bold.
        val kok = p.root.findViewById<TextView>(R.id.kokLabel).text as Spanned
        assertEquals("Anne", kok.toString())
        assertEquals(0xFF00CC00.toInt(), kok.getSpans(0, 4, ForegroundColorSpan::class.java)[0].foregroundColor)
        assertEquals(Typeface.BOLD, kok.getSpans(0, 4, StyleSpan::class.java)[0].style)
        // amount: 30 for two eaters is confirmed as 15.00 each
        p.kies(app().getString(R.string.bedrag_invullen))
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText("30")
        positive()
        assertEquals(String.format(app().getString(R.string.bedragControle), 30.0, 15.0),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        positive()
        // The amount is stored as text with two decimals.
        p.waitFor("bedrag") { p.dag.bedrag == "30.00" }
        // ETA
        p.kies(app().getString(R.string.ETA_invullen))
        val tp = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Sets the picker to 19:05 before confirming. The label shows the same hh:mm.
        tp.updateTime(19, 5)
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        p.waitFor("eta") { p.text(R.id.etaLabel) == "19:05" }
        // comment add, then edit and delete are offered
        p.kies(app().getString(R.string.commentaar_toevoegen))
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText("Lekker")
        positive()
        p.waitFor("comment") { p.text(R.id.commentaarTextView) == "Anne: Lekker" }
        // After an amount and a comment exist, "Meer" offers the edit variants, and the amount
        // entry shows the current "30.00".
        val entries = p.meer()
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        assertTrue(entries.contains(Pair(String.format(app().getString(R.string.bedrag_BEDRAG_aanpassen), "30.00"), R.drawable.ic_action_kp_bedrag)))
        assertTrue(entries.contains(Pair(app().getString(R.string.commentaar_aanpassen), R.drawable.ic_action_kp_commentaar_edit)))
        p.kies(app().getString(R.string.commentaar_verwijderen))
        positive()
        p.waitFor("comment gone") { p.text(R.id.commentaarTextView) == "" }
    }

    private fun weekdag(o: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, o)
        // Gives the full weekday name in the default locale, the same form as the pager titles.
        return SimpleDateFormat("EEEE", Locale.getDefault()).format(c.time)
    }

    private fun datum(o: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, o)
        // Gives the date in KP.kpSDF, the format that the day JSON and the log timestamps use.
        return KP.kpSDF.format(c.time)
    }

    private fun weekend(o: Int) = app().isWeekendKPFromVolgnummer(o)

    /** Logs in as another resident on the same server (login() ignores calls within a second). */
    private fun switchTo(user: String, password: String) {
        // Writes the other resident's credentials where login() reads them. The wait checks that
        // gebruikersNaam has changed, not only that someone is logged in.
        afterLoginGuard()
        app().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).edit()
            .putString("username", user).putString("password", password).commit()
        app().login()
        waitUntil("login $user", 30000) { app().isLoggedIn && app().gebruikersNaam == user }
    }

    /**
     * True when any span anywhere in the text is bold. Plain strings are never bold.
     */
    private fun bold(t: CharSequence) = t is Spanned && t.getSpans(0, t.length, StyleSpan::class.java).any { it.style == Typeface.BOLD }

    @Test
    fun kokOutAsksFirstWhenAnotherKokIsSignedIn() {
        loggedIn("Bram", "bram123")
        val o = kp1Dag()
        // With true, Bram signs in as kok, as the wait on kokIngetekend shows.
        app().updateKP(Telbevel.KPActie.INTEKENEN, true, app().getKP(1).getDagByVolgnummer(o))
        waitUntil("Bram kok", 30000) { app().getKP(1).getDagByVolgnummer(o).kokIngetekend && app().getKpState() == DataState.LOADED }
        switchTo("Anne", "anne123")
        app().reloadKP(o, 1)
        // Anne reloads the day so that her copy shows Bram as kok before the page opens.
        waitUntil("reload") { app().getKpState() == DataState.LOADED && app().getKP(1).getDagByVolgnummer(o).kok == "Bram" }
        val p = open(1, o)
        assertEquals("Bram", p.text(R.id.kokLabel))
        p.click(R.id.intekenButton)
        p.waitFor("signed in") { p.dag.ingetekend }
        // With another kok signed in, the entry names that kok, and choosing it asks for
        // confirmation first.
        p.kies(String.format(app().getString(R.string.NAAM_uittekenen_als_kok), "Bram"))
        assertEquals(String.format(app().getString(R.string.wil_je_NAAM_uittekenen_als_kok), "Bram"),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        positive()
        p.waitFor("kok out") { !p.dag.kokIngetekend }
        // Once the kok is out, the first entry offers signing in as kok again.
        assertEquals(Pair(app().getString(R.string.intekenen_als_kok), R.drawable.ic_action_kp_kok), p.meer()[0])
    }

    /**
     * Builds a minimal day that Bram cooks and eats. extra is appended inside the object, so it
     * must start with a comma. Tests pass kok or eters again in extra to replace these defaults.
     */
    private fun dagJson(kpid: Int, o: Int, extra: String = "") = JSONObject(
        """{"kpid":"$kpid","kpnaam":"x","datum":"${datum(o)}","momentid":"1","kok":"Bram","eters":["Bram"]$extra}""")

    private fun show(p: Page, json: JSONObject): List<Pair<String, Int>> {
        // Bypasses the server: the day's data is replaced locally and the fragment is redrawn
        // before "Meer" is read and closed.
        p.dag.setData(json)
        p.fragment.onKPUpdate()
        val m = p.meer()
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        return m
    }

    @Test
    fun meerMenuOffersWhatTheDayAllows() {
        loggedIn("Chris", "chris123") // no kooksysteem rights
        fun s(id: Int) = app().getString(id)
        val log = Pair(s(R.string.bekijkLogboek), R.drawable.ic_action_kp_logboek)
        val saldos = Pair(s(R.string.bekijkSaldos), R.drawable.ic_action_kp_saldo)
        // not eating, no rights: only the log, and the balances on KP 3
        assertEquals(listOf(log, saldos), show(open(3, 1), dagJson(3, 1)))
        assertEquals(listOf(log), show(open(1, 1), dagJson(1, 1)))
        // eating: kok in, close (before 14:00 of that day), amount, ETA, add a comment (others' comments don't count)
        assertEquals(listOf(Pair(s(R.string.intekenen_als_kok), R.drawable.ic_action_kp_kok),
            Pair(s(R.string.moment_sluiten), R.drawable.ic_action_kp_sluiten),
            Pair(s(R.string.bedrag_invullen), R.drawable.ic_action_kp_bedrag),
            Pair(s(R.string.ETA_invullen), R.drawable.ic_action_kp_eta),
            Pair(s(R.string.commentaar_toevoegen), R.drawable.ic_action_kp_commentaar), log, saldos),
            show(open(3, 1), dagJson(3, 1, ""","ingetekend":true,"commentaren":[{"naam":"Bram","commentaar":"a"}]""")))
        // closed day ahead: reopen
        assertTrue(show(open(3, 4), dagJson(3, 4, ""","ingetekend":true,"gesloten":true"""))
            .contains(Pair(s(R.string.moment_heropenen), R.drawable.ic_action_kp_openen)))
        // yesterday: past 14:00, so neither close nor reopen; own kok, amount and ETA show their values; own comment
        assertEquals(listOf(Pair(s(R.string.uittekenen_als_kok), R.drawable.ic_action_kp_kok),
            Pair(String.format(s(R.string.bedrag_BEDRAG_aanpassen), "12.00"), R.drawable.ic_action_kp_bedrag),
            Pair(String.format(s(R.string.ETA_ETA_aanpassen), "18:30"), R.drawable.ic_action_kp_eta),
            Pair(s(R.string.commentaar_aanpassen), R.drawable.ic_action_kp_commentaar_edit),
            Pair(s(R.string.commentaar_verwijderen), R.drawable.ic_action_kp_commentaar_delete), log),
            show(open(1, -1), dagJson(1, -1, ""","kok":"Chris","kokingetekend":true,"ingetekend":true,"gesloten":true,""" +
                """"bedrag":"12.00","tijd":"18:30:00","commentaren":[{"naam":"Chris","commentaar":"b"}]""")))
        // today: close only before 14:00
        val voor14 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 14
        // The close entry depends on the time the test runs. The expectation is computed from the
        // current hour, so the test holds both before and after 14:00.
        assertEquals(voor14, show(open(1, 0), dagJson(1, 0, ""","ingetekend":true"""))
            .contains(Pair(s(R.string.moment_sluiten), R.drawable.ic_action_kp_sluiten)))
    }

    @Test
    fun aDayWithAStatusShowsOnlyThat() {
        loggedIn()
        // Any six consecutive days hold a Saturday or Sunday, so first always finds an offset.
        val o = (-1..4).first { // KP 1 has no meal on Saturday and Sunday
            val c = Calendar.getInstance()
            c.add(Calendar.DATE, it)
            c.get(Calendar.DAY_OF_WEEK) in listOf(Calendar.SATURDAY, Calendar.SUNDAY)
        }
        val p = open(1, o)
        // the page showed a meal before (e.g. before midnight); the server's status replaces all of it
        p.dag.setData(dagJson(1, o, ""","reservekok":"Chris","afwasser1":"Daan","afwasser2":"Eva","reserveafwasser":"Anne",""" +
            """"ingetekend":true,"tijd":"18:00:00","commentaarString":"Bram: x","gesloten":true"""))
        p.fragment.onKPUpdate()
        // The local data shows first: the ETA, the reserves in brackets, the washers joined with
        // "&", and the reserve washer in bold.
        assertEquals("18:00", p.text(R.id.etaLabel))
        assertEquals(listOf("(Chris)", "Daan & Eva", "(Anne)"), listOf(p.text(R.id.reservekokLabel), p.text(R.id.afwassersLabel), p.text(R.id.reserveafwasserskokLabel)))
        assertTrue(bold(p.root.findViewById<TextView>(R.id.reserveafwasserskokLabel).text))
        app().reloadKP(o, 1)
        // After the reload, the server's status text replaces the kok label.
        p.waitFor("status") { p.text(R.id.kokLabel) == "Geen KP" }
        // Every other field of the meal must be cleared, not left from the earlier data.
        for (id in listOf(R.id.kokTitelLabel, R.id.reservekokLabel, R.id.etersLabel, R.id.etersTitelLabel, R.id.afwassersLabel,
                R.id.afwassersTitelLabel, R.id.reserveafwasserskokLabel, R.id.etaLabel, R.id.ingetekendLabel, R.id.geslotenLabel, R.id.commentaarTextView))
            assertEquals("view $id", "", p.text(id))
        assertEquals(View.GONE, p.root.findViewById<View>(R.id.ingetekendIcon).visibility)
        // A day with a status offers only the log in "Meer".
        assertEquals(listOf(app().getString(R.string.bekijkLogboek)), p.meer().map { it.first })
    }

    @Test
    fun aChangeReloadsTheOtherDaysAndRefreshReloadsTheVisibleDay() {
        loggedIn()
        val o = kp1Dag()
        // A fake eater on another plan's day is used to show that a change reloads other days too.
        val other = app().getKP(2).getDagByVolgnummer(-1)
        other.setData(dagJson(2, -1, ""","eters":["Zed"]"""))
        app().updateKP(Telbevel.KPActie.INTEKENEN, false, app().getKP(1).getDagByVolgnummer(o))
        // updatedDag holds the changed offset while the other days reload, and is null afterwards.
        assertEquals(o, app().updatedDag)
        waitUntil("other days") { app().updatedDag == null && "Zed" !in other.eters && app().getKpState() == DataState.LOADED }
        // refresh (the menu's refresh button) reloads the day on the page, also after a recreation
        // (a turned screen), which brings the pages back without getItem
        val c = open<KPViewer>(Intent(app(), KPViewer::class.java).putExtra("kpid", 1))
        page(c.get(), o)
        // After recreate, the pages come back from saved state. Refresh must still find the
        // current day.
        val p = page(c.recreate().get(), o)
        p.dag.setData(dagJson(1, o, ""","eters":["Zed"]"""))
        p.fragment.onKPUpdate()
        assertEquals("Zed", p.text(R.id.etersLabel))
        val refresh = ArrayList<View>()
        // The refresh button is found by its content description. Exactly one ImageView must
        // match.
        p.viewer.window.decorView.findViewsWithText(refresh, app().getString(R.string.refresh), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        refresh.single { it is android.widget.ImageView }.performClick()
        p.waitFor("refresh") { p.text(R.id.etersLabel) == "Anne" }
    }

    @Test
    fun myKPShowsTheKPOfTheSettingAndKP3OnTheWeekend() {
        loggedIn()
        // The user's own plan is set to KP 2 before the viewer reads getMijnKPID().
        app().getSharedPreferences(Telbevel.INSTELLINGEN, Context.MODE_PRIVATE).edit().putInt("MijnKPid", 2).commit()
        val viewer = open<KPViewer>(Intent(app(), KPViewer::class.java)
            .putExtra("kpid", app().getMijnKPID()).putExtra("persoonlijk", true)).get()
        assertEquals(app().getString(R.string.mijn_KP), viewer.supportActionBar!!.title)
        for (o in -1..4) {
            val p = page(viewer, o)
            // On weekend days the personal viewer shows KP 3 instead of the chosen plan.
            val kp = if (weekend(o)) 3 else 2
            assertEquals("day $o", kp, p.fragment.kpID)
            assertEquals(app().getKPNaam(kp), p.text(R.id.kpNaamLabel))
        }
    }

    @Test
    fun kpLogShowsTheDayWithHeadersAndBoldClosings() {
        loggedIn()
        val o = kp1Dag()
        val p = open(1, o)
        p.click(R.id.intekenButton)
        p.waitFor("signed in") { p.dag.ingetekend }
        p.kies(app().getString(R.string.moment_sluiten))
        p.waitFor("closed") { p.dag.gesloten }
        p.kies(app().getString(R.string.bekijkLogboek))
        // Choosing the log starts KPLogboekActivity. That intent is opened by hand.
        val intent = shadowOf(p.viewer).nextStartedActivity
        assertEquals(KPLogboekActivity::class.java.name, intent.component!!.className)
        val log = open<KPLogboekActivity>(intent).get()
        val rv = log.findViewById<RecyclerView>(R.id.logboekRecyclerView)
        waitUntil("log") { rv.visibility == View.VISIBLE && rv.adapter!!.itemCount == 2 }
        val r = rows(rv)
        // Rows are newest first. The closing comes first, under the upper-case "today" header, and
        // is bold.
        assertEquals(app().getString(R.string.vandaag).uppercase(), r[0].findViewById<TextView>(R.id.header).text.toString())
        assertEquals("Anne heeft het moment gesloten", r[0].findViewById<TextView>(R.id.actietextview).text.toString())
        assertTrue(bold(r[0].findViewById<TextView>(R.id.actietextview).text))
        // The sign-in row has the same date, so it gets no header card, and it is not bold.
        assertEquals(View.GONE, r[1].findViewById<View>(R.id.headerCard).visibility)
        assertTrue(!bold(r[1].findViewById<TextView>(R.id.actietextview).text))
        // a day without actions says so; while it loads, the spinner shows
        val leeg = open<KPLogboekActivity>(Intent(app(), KPLogboekActivity::class.java).putExtra("kpid", 2).putExtra("kpdag", datum(o))).get()
        waitUntil("empty") { leeg.findViewById<View>(R.id.lijstLeegTextView).visibility == View.VISIBLE }
        // A refresh hides the empty text and shows the spinner at once, before the data returns.
        leeg.onRefreshButtonClick()
        assertEquals(View.VISIBLE, leeg.findViewById<View>(R.id.progress).visibility)
        assertEquals(View.GONE, leeg.findViewById<View>(R.id.lijstLeegTextView).visibility)
        waitUntil("empty again") { leeg.findViewById<View>(R.id.lijstLeegTextView).visibility == View.VISIBLE }
    }

    @Test
    fun balancesOfKP3ShowWithTheOwnRowBold() {
        loggedIn()
        val p = open(3, 0)
        val d = p.saldos().dialog!!
        val list = d.findViewById<RecyclerView>(R.id.saldosRecyclerView)
        val r = rows(list)
        assertEquals(listOf("Anne", "Bram", "Chris", "Daan", "testuser"), r.map { it.findViewById<TextView>(R.id.naamTextView).text.toString() })
        // Balances are whole numbers of hundredths: -350 reads as -3.50.
        assertEquals("-350", r[0].findViewById<TextView>(R.id.saldosTextView).text.toString())
        // Only the logged-in user's row, Anne, is bold.
        assertEquals(listOf(true, false, false, false, false), r.map { it.findViewById<TextView>(R.id.naamTextView).typeface?.style == Typeface.BOLD })
        // while they load again, the spinner shows
        app().loadSaldos(3)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.progress).visibility)
        waitUntil("saldos again") { list.visibility == View.VISIBLE }
    }

    @Test
    fun anAmountSetOnTheKPPageMovesTheBalances() {
        loggedIn("Bram", "bram123")
        val o = listOf(2, 3, 4, -1).first { weekend(it) } // a KP 3 day that the seed leaves empty
        app().updateKP(Telbevel.KPActie.INTEKENEN, true, app().getKP(3).getDagByVolgnummer(o))
        waitUntil("Bram kok", 30000) { app().getKP(3).getDagByVolgnummer(o).kokIngetekend && app().getKpState() == DataState.LOADED }
        switchTo("Anne", "anne123")
        waitUntil("data") { !app().isActive }
        val p = open(3, o)
        fun saldos(): Map<String, Int> {
            val f = p.saldos()
            // Maps each name to its balance in hundredths.
            val s = rows(f.dialog!!.findViewById(R.id.saldosRecyclerView)).associate { it.findViewById<TextView>(R.id.naamTextView).text.toString() to
                it.findViewById<TextView>(R.id.saldosTextView).text.toString().toInt() }
            f.dismiss()
            return s
        }
        val voor = saldos()
        // Anne and her guest eat: 24.00 is 12.00 a meal, and the kok gets all of it
        p.signInWithGuest()
        p.kies(app().getString(R.string.bedrag_invullen))
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText(".")
        positive() // no amount: asked again
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText("24")
        // The first positive enters 24, and the second confirms the per-eater split.
        positive()
        positive()
        p.waitFor("bedrag") { p.dag.bedrag == "24.00" }
        val na = saldos()
        // 24.00 is 2400 hundredths. Bram, the kok, gains all of it, and Anne, paying for herself
        // and her guest, loses the same.
        assertEquals(voor["Bram"]!! + 2400, na["Bram"])
        assertEquals(voor["Anne"]!! - 2400, na["Anne"])
    }

    private fun parseLog(vararg items: Pair<Int, String>): List<String?> {
        // Each fake log item holds only an action, a "date time" timestamp, a dns value and
        // gesloten set to false.
        val a = JSONArray(items.map { (o, tijd) ->
            JSONObject().put("actie", "a").put("timestamp", datum(o) + " " + tijd).put("dns", "x").put("gesloten", false)
        })
        // parseKPLogboek is private, so it is called by reflection on the app. Only the headers of
        // the resulting kpLogboekItems are returned, with null for rows that have none.
        Telbevel::class.java.getDeclaredMethod("parseKPLogboek", JSONArray::class.java).apply { isAccessible = true }.invoke(app(), a)
        return app().kpLogboekItems.map { if (it.hasHeader()) it.header else null }
    }

    @Test
    fun logHeadersMarkEachNewDate() {
        fun up(id: Int) = app().getString(id).uppercase()
        // A header appears only when the date changes. Today and yesterday get their own words,
        // the recent -2 gets its weekday name, and -10 gets the date itself. The time of day plays
        // no part: 00:00:00 still counts as today.
        assertEquals(listOf(up(R.string.vandaag), null, up(R.string.gisteren), weekdag(-2).uppercase(), null, datum(-10)),
            parseLog(0 to "00:00:00", 0 to "00:00:00", -1 to "15:00:00", -2 to "15:00:00", -2 to "10:00:00", -10 to "15:00:00"))
        // A second parse rebuilds the list, so its first item gets a header again. -3 still shows
        // a weekday name.
        assertEquals(listOf(up(R.string.gisteren), weekdag(-3).uppercase()), parseLog(-1 to "09:00:00", -3 to "09:00:00"))
        assertFalse(app().isLogboekGeladenMaarLeeg)
        assertEquals(emptyList<String?>(), parseLog())
        // The loaded-but-empty flag is false after parses that yield items and turns true only
        // after an empty one.
        assertTrue(app().isLogboekGeladenMaarLeeg)
    }
}
