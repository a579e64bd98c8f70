/*
 * Shows one image at a time from a web service and keeps the next one fetched ahead in a cache.
 * drawNewImage moves the cached drawable to the screen and starts a background GetBoobTask for the
 * next one. Only one fetch runs at a time. A tap while it runs shows a dialog with a random
 * message instead. onPostExecute stores the result and, if a tap found nothing new to show, calls
 * drawNewImage again to show it and start the next fetch. The lifecycle flag stopped keeps new
 * fetches from starting while the activity is not visible.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class BoobsActivity : AppCompatActivity() {
    /**
     * True from the moment a task starts until its onPostExecute runs.
     */
    private var gettingnewboob = false
    /**
     * Set when a request found no fresh image, so the fetch that finishes next is shown at once.
     */
    private var updatenow = false
    private var currentboob: Drawable? = null
    /**
     * The image fetched ahead, or null before the first fetch and after a failed one.
     */
    private var cachedboob: Drawable? = null
    private var stopped = false
    /**
     * Which of the two message arrays is used depends on telbevel.isMan.
     */
    private lateinit var ongeduldigBerichtenVrouw: Array<String>
    private lateinit var ongeduldigBerichten: Array<String>
    private lateinit var telbevel: Telbevel

    @Suppress("ktlint:standard:property-naming")
    private inner class GetBoobTask : AsyncTask<String, Any, Drawable?>() {
        /**
         * Returns null when there is no connected network or the fetch throws IOException.
         */
        override fun doInBackground(vararg params: String): Drawable? {
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
            val ni = cm?.activeNetworkInfo
            var boob: Drawable? = null
            if (ni != null && ni.isConnected) {
                try {
                    boob = getBoob()
                } catch (e: IOException) {
                    e.printStackTrace()
                    runOnUiThread { }
                    try {
                        // Delays the null result by two seconds, so a fetch retried from
                        // onPostExecute starts no sooner than that.
                        Thread.sleep(2000)
                    } catch (ex: InterruptedException) {
                        throw RuntimeException(ex)
                    }
                }
            } else {
                runOnUiThread { }
            }
            return boob
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(tiet: Drawable?) {
            cachedboob = tiet
            gettingnewboob = false
            if (updatenow) {
                updatenow = false
                drawNewImage()
            }
        }

        @Throws(IOException::class)
        private fun getBoob(): Drawable {
            // The request sends the user's cookieID in a cookieId header.
            val url = URL(telbevel.getWebservicesRoot() + "randomboob.php")
            val con = url.openConnection() as HttpURLConnection
            con.setRequestProperty("cookieId", telbevel.cookieID)
            con.connect()
            val content = con.inputStream
            // An answer that is no image (an error page) fails like the network does.
            val bitmap: Bitmap = BitmapFactory.decodeStream(content) ?: throw IOException("no image")
            return BitmapDrawable(resources, bitmap)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the application class to be Telbevel, or this cast throws.
        telbevel = applicationContext as Telbevel

        // The index is drawn uniformly, so repeated entries come up more often. An entry listed
        // three times among these 21 is picked with chance 3 in 21.
        ongeduldigBerichtenVrouw = arrayOf(
            "Niet zo ongeduldig, FRUST! Gewoon ff wachten en genieten",
            "Je kunt wel doorklikken, maar Ryan Gosling zit er toch niet tussen!",
            "Wow! Als je bewegend beeld wilt, kan je ook gewoon naar campusnet!",
            "Heb je weleens op shespot.nl gekeken?",
            "Als je meer wilt, kun je ook gewoon rondkijken op Telbevel!",
            "Het is geen vleeskeuring!",
            "Wil je niet liever kratjes in plaats van sixpacks?",
            "Dus... " + telbevel.gebruikersNaam + " de onverzadigbare!",
            telbevel.gebruikersNaam + " weet wel wat ze wil!",
            telbevel.gebruikersNaam + " weet wel wat ze wil!",
            "Is " + telbevel.gebruikersNaam + " een beetje geil vandaag?",
            "Is " + telbevel.gebruikersNaam + " een beetje geil vandaag?",
            "Is " + telbevel.gebruikersNaam + " een beetje geil vandaag?",
            "Heb je hier nou nooit de buik van vol?",
            "Er zijn ook andere manieren om jezelf op te warmen.",
            "Vrouw!!! Ga eens snel terug naar je wasbord!",
            "Hey, anders trek jij eens wat uit!",
            "De webmasters are watching you!",
            "Pas op! De server loopt bijna vast!",
            "Psst.. deze telefoon heeft ook een trilfunctie!",
            "Psst.. deze telefoon heeft ook een trilfunctie!",
        )

        ongeduldigBerichten = arrayOf(
            "Niet zo ongeduldig, FRUST! Gewoon ff wachten en genieten",
            "Wow! Als je bewegend beeld wilt, kan je ook gewoon naar Campusnet!",
            "Heb je weleens van Redtube gehoord?",
            "Hallo!! Deze borsten kijken we wel voor het goeie doel!",
            "Het is geen vleeskeuring!",
            "Van echte borsten hoor je te genieten!",
            "Eigenlijk zijn borsten bedoeld voor melkproductie...",
            "Ah, we hebben een liefhebber!",
            "Dus... " + telbevel.gebruikersNaam + " de onverzadigbare!",
            "Dus... " + telbevel.gebruikersNaam + " de onverzadigbare!",
            "Dus... " + telbevel.gebruikersNaam + " de onverzadigbare!",
            "Pas op! De server loopt bijna vast!",
            "Heb je het vandaag al geprobeerd in de VB?",
            "Jij bent zeker geen billenman? ff geduld!",
            "Wist je dat de webmasters overal statistieken van hebben?",
        )

        if (!telbevel.isMan) {
            setTitle(R.string.abs)
        }

        setContentView(R.layout.activity_boobs)
        val root = findViewById<View>(R.id.boobs_activity_root)
        // Read once, before the listener, so each inset pass adds to the layout's own padding and
        // not to padding already added.
        val bottomPadding = root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Adds the navigation bar height to the layout's own bottom padding so the content stays
            // clear of it, also when insets come again.
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                bottomPadding + systemBars.bottom,
            )
            // Consuming the insets keeps them from being passed on to child views.
            WindowInsetsCompat.CONSUMED
        }
        // Asks for an inset pass so the padding is set on the first layout.
        ViewCompat.requestApplyInsets(root)

        // Both images are null here, so updatenow is set and the first fetch starts. Its result is
        // then shown, and a second fetch fills the cache.
        drawNewImage()
    }

    /**
     * Public and taking a View, the form a layout's onClick attribute calls.
     */
    fun drawNewImageButton(v: View?) {
        drawNewImage()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_boobs, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        // noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        stopped = false
        super.onStart()
    }

    override fun onStop() {
        stopped = true
        super.onStop()
    }

    private fun drawNewImage() {
        // Equal drawables mean the cache holds nothing new. Example: D2 is shown and the fetch for
        // D3 is still running, so a tap re-shows D2 and sets updatenow, and D3 appears when the
        // fetch ends.
        if (currentboob == cachedboob) {
            updatenow = true
        }

        if (cachedboob == null) {
            updatenow = true
        } else {
            currentboob = cachedboob
            val imageView = findViewById<ImageView>(R.id.randomboob)
            imageView.setImageDrawable(currentboob)
        }

        // A stopped activity can still get here from onPostExecute; it then shows the cached image
        // but fetches nothing more.
        if (!gettingnewboob) {
            // While stopped no task is started and the flag stays clear, so the next tap fetches.
            if (stopped) {
                return
            }
            gettingnewboob = true
            val task = GetBoobTask()
            task.execute()
        } else {
            if (telbevel.isMan) {
                // Math.random is in [0, 1), so the index runs from 0 to size minus 1, e.g. 0.99 ×
                // 15 gives 14.
                val index = (Math.random() * ongeduldigBerichten.size).toInt()
                showError(ongeduldigBerichten[index])
            } else {
                val index = (Math.random() * ongeduldigBerichtenVrouw.size).toInt()
                showError(ongeduldigBerichtenVrouw[index])
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; only its OK button closes it.
     */
    private fun showError(error: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(error)
            .setCancelable(false)
            .setTitle(R.string.niet_zo_ongeduldig)
            .setNegativeButton(R.string.ok) { dialog, _ -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }
}
