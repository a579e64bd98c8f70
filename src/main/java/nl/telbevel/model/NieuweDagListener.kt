/*
 * Declares one no-argument callback, onNieuweDag, that implementers must provide.
 */
package nl.telbevel.model

interface NieuweDagListener {
    fun onNieuweDag()
}
