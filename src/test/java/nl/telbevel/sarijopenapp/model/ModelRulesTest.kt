/*
 * Checks model rules without the server. Cache entries are stored with a sibling "_time" key, and
 * age backdates it to test each type's freshness limit and the five-second almost-outdated window.
 * KP days are cached per date and KP id, expire after thirty seconds, and initialize drops those
 * before yesterday. KP days read the server's fields, and a KP counts as loaded only once it holds
 * all six days from yesterday on. HttpRequest keeps parameter order and form-encodes only the
 * values.
 */
package nl.telbevel.sarijopenapp.model

import android.content.Context
import java.util.Calendar
import java.util.Date
import nl.telbevel.model.Cache
import nl.telbevel.model.Cache.CacheDataType
import nl.telbevel.model.HttpRequest
import nl.telbevel.model.KP
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    /**
     * The application context's shared preferences back both the cache and the age helper.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val cache = Cache(context)

    /**
     * Formats today plus offset days with KP.kpSDF, the same format used in the cache keys and the
     * "datum" field.
     */
    private fun datum(offset: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_YEAR, offset)
        return KP.kpSDF.format(c.time)
    }

    /** Lets a stored entry look [ageMs] old. */
    private fun age(prefs: String, key: String, ageMs: Long) {
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
            .putString(key + "_time", (Date().time - ageMs).toString()).commit()
    }

    @Test
    fun listsAreAlmostOutdatedFiveSecondsBeforeTheyAreOutdated() {
        // Each list type's freshness limit: five minutes for the beer log, an hour for groceries
        // and quotes, a day for the rest.
        val minute = 60 * 1000L
        val limits = mapOf(
            CacheDataType.BIERLOGBOEK to 5 * minute,
            CacheDataType.BOODSCHAPPEN to 60 * minute, CacheDataType.CITATEN to 60 * minute,
            CacheDataType.BIERDRINKERS to 24 * 60 * minute, CacheDataType.BEWONERS to 24 * 60 * minute,
            CacheDataType.MENUITEMS to 24 * 60 * minute, CacheDataType.BIEREN to 24 * 60 * minute)
        for ((type, limit) in limits) {
            // An entry that was never stored counts as both outdated and almost outdated.
            assertTrue("$type never stored", cache.isOutdated(type) && cache.isAlmostOutdated(type))
            cache.updateCache(type, "[]")
            assertEquals("[]", cache.getCache(type))
            assertFalse("$type fresh", cache.isOutdated(type) || cache.isAlmostOutdated(type))
            // Eight seconds before the limit, the entry is still fresh.
            age("CACHE", type.name, limit - 8000)
            assertFalse("$type 8 s before", cache.isOutdated(type) || cache.isAlmostOutdated(type))
            age("CACHE", type.name, limit - 2000)
            // Two seconds before the limit, it is almost outdated but not outdated, which puts the
            // window within five seconds of the limit.
            assertTrue("$type 2 s before", !cache.isOutdated(type) && cache.isAlmostOutdated(type))
            age("CACHE", type.name, limit + 2000)
            assertTrue("$type 2 s after", cache.isOutdated(type) && cache.isAlmostOutdated(type))
        }
    }

    @Test
    fun kpDaysAreKeptByDateAndOutdatedAfterThirtySeconds() {
        // A KP 2 day dated tomorrow, offset 1.
        val morgen = JSONObject("""{"kpid":"2","kpnaam":"KP 2","datum":"${datum(1)}","eters":["Anne"]}""")
        cache.updateKPDag(2, morgen)
        assertTrue(cache.hasKPDag(2, 1))
        // Lookups are by KP id and day offset, so today for KP 2 and tomorrow for KP 1 both miss.
        assertFalse(cache.hasKPDag(2, 0) || cache.hasKPDag(1, 1))
        assertEquals(morgen.toString(), cache.getKPDag(2, 1))
        assertTrue("no entry", cache.isKPDagOutdated(2, 0) && cache.isKPDagAlmostOutdated(2, 0))
        assertFalse(cache.isKPDagOutdated(2, 1) || cache.isKPDagAlmostOutdated(2, 1))
        // The key is the date, a colon, then the KP id; 22 s old is fresh, 27 s old is almost
        // outdated, and 32 s old is past the 30 s limit.
        age("KPCACHE", datum(1) + ":2", 22_000)
        assertFalse(cache.isKPDagOutdated(2, 1) || cache.isKPDagAlmostOutdated(2, 1))
        age("KPCACHE", datum(1) + ":2", 27_000)
        assertTrue(!cache.isKPDagOutdated(2, 1) && cache.isKPDagAlmostOutdated(2, 1))
        age("KPCACHE", datum(1) + ":2", 32_000)
        assertTrue(cache.isKPDagOutdated(2, 1) && cache.isKPDagAlmostOutdated(2, 1))
    }

    @Test
    fun initializeDropsKPDaysBeforeYesterday() {
        // Stores KP 1 days for three days ago through today.
        for (d in -3..0) cache.updateKPDag(1, JSONObject("""{"kpid":"1","datum":"${datum(d)}"}"""))
        cache.initialize()
        // Days -3 and -2 are dropped; yesterday and today stay.
        assertEquals(listOf(false, false, true, true), (-3..0).map { cache.hasKPDag(1, it) })
        val keys = context.getSharedPreferences("KPCACHE", Context.MODE_PRIVATE).all.keys
        // Each remaining day keeps exactly its entry and its "_time" key.
        assertEquals(setOf("${datum(-1)}:1", "${datum(-1)}:1_time", "${datum(0)}:1", "${datum(0)}:1_time"), keys)
    }

    @Test
    fun aKPDayReadsTheServersFieldsAndADayWithoutAMealOnlyItsStatus() {
        // Volgnummer 0 is today.
        val dag = KP(1, "KP 1").getDagByVolgnummer(0)
        dag.setData(JSONObject("""{"kpid":"1","kpnaam":"KP 1","datum":"${datum(0)}","momentid":"4711",
            "kok":"Anne","reservekok":"Chris","kokingetekend":true,"afwasser1":"Daan","afwasser2":null,
            "reserveafwasser":"Bram","eters":["Anne","Bram","Bram","Chris"],"ingetekend":true,"gesloten":true,
            "commentaarString":"Bram: gast","commentaren":[{"naam":"Bram","commentaar":"gast"}],"bedrag":null,"tijd":"18:00:00"}"""))
        assertTrue(dag.isGeladen)
        assertEquals(4711, dag.momentID)
        // A null afwasser2 is read as an empty string.
        assertEquals(listOf("Anne", "Chris", true, "Daan", "", "Bram"),
            listOf(dag.kok, dag.reservekok, dag.kokIngetekend, dag.afwasser1, dag.afwasser2, dag.reserveAfwasser))
        // Names are sorted into a list where adjacent duplicates merge with a count: Bram twice
        // becomes "Bram(2x)".
        assertEquals("Anne, Bram(2x), Chris", dag.etersAsString)
        assertTrue(dag.ingetekend && dag.gesloten)
        assertEquals("gast", dag.commentaren.single().commentaar)
        assertNull(dag.bedrag)
        assertEquals("18:00:00", dag.eta)
        assertEquals(1, dag.kpID)

        dag.setData(JSONObject("""{"kpid":"1","kpnaam":"KP 1","datum":"${datum(0)}","status":"Geen KP","kok":"Bram","ingetekend":true}"""))
        assertEquals("Geen KP", dag.status)
        // With a status, the meal fields are reset even when given: kok is empty and ingetekend
        // false.
        assertEquals(listOf("", false, 0, null, 0), listOf(dag.kok, dag.ingetekend, dag.eters.size, dag.eta, dag.commentaren.size))
        assertEquals(datum(0), dag.datumString)

        // only neighbours merge; a field that does not parse ends the reading, the day still counts as loaded
        dag.setData(JSONObject("""{"datum":"${datum(0)}","eters":["A","B","A"],"momentid":"x","gesloten":true,"bedrag":"12.40"}"""))
        // The two A's are not adjacent, so they are listed separately.
        assertEquals("A, B, A", dag.etersAsString)
        // gesloten and bedrag are given, yet they end up false and null after the unparsable
        // momentid.
        assertTrue(dag.isGeladen && !dag.gesloten && dag.bedrag == null)
    }

    @Test
    fun aKPPutsEachDayOnItsDateAndIsLoadedOnlyWithAllSix() {
        val kp = KP(3, "Weekend KP")
        // Dates five days ahead and two days back fall outside yesterday through four days ahead,
        // so they are ignored.
        kp.addData(JSONObject("""{"kpid":"3","datum":"${datum(5)}","kok":"Te laat"}"""))
        kp.addData(JSONObject("""{"kpid":"3","datum":"${datum(-2)}","kok":"Te vroeg"}"""))
        // Adds the six days from four days ahead back to yesterday; the KP is not loaded until the
        // last one arrives.
        for (d in 4 downTo -1) {
            assertFalse(kp.isGeladen)
            kp.addData(JSONObject("""{"kpid":"3","datum":"${datum(d)}","kok":"Kok $d"}"""))
        }
        assertTrue(kp.isGeladen)
        // getDagByVolgnummer(-1) is yesterday's day.
        assertEquals((-1..4).map { "Kok $it" }, (-1..4).map { kp.getDagByVolgnummer(it).kok })
        assertEquals((-1..4).map { datum(it) }, (-1..4).map { kp.getDagByVolgnummer(it).datumString })
    }

    @Test
    fun requestParametersKeepTheirOrderAndOnlyTheValuesAreEncoded() {
        val r = HttpRequest("https://house-server.example/flatpage/webservices/login.json.php")
        // With no parameters, the string is empty.
        assertEquals("", r.getParamString())
        r.addParam("bewonernaam", "Zoë & Co")
        r.addParam("os", "target:android_6.0 android:15")
        r.addParam("stats", "KP1:3|Bier:1")
        // Names and "=" and "&" are left as they are; the values are form-encoded, with space as
        // "+", "&" as %26, ":" as %3A, "|" as %7C and "ë" as its UTF-8 bytes.
        assertEquals("bewonernaam=Zo%C3%AB+%26+Co&os=target%3Aandroid_6.0+android%3A15&stats=KP1%3A3%7CBier%3A1", r.getParamString())
    }
}
