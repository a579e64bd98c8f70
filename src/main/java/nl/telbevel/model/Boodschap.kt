/*
 * Holds one message with its author, id and personal flag, and parses its yyyy-MM-dd timestamp
 * with a shared US-locale formatter, using the current time if parsing fails.
 */
package nl.telbevel.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Boodschap(val boodschap: String, tijdstip: String, val bewonerNaam: String, val id: Int, val persoonlijk: Boolean) {

    private var date: Date

    companion object {
        private val sdfInput = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US)
    }

    init {
        try {
            date = sdfInput.parse(tijdstip)!!
        } catch (e: Exception) {
            date = Date() //just some valid date
        }

    }
}
