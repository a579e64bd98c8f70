/*
 * Holds a quote with its author, an optional addressee and a time, and builds its caption from
 * localized string resources.
 */
package nl.telbevel.model

import android.content.res.Resources
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nl.telbevel.sarijopenapp.R

class Citaat(private val naam: String, private val tegen: String?, val citaatString: String,
             private val tijdstip: Date) {

    /**
     * The pattern wraps a localized word in quotes so SimpleDateFormat prints it literally between
     * date and time. A null or empty tegen picks the template without an addressee.
     */
    fun getOnderSchrift(resources: Resources): String {
        val sdf = SimpleDateFormat("dd-MM-yyyy '" + resources.getString(R.string.__datum__OM__tijdstip__) + "' HH:mm", Locale.getDefault())
        if (tegen == null || tegen.length == 0) {
            return String.format(resources.getString(R.string.citaat_onderschrift), naam, sdf.format(tijdstip))
        } else {
            return String.format(resources.getString(R.string.citaat_onderschrift_tegen), naam, tegen, sdf.format(tijdstip))
        }
    }
}
