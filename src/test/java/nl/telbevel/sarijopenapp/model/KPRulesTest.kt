package nl.telbevel.sarijopenapp.model

import java.util.Calendar
import nl.telbevel.model.KP
import nl.telbevel.model.KPDag
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KPRulesTest {

    private fun datum(o: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, o)
        return KP.kpSDF.format(c.time)
    }

    private fun dag(vararg eters: String): KPDag {
        val d = KPDag(KP(1, "KP 1"), 0)
        d.setData(JSONObject().put("datum", datum(0)).put("eters", org.json.JSONArray(eters.toList())))
        return d
    }

    @Test
    fun guestsCountNextToTheirHostInTheEatersString() {
        assertEquals("", dag().etersAsString)
        assertEquals("Anne(2x), Bram", dag("Anne", "Anne", "Bram").etersAsString)
        assertEquals("Anne, Bram(3x)", dag("Anne", "Bram", "Bram", "Bram").etersAsString)
        assertEquals("Anne, Bram, Anne", dag("Anne", "Bram", "Anne").etersAsString)
    }

    @Test
    fun aDayWithAStatusDropsTheMealOfAnEarlierLoad() {
        val d = KPDag(KP(1, "KP 1"), 0)
        d.setData(JSONObject("""{"datum":"${datum(0)}","momentid":"7","kok":"Anne","kokingetekend":true,"eters":["Anne"],
            "ingetekend":true,"gesloten":true,"bedrag":"3.00","tijd":"18:00:00","commentaren":[{"naam":"Anne","commentaar":"x"}]}"""))
        assertEquals("3.00", d.bedrag)
        d.setData(JSONObject("""{"datum":"${datum(0)}","status":"Geen KP"}"""))
        assertEquals("Geen KP", d.status)
        assertTrue(d.isGeladen)
        assertEquals("", d.kok)
        assertTrue(d.eters.isEmpty() && d.commentaren.isEmpty())
        assertFalse(d.ingetekend || d.kokIngetekend || d.gesloten)
        assertNull(d.bedrag)
        assertNull(d.eta)
        // a JSON null amount stays null
        d.setData(JSONObject().put("datum", datum(0)).put("bedrag", JSONObject.NULL))
        assertNull(d.bedrag)
        assertNull(d.status)
    }

    @Test
    fun aDayLandsOnItsOffsetAndDatesOutsideTheSixDaysAreDropped() {
        val kp = KP(2, "KP 2")
        for (o in -1..4) kp.addData(JSONObject().put("datum", datum(o)).put("kok", "K$o"))
        assertTrue(kp.isGeladen)
        assertEquals((-1..4).map { "K$it" }, (-1..4).map { kp.getDagByVolgnummer(it).kok })
        kp.addData(JSONObject().put("datum", datum(5)).put("kok", "later"))
        kp.addData(JSONObject().put("datum", datum(-2)).put("kok", "eerder"))
        assertEquals((-1..4).map { "K$it" }, (-1..4).map { kp.getDagByVolgnummer(it).kok })
        assertFalse(KP(3, "").isGeladen)
    }
}
