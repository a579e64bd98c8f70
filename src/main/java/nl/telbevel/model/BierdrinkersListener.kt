/*
 * Callback called when the beer drinkers data has a new state.
 */
package nl.telbevel.model

interface BierdrinkersListener {
    fun onNewBierdrinkersState()
}
