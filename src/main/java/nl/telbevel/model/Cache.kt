/*
 * Stores JSON strings in two private SharedPreferences files: CACHE holds one payload per
 * CacheDataType, and KPCACHE holds per-day KP data keyed by date and KP id. Each write also saves
 * a millisecond timestamp under the same key plus "_time", and the outdated checks compare that
 * timestamp with the current clock. Call initialize first so that old KPCACHE days are pruned. The
 * getters return null when nothing was stored.
 */
package nl.telbevel.model

import android.content.Context
import android.util.Log
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class Cache(private val context: Context) {

    enum class CacheDataType {
        BIERDRINKERS,
        BIERLOGBOEK,
        CITATEN,
        BEWONERS,
        MENUITEMS,
        BOODSCHAPPEN,
        BIEREN;

    }

    fun initialize() {
        cleanupKPCache()
    }

    /**
     * Turns true 5 seconds before isOutdated would. For example, BIERLOGBOEK counts as almost
     * outdated once 300000 - 5000 = 295000 ms have passed since the last updateCache.
     */
    fun isAlmostOutdated(cache: CacheDataType): Boolean {
        val sp = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE)
        // Timestamps are stored as strings; a missing one defaults to "0", which is treated as
        // outdated.
        val timeInMs = sp.getString(cache.name + "_time", "0")!!.toLong()
        if (timeInMs == 0L) {
            return true
        }
        val delta = Date().time - timeInMs
        return when (cache) {
            Cache.CacheDataType.BIERDRINKERS //24 uur
            -> delta > 1000 * 60 * 60 * 24 - almostOutdatedInterval
            Cache.CacheDataType.BIERLOGBOEK //5 minuten
            -> delta > 1000 * 60 * 5 - 1 * almostOutdatedInterval
            Cache.CacheDataType.CITATEN //1 uur
            -> delta > 1000 * 60 * 60 - 1 * almostOutdatedInterval
            Cache.CacheDataType.BEWONERS //24 uur
            -> delta > 1000 * 60 * 60 * 24 - almostOutdatedInterval
            Cache.CacheDataType.MENUITEMS //24 uur
            -> delta > 1000 * 60 * 60 * 24 - almostOutdatedInterval
            Cache.CacheDataType.BOODSCHAPPEN //1 uur
            -> delta > 1000 * 60 * 60 - 1 * almostOutdatedInterval
            Cache.CacheDataType.BIEREN -> delta > 1000 * 60 * 60 * 24 - almostOutdatedInterval
        }
    }

    /**
     * Same checks without the 5-second margin: 24 hours for BIERDRINKERS, BEWONERS, MENUITEMS and
     * BIEREN, one hour for CITATEN and BOODSCHAPPEN, and five minutes for BIERLOGBOEK.
     */
    fun isOutdated(cache: CacheDataType): Boolean {
        val sp = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE)
        val timeInMs = sp.getString(cache.name + "_time", "0")!!.toLong()
        if (timeInMs == 0L) {
            return true
        }
        val delta = Date().time - timeInMs
        return when (cache) {
            Cache.CacheDataType.BIERDRINKERS //24 uur
            -> delta > 1000 * 60 * 60 * 24
            Cache.CacheDataType.BIERLOGBOEK //5 minuten
            -> delta > 1000 * 60 * 5
            Cache.CacheDataType.CITATEN //1 uur
            -> delta > 1000 * 60 * 60
            Cache.CacheDataType.BEWONERS //24 uur
            -> delta > 1000 * 60 * 60 * 24
            Cache.CacheDataType.MENUITEMS //24 uur
            -> delta > 1000 * 60 * 60 * 24
            Cache.CacheDataType.BOODSCHAPPEN //1 uur
            -> delta > 1000 * 60 * 60
            Cache.CacheDataType.BIEREN //24 uur
            -> delta > 1000 * 60 * 60 * 24
        }
    }

    /**
     * Writes the payload and its timestamp in one asynchronous apply, so both keys change together
     * and the data's age restarts from now.
     */
    fun updateCache(cache: CacheDataType, data: String) {
        val sp = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(cache.name, data)
        editor.putString(cache.name + "_time", Date().time.toString())
        editor.apply()
    }

    fun getCache(cache: CacheDataType): String? {
        val sp = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE)
        return sp.getString(cache.name, null)
    }

    /**
     * Stores one KP day under the JSON's own datum, a colon and kpID; if datum is missing, the
     * JSONException is logged and nothing is written.
     */
    fun updateKPDag(kpID: Int, jo: JSONObject) {
        try {
            val sp = context.getSharedPreferences("KPCACHE", Context.MODE_PRIVATE)
            val name = jo.getString("datum") + ":" + kpID
            val editor = sp.edit()
            editor.putString(name, jo.toString())
            editor.putString(name + "_time", Date().time.toString())
            editor.apply()
        } catch (e: JSONException) {
            Log.e("STOREKPCACHE", e.toString())
        }

    }

    /**
     * Turns a day offset into the KPCACHE date prefix (0 is today, -1 yesterday, 1 tomorrow) using
     * KP.kpSDF, so lookups only find entries whose datum has the same yyyy-MM-dd form.
     */
    private fun volgnummerToDateString(volgnummer: Int): String {
        val dag = Calendar.getInstance()
        dag.add(Calendar.DAY_OF_YEAR, volgnummer)
        return (KP.kpSDF.format(dag.time))
    }

    fun hasKPDag(kpID: Int, volgnummer: Int): Boolean {
        val sp = context.getSharedPreferences("KPCACHE", Context.MODE_PRIVATE)
        val name = volgnummerToDateString(volgnummer) + ":" + kpID
        return sp.contains(name)
    }

    /**
     * A missing entry or timestamp counts as almost outdated. The window is KPD_OUTDATED_TIME
     * minus the margin: 30000 - 5000 = 25000 ms.
     */
    fun isKPDagAlmostOutdated(kpID: Int, volgnummer: Int): Boolean {
        val sp = context.getSharedPreferences("KPCACHE", Context.MODE_PRIVATE)
        val name = volgnummerToDateString(volgnummer) + ":" + kpID
        if (!sp.contains(name) || !sp.contains(name + "_time")) {
            return true
        }
        val timeInMs = sp.getString(name + "_time", "0")!!.toLong()
        return Date().time - timeInMs > KPD_OUTDATED_TIME - almostOutdatedInterval
    }

    /**
     * True when the day is absent or its timestamp is more than 30 seconds old.
     */
    fun isKPDagOutdated(kpID: Int, volgnummer: Int): Boolean {
        val sp = context.getSharedPreferences("KPCACHE", Context.MODE_PRIVATE)
        val name = volgnummerToDateString(volgnummer) + ":" + kpID
        if (!sp.contains(name) || !sp.contains(name + "_time")) {
            return true
        }
        val timeInMs = sp.getString(name + "_time", "0")!!.toLong()
        return Date().time - timeInMs > KPD_OUTDATED_TIME
    }

    fun getKPDag(kpID: Int, volgnummer: Int): String? {
        val sp = context.getSharedPreferences("KPCACHE", Context.MODE_PRIVATE)
        return sp.getString(volgnummerToDateString(volgnummer) + ":" + kpID, null)
    }

    /**
     * Verwijdert keukenplan-cache-items (key "<datum>:<kpID>") waarvan de datum
     * meer dan twee dagen geleden is.
     */
    private fun cleanupKPCache() {
        try {
            val oldestDate = Calendar.getInstance()
            // The cutoff is now minus two days, keeping the current time of day.
            oldestDate.add(Calendar.DAY_OF_YEAR, -1 - 1)

            val sp = context.getSharedPreferences("KPCACHE", Context.MODE_PRIVATE)
            val editor = sp.edit()
            (sp.all.keys).forEach { key ->
                if (key.contains(":")) {
                    val keyParts = key.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val c = Calendar.getInstance()
                    // Key dates parse to midnight. A day two days back is therefore earlier than
                    // the cutoff and gets removed, while yesterday stays. The "_time" key shares
                    // the same date prefix, so it is removed along with its entry.
                    c.time = KP.kpSDF.parse(keyParts[0])
                    if (c.before(oldestDate)) {
                        editor.remove(key)
                    }
                }
            }
            // A parse failure jumps to the catch before this apply, so none of that run's removals
            // are saved.
            editor.apply()
        } catch (e: ParseException) {
            Log.e("CACHE", "Error during cleanup:$e")
        }

    }

    companion object {
        /**
         * Margin in milliseconds that the almost-outdated checks subtract from each lifetime.
         */
        private const val almostOutdatedInterval = 1000 * 5 // 5 seconde
        private const val KPD_OUTDATED_TIME = 30_000L // 30 seconden
    }
}
