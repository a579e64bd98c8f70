/*
 * A resident with an id and name; toString returns just the name.
 */
package nl.telbevel.model

class Bewoner(
    val bewonerID: Int,
    val naam: String,
){
    override fun toString(): String {
        return naam
    }
}
