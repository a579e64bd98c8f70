/*
 * Callbacks that report whether adding or removing a message succeeded, plus list updates.
 */
package nl.telbevel.model

interface BoodschappenListener {
    fun onBoodschapToegevoegd(gelukt: Boolean)
    fun onBoodschapVerwijderd(gelukt: Boolean)
    fun onBoodschappenUpdate()
}
