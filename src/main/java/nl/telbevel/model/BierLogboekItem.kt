/*
 * Holds one beer log entry and parses its dd-MM-yyyy HH:mm timestamp with a shared formatter,
 * using the current time if parsing fails.
 */
package nl.telbevel.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BierLogboekItem(val tijdstip: String, val naam: String, val aantal: Int, val biersoort: String) {
    var date: Date?

    companion object {
        private val sdf: DateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
    }

    init {
        try {
            date = sdf.parse(tijdstip)
        } catch (e: Exception) {
            date = Date()
        }

    }
}
