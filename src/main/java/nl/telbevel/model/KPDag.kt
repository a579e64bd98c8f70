/*
 * setData first clears the day through reset and then copies whichever keys the JSON object
 * carries, so nothing from an earlier load survives except momentID, which reset leaves untouched.
 * A status key switches to a short form in which only datum and status are taken, and the other
 * fields stay at their reset values. Any exception while reading stops the copy at that key and is
 * only logged, yet isGeladen is still set afterwards. datum and etersAsString are worked out again
 * on each read from datumString and eters.
 */
package nl.telbevel.model

import android.util.Log
import java.text.ParseException
import java.util.Date
import org.json.JSONObject

/**
 * Holds one day's data, filled from JSON by setData. kpID is read through kp on each access, so it
 * follows that object's current id.
 */
class KPDag(private val kp: KP, val volgnummer: Int) {
    var isGeladen = false
        private set
    var momentID = 0
        private set
    var kok = ""
    var reservekok = ""
    var afwasser1 = ""
    var afwasser2 = ""
    var reserveAfwasser = ""
    val eters = mutableListOf<String>()
    var ingetekend = false
    var kokIngetekend = false
    var gesloten = false
    var commentaarString: String? = null
    var datumString = ""
    val commentaren = mutableListOf<Commentaar>()
    var bedrag: String? = null
    var eta: String? = null
    var status: String? = null
    val kpID: Int
        get() = kp.id

    @get:Throws(ParseException::class)
    val datum: Date
        get() = try {
            KP.kpSDF.parse(datumString)
        } catch (e: Exception) {
            Log.e("KP", "Error parsing datumString")
            throw e
        }

    private fun reset() {
        kok = ""
        reservekok = ""
        afwasser1 = ""
        afwasser2 = ""
        reserveAfwasser = ""
        eters.clear()
        ingetekend = false
        kokIngetekend = false
        gesloten = false
        isGeladen = false
        commentaarString = null
        commentaren.clear()
        bedrag = null
        eta = null
        status = null
    }

    // Consecutive identical names are collapsed into one entry with a "(Nx)" count
    val etersAsString: String
        get() {
            // Example: [A, A, B] starts as A, reaches count 2 at i=1, then at i=2 adds (2x) and ",
            // B", giving A(2x), B. [A, B, A] stays A, B, A because only neighbours are compared,
            // and an empty list gives an empty string.
            var etersString = ""
            if (eters.size > 0) {
                etersString += eters[0]
                var count = 1
                for (i in 1 until eters.size) {
                    if (eters[i] == eters[i - 1]) {
                        count++
                    } else {
                        if (count > 1) {
                            etersString += "(" + count + "x)"
                            count = 1
                        }
                        etersString += ", " + eters[i]
                    }
                }
                // Adds the count for the final run, since no later differing name comes to add it
                // inside the loop.
                if (count > 1) {
                    etersString += "(" + count + "x)"
                }
            }
            return etersString
        }

    class Commentaar(val naam: String, val commentaar: String)
    fun setData(jsonObject: JSONObject) {
        reset()
        try {
            if (jsonObject.has("datum")) {
                datumString = jsonObject.getString("datum")
            }
            // With a status key, only datum (read just above) and status are kept.
            if (jsonObject.has("status")) {
                status = jsonObject.getString("status")
                ingetekend = false
            } else {
                if (jsonObject.has("kok")) kok = jsonObject.getString("kok")
                if (jsonObject.has("reservekok")) reservekok = jsonObject.getString("reservekok")
                // The isNull check keeps a JSON null from being stored as the text null, so the
                // empty default stays.
                if (jsonObject.has("afwasser1") && !jsonObject.isNull("afwasser1")) {
                    afwasser1 = jsonObject.getString("afwasser1")
                }
                if (jsonObject.has("afwasser2") && !jsonObject.isNull("afwasser2")) {
                    afwasser2 = jsonObject.getString("afwasser2")
                }
                if (jsonObject.has("reserveafwasser")) reserveAfwasser = jsonObject.getString("reserveafwasser")
                if (jsonObject.has("kokingetekend") && jsonObject.getBoolean("kokingetekend")) kokIngetekend = true
                if (jsonObject.has("eters")) {
                    val jsonArray = jsonObject.getJSONArray("eters")
                    for (i in 0 until jsonArray.length()) {
                        eters.add(jsonArray.getString(i))
                    }
                }
                // toInt throws on non-numeric text, and the catch below then skips every later
                // key, leaving those fields at their reset values.
                if (jsonObject.has("momentid")) momentID = jsonObject.getString("momentid").toInt()
                if (jsonObject.has("gesloten")) gesloten = jsonObject.getBoolean("gesloten")
                if (jsonObject.has("ingetekend")) ingetekend = jsonObject.getBoolean("ingetekend")
                if (jsonObject.has("datum")) datumString = jsonObject.getString("datum")
                if (jsonObject.has("commentaarString")) commentaarString = jsonObject.getString("commentaarString")
                if (jsonObject.has("commentaren")) {
                    val jsonArray = jsonObject.getJSONArray("commentaren")
                    for (i in 0 until jsonArray.length()) {
                        val commentaarObject = jsonArray.getJSONObject(i)
                        // A comment object that lacks naam or commentaar throws, which ends the
                        // copy with only the earlier comments added.
                        commentaren.add(Commentaar(commentaarObject.getString("naam"), commentaarObject.getString("commentaar")))
                    }
                }
                if (jsonObject.has("bedrag")) {
                    // getString turns a JSON null into the text null, so this check keeps bedrag
                    // null in that case.
                    if (jsonObject.getString("bedrag") != "null") {
                        bedrag = jsonObject.getString("bedrag")
                    }
                }
                if (jsonObject.has("tijd")) {
                    eta = jsonObject.getString("tijd")
                }
            }
        } catch (e: Exception) {
            Log.e("JSON", e.toString())
        }
        /**
         * This runs after the catch, so the day counts as loaded even when reading failed
         * part-way.
         */
        isGeladen = true
    }
}
