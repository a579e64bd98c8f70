/*
 * Declares one no-argument callback, onKPUpdate, that implementers must provide.
 */
package nl.telbevel.model

interface KPListener {
    fun onKPUpdate()
}
