/*
 * Login callbacks: success passes the credentials, failure passes a Fouttype, and a separate
 * callback reports a new profile photo.
 */
package nl.telbevel.model

interface LoginListener {
    fun onLoginGelukt(username: String, password: String)
    fun onLoginMislukt(type: Fouttype)
    fun onNieuweProfielFoto()

    enum class Fouttype {
        WRONG_USER,
        WRONG_PASSWORD,
        UNKNOWN
    }
}
