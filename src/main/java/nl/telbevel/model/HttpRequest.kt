/*
 * Collects name/value pairs for a request to a fixed URL string and renders them as a form-encoded
 * parameter string, separately from building the URL object.
 */
package nl.telbevel.model

import android.util.Log
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

class HttpRequest(private val url: String) {
    private val params: MutableList<Param>

    init {
        params = ArrayList()
    }

    fun addParam(name: String?, value: String?) {
        params.add(Param(name, value))
    }

    /**
     * Joins the pairs in insertion order with '&' and UTF-8-encodes only the values; for example,
     * (a, "x y") and (b, "1") give a=x+y&b=1. Any exception while encoding is logged and the text
     * built so far is returned.
     */
    fun getParamString(): String {
        val sb = StringBuilder()
        try {
            if (params.size > 0) {
                var p = params[0]
                sb.append(p.name)
                sb.append('=')
                sb.append(URLEncoder.encode(p.value, "UTF-8"))
            }
            var i = 1
            val l = params.size
            while (i < l) {
                val p = params[i]
                sb.append('&')
                sb.append(p.name)
                sb.append('=')
                sb.append(URLEncoder.encode(p.value, "UTF-8"))
                i++
            }
        } catch (e: Exception) {
            Log.e("HTTPREQUEST", "Error tijdens creeren van parameter String")
        }

        return sb.toString()
    }

    /**
     * Returns null instead of throwing when the string is not a valid URL.
     */
    fun getURL(): URL? {
        try {
            return URL(url)
        } catch (e: MalformedURLException) {
            return null
        }

    }

    class Param(val name: String?, val value: String?)
}
