/*
 * Enum of five states, NOTLOGGEDIN through NOINTERNET, with no fields or methods.
 */
package nl.telbevel.model

enum class TelbevelState {
    NOTLOGGEDIN, LOADING, LOADED, UPDATING, NOINTERNET
}
