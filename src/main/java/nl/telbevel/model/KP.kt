/*
 * Holds six day slots for one KP, covering offsets -1 through 4 relative to today, and routes
 * incoming JSON to the slot whose date matches. addData picks the slot by comparing the object's
 * datum with a calendar stepped forward from yesterday. isGeladen reports whether every slot is
 * loaded. kpSDF is shared with Cache, so both build the same date strings.
 */
package nl.telbevel.model

import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class KP(val id: Int, var naam: String) {

    // Dagen van gisteren (volgnummer -1) tot en met vier dagen vooruit
    private val dagen = Array(6) { KPDag(this, it - 1) }

    enum class Dagen {
        VANDAAG,
        ALLE_DAGEN,
        VORIGE_DAGEN,
        TOEKOMSTIGE_DAGEN
    }

    /**
     * Offset -1 maps to index 0 and offset 4 to index 5; any other offset is outside the array and
     * throws.
     */
    fun getDagByVolgnummer(volgNummer: Int): KPDag {  //NB: negatief getal is dgn verleden
        return dagen[volgNummer + 1]
    }

    val isGeladen: Boolean
        get() {
            var geladen = true
            for (d in dagen) {
                geladen = geladen && d.isGeladen
            }
            return geladen
        }

    fun addData(jo: JSONObject) {
        try {
            val dateOfObject = Calendar.getInstance()
            val date = kpSDF.parse(jo.getString("datum"))
            dateOfObject.time = date

            val tempCal = Calendar.getInstance()
            tempCal.add(Calendar.DAY_OF_MONTH, -1) //min 1 dag
            // On pass i the calendar is yesterday plus i, which matches the order of dagen. For
            // example, a datum of tomorrow matches on the third pass and goes to offset 1; dates
            // outside the six-day window are ignored.
            for (dag in dagen) {
                if (dateOfObject.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR) && dateOfObject.get(Calendar.DAY_OF_YEAR) == tempCal.get(Calendar.DAY_OF_YEAR)) {
                    dag.setData(jo)
                    return
                }
                tempCal.add(Calendar.DAY_OF_MONTH, 1)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.i("KP parsing", "something wrong in KP.addData(JSONObject)")
        } catch (e: ParseException) {
            e.printStackTrace()
            Log.i("KP parsing", "something wrong in KP.addData(JSONObject)")
        }

    }

    companion object {
        val kpSDF = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
