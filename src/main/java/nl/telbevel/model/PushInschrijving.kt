/*
 * Immutable record of a naam, two boolean flags and an integer id.
 */
package nl.telbevel.model

class PushInschrijving(val naam: String, val isStandaard: Boolean, val isIngeschreven: Boolean, val id: Int)
