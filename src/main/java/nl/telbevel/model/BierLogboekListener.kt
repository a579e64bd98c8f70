/*
 * Callback called when the beer log data has been updated.
 */
package nl.telbevel.model

interface BierLogboekListener {
    fun onBierLogboekUpdate()
}
