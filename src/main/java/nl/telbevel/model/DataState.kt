/*
 * Three load states: LOADING, LOADED and UPDATING.
 */
package nl.telbevel.model

enum class DataState {
    LOADING,
    LOADED,
    UPDATING
}
