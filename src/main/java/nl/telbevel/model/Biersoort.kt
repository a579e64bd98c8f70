/*
 * A plain value that pairs a beer type's id with its name.
 */
package nl.telbevel.model

class Biersoort(val biersoortID: Int, val naam: String)
