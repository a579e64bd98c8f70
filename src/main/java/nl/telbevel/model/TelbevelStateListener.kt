/*
 * Declares one no-argument callback, onNewTelbevelState, that implementers must provide.
 */
package nl.telbevel.model

interface TelbevelStateListener {
    fun onNewTelbevelState()
}
