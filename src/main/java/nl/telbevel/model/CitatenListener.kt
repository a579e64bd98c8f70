/*
 * Callback called when the quotes have been updated.
 */
package nl.telbevel.model

interface CitatenListener {
    fun onCitatenUpdate()
}
