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
import java.util.Calendar
import nl.telbevel.model.KPDag
import org.junit.Assert.assertEquals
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
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, it)
        c.get(Calendar.DAY_OF_WEEK) in Calendar.MONDAY..Calendar.FRIDAY
    }

    private class Page(val viewer: KPViewer, val fragment: KPViewer.KPDagViewFragment) {
        val root: View get() = fragment.requireView()
        fun text(id: Int) = root.findViewById<TextView>(id).text.toString()
        fun click(id: Int) { root.findViewById<View>(id).performClick(); shadowOf(android.os.Looper.getMainLooper()).idle() }
        val dag: KPDag get() = app().getKP(fragment.kpID).getDagByVolgnummer(fragment.volgnummer)

        /** Opens "Meer" and returns its entries (text and icon) as the dialog lists them. */
        fun meer(): List<Pair<String, Int>> {
            click(R.id.meerButton)
            val d = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            val a = d.listView.adapter
            return (0 until a.count).map { i ->
                val tv = a.getView(i, null, d.listView).findViewById<TextView>(android.R.id.text1)
                Pair(tv.text.toString(), shadowOf(tv.compoundDrawables[0]).createdFromResId)
            }
        }

        fun kies(tekst: String) {
            val entries = meer()
            val i = entries.indexOfFirst { it.first == tekst }
            assertTrue("$tekst in $entries", i >= 0)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }

        fun waitFor(what: String, condition: () -> Boolean) = waitUntil(what) { fragment.isResumed && condition() }
    }

    private fun open(kpid: Int, volgnummer: Int, persoonlijk: Boolean = false): Page {
        val intent = Intent(app(), KPViewer::class.java).putExtra("kpid", kpid).putExtra("persoonlijk", persoonlijk)
        val viewer = open<KPViewer>(intent).get()
        viewer.findViewById<ViewPager>(R.id.pager).currentItem = volgnummer + 1
        var f: KPViewer.KPDagViewFragment? = null
        waitUntil("page $volgnummer") {
            f = viewer.supportFragmentManager.fragments.filterIsInstance<KPViewer.KPDagViewFragment>()
                .firstOrNull { it.volgnummer == volgnummer && it.isResumed }
            f != null
        }
        return Page(viewer, f!!)
    }

    private fun positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun signInGuestAndOutChangeTheDayOnTheServer() {
        loggedIn()
        val o = kp1Dag()
        val p = open(1, o)
        assertEquals(app().getString(R.string.je_bent_niet_ingetekend), p.text(R.id.ingetekendLabel))
        p.click(R.id.intekenButton)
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
        assertEquals(app().getString(R.string.momentGeslotenVraag), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        positive()
        p.waitFor("guest out") { p.text(R.id.etersLabel) == "Anne" }
        // a second app call sees what the server holds
        app().reloadKP(o, 1)
        waitUntil("reload") { !app().isActive && p.dag.eters == listOf("Anne") && p.dag.gesloten }
    }

    @Test
    fun meerMenuActionsGoToTheServer() {
        loggedIn()
        val o = kp1Dag()
        val p = open(1, o)
        p.click(R.id.intekenButton)
        p.waitFor("signed in") { p.dag.ingetekend }
        p.click(R.id.intekenButton)
        p.waitFor("guest") { p.dag.eters.size == 2 }
        p.kies(app().getString(R.string.intekenen_als_kok))
        p.waitFor("kok") { p.dag.kokIngetekend }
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
        p.waitFor("bedrag") { p.dag.bedrag == "30.00" }
        // ETA
        p.kies(app().getString(R.string.ETA_invullen))
        val tp = ShadowDialog.getLatestDialog() as TimePickerDialog
        tp.updateTime(19, 5)
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        p.waitFor("eta") { p.text(R.id.etaLabel) == "19:05" }
        // comment add, then edit and delete are offered
        p.kies(app().getString(R.string.commentaar_toevoegen))
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText("Lekker")
        positive()
        p.waitFor("comment") { p.text(R.id.commentaarTextView) == "Anne: Lekker" }
        val entries = p.meer()
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        assertTrue(entries.contains(Pair(String.format(app().getString(R.string.bedrag_BEDRAG_aanpassen), "30.00"), R.drawable.ic_action_kp_bedrag)))
        assertTrue(entries.contains(Pair(app().getString(R.string.commentaar_aanpassen), R.drawable.ic_action_kp_commentaar_edit)))
        p.kies(app().getString(R.string.commentaar_verwijderen))
        positive()
        p.waitFor("comment gone") { p.text(R.id.commentaarTextView) == "" }
    }
}
