/*
 * Immutable pair of a name string and an integer saldo.
 */
package nl.telbevel.model

class Saldo(val name: String, val saldo: Int)
