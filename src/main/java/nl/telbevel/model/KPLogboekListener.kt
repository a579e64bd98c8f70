/*
 * Declares one no-argument callback, onKPLogboekUpdate, that implementers must provide.
 */
package nl.telbevel.model

interface KPLogboekListener {
    fun onKPLogboekUpdate()
}
