/*
 * Callback called when the list of beers has been updated.
 */
package nl.telbevel.model

interface BierenListener {
    fun onBierenUpdate()
}
