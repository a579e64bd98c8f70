/*
 * Declares one no-argument callback, onSaldosUpdate, that implementers must provide.
 */
package nl.telbevel.model

interface SaldosListener {
    fun onSaldosUpdate()
}
