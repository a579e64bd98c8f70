/*
 * Callback called when the current residents data has a new state.
 */
package nl.telbevel.model

interface HuidigeBewonersListener {
    fun onNewHuidigeBewonersState()
}
