/*
 * Callback that takes a gelukt success flag and a nullable bericht message.
 */
package nl.telbevel.model

interface StreepResultListener {
    fun onStreepResult(gelukt: Boolean, bericht: String?)
}
