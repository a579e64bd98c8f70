/*
 * Holds a log entry; hasHeader is false when header is null or empty.
 */
package nl.telbevel.model

class KPLogboekItem(val actie: String, val timestamp: String, val dns: String, val isGesloten: Boolean) {
    var header: String? = null
    fun hasHeader(): Boolean {
        return header != null && header != ""
    }

}
