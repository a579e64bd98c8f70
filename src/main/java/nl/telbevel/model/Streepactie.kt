/*
 * Immutable record of a bewonerID, a bierID and an integer aantal.
 */
package nl.telbevel.model

class Streepactie(val bewonerID: Int, val bierID: Int, val aantal: Int)
