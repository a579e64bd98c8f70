/*
 * Declares one no-argument callback, onPushInschrijvingenUpdate, that implementers must provide.
 */
package nl.telbevel.model

interface PushInschrijvingenListener {
    fun onPushInschrijvingenUpdate()
}
