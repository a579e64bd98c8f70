/*
 * Shows a webcam image that refreshes on its own and lets the user turn the camera on two axes,
 * using a horizontal and a vertical seek bar or four preset buttons. A 500 ms handler loop drives
 * everything. Every fourth tick it fetches a new JPEG frame. On every tick it sends each seek
 * bar's progress to the control endpoint if it differs from the last value sent or read. The seek
 * bars stay disabled until the getGraden reads started in onResume return a number, so no angle is
 * sent before the current one is known. The loop is started only from onFirewallOpened and is
 * stopped in onPause.
 */
package nl.telbevel.sarijopenapp

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import nl.telbevel.model.TelbevelStateListener

class WebcamActivity : AppCompatActivity(), Telbevel.FirewallListener, TelbevelStateListener {

    /**
     * Preset progress pairs, horizontal first and vertical second. Index i belongs to the i-th
     * entry of the buttons array, and index 0 is also the position draaiNaarBar moves to.
     */
    private val coords = arrayOf(
        intArrayOf(166, 97),
        intArrayOf(132, 87),
        intArrayOf(110, 121),
        intArrayOf(52, 101)
    )

    /**
     * True while a LoadFrameTask is running, so the loop never starts a second frame download. It
     * is cleared in that task's onPostExecute whatever the result.
     */
    private var loading: Boolean = false
    /**
     * Counts loop ticks, and only multiples of 4 load a frame.
     */
    private var counter: Int = 0

    /**
     * The application object, cast in onCreate. It supplies the login state, the firewall state
     * and the cookieID sent with every control request.
     */
    private lateinit var telbevel: Telbevel
    // herhalingstimer voor het bijwerken van het beeld
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    /**
     * Last angle sent to or read from each servo. The value is -1 before any read or send.
     */
    private var horizontalGraden = -1
    private var verticalGraden = -1

    private var progress: ProgressBar? = null
    private lateinit var horizontalSeekBar: SeekBar
    private lateinit var verticalSeekBar: VerticalSeekBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        telbevel = applicationContext as Telbevel
        setContentView(R.layout.activity_webcam)

        progress = findViewById(R.id.progressIndicator)
        horizontalSeekBar = findViewById(R.id.horizontalSeekBar)
        verticalSeekBar = findViewById(R.id.verticalSeekBar)

        // de seekbars starten disabled tot de huidige graden bekend zijn.
        horizontalSeekBar.isEnabled = false
        verticalSeekBar.isEnabled = false

        verticalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // nothing, just implemented
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // nothing, just implemented
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // nothing, just implemented
            }
        })

        // zelfde als de verticalseekbar
        horizontalSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // knoppen voor vaste camerastanden
        val btn0 = findViewById<Button>(R.id.button1)
        val btn1 = findViewById<Button>(R.id.button3)
        val btn2 = findViewById<Button>(R.id.button0)
        val btn3 = findViewById<Button>(R.id.button2)

        // elke knop zet de seekbars op de bijbehorende coordinaten
        val buttons = arrayOf(btn0, btn1, btn2, btn3)
        // The buttons only move the seek bars. The loop notices the changed progress on its next
        // tick and sends it, but only if that bar is enabled.
        for (i in 0..3) {
            buttons[i].setOnClickListener {
                horizontalSeekBar.progress = coords[i][0]
                verticalSeekBar.setProgressAndThumb(coords[i][1])
            }
        }

        telbevel.addFirewallListener(this)
        telbevel.addTelbevelStateListener(this)

        // Created on the main thread in onCreate, so the runnable runs on the UI thread and may
        // touch views directly.
        handler = Handler()
        runnable = object : Runnable {
            override fun run() {
                // At 500 ms per tick this loads a frame at most every 2 seconds. Ticks 0 and 4
                // start a load and ticks 1 to 3 do not. A fourth tick that comes while a frame is
                // still loading is skipped, not deferred.
                if (counter % 4 == 0) {
                    if (!loading) {
                        loading = true
                        val view = findViewById<ImageView>(R.id.webcamView)
                        LoadFrameTask(view).execute()
                    }
                }
                counter++

                if (horizontalSeekBar.isEnabled && horizontalGraden != horizontalSeekBar.progress) {
                    AsyncSetHorizontalGraden().execute(horizontalSeekBar.progress)
                    horizontalGraden = horizontalSeekBar.progress
                }
                if (verticalSeekBar.isEnabled && verticalGraden != verticalSeekBar.progress) {
                    AsyncSetVerticalGraden().execute(verticalSeekBar.progress)
                    verticalGraden = verticalSeekBar.progress
                }
                // Reschedules itself; onPause removes the pending post.
                handler!!.postDelayed(this, 500)
            }
        }

        val root = findViewById<View>(R.id.webcam_page_root)
        // Only the top inset is applied; the side and bottom padding are forced to 0.
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // push content below status bar
            v.setPadding(0, systemBars.top, 0, 0)
            insets
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_webcam, menu)
        return true
    }

    override fun onResume() {
        super.onResume()

        // Only the branch where the user is logged in and the firewall is open calls
        // onFirewallOpened directly. The other two branches rely on the Telbevel callbacks, and
        // onNewTelbevelState turns a finished login into openFirewall.
        if (!telbevel.isLoggedIn)
            telbevel.login()
        else if (!telbevel.isFirewallOpen)
            telbevel.openFirewall()
        else
            onFirewallOpened()

        // cancel the notification with id 5.
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(5)

        // Disabled again on each resume so the loop sends nothing until fresh reads succeed. Each
        // successful read re-enables its own bar.
        horizontalSeekBar.isEnabled = false
        verticalSeekBar.isEnabled = false
        AsyncGetHorizontalGraden().execute()
        AsyncGetVerticalGraden().execute()
    }

    override fun onPause() {
        super.onPause()
        // Stops the loop; it starts again only through onFirewallOpened.
        handler!!.removeCallbacks(runnable!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)
    }

    // indien gevraagd de webcam naar de bar draaien, daarna het beeld verversen
    override fun onFirewallOpened() {
        // The extra is removed before turning, so the preset is applied once per intent by
        // whichever of onFirewallOpened or onNewTelbevelState sees it first.
        if (intent.hasExtra("draaiNaarBar")) {
            intent.removeExtra("draaiNaarBar")
            draaiNaarBar()
        }
        handler!!.post(runnable!!)
    }

    // na inloggen de firewall openen
    override fun onNewTelbevelState() {
        if (telbevel.isLoggedIn) {
            telbevel.openFirewall()
            if (intent.hasExtra("draaiNaarBar")) {
                intent.removeExtra("draaiNaarBar")
                draaiNaarBar()
            }
        }
    }

    private fun draaiNaarBar() {
        // de volgorde van weergeven van de buttons is anders dan de internal index, de coordinaten
        // komen uit de array coords.

        AsyncSetHorizontalGraden().execute(coords[0][0])
        // Storing the sent values in the graden fields keeps the loop from sending the same angles
        // again on its next tick.
        horizontalSeekBar.progress = coords[0][0]
        horizontalGraden = coords[0][0]
        AsyncSetVerticalGraden().execute(coords[0][1])
        verticalSeekBar.setProgressAndThumb(coords[0][1])
        verticalGraden = coords[0][1]
        // read back after the new angles, so the reads queued in onResume do not leave the old ones shown
        AsyncGetHorizontalGraden().execute()
        AsyncGetVerticalGraden().execute()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the two listeners added in onCreate.
        telbevel.removeFirewallListener(this)
        telbevel.removeTelbevelStateListener(this)
        System.gc()
    }

    private inner class AsyncSetHorizontalGraden :
        AsyncTask<Int, Void?, String?>() {
        /**
         * The response is read only to complete the request and is then discarded. A failure is
         * logged, and the bar keeps its new position without being corrected.
         */
        override fun doInBackground(vararg params: Int?): String? {
            val graden = params[0]
            try {
                val cookieID = telbevel.cookieID
                val url = URL("https://flat.example/flatpage/img/webcamControl.inc.php?action=setGraden&servo=1&graden=$graden&cookieid=$cookieID")
                val conn = url.openConnection()
                val stream = conn.getInputStream()
                convertStreamToString(stream)
            } catch (e: Exception) {
                Log.e("WEBCAMCONTROL", "Exception $e")
            }
            return null
        }

    }

    /**
     * Same request as AsyncSetHorizontalGraden, but for servo 2, which the vertical bar drives.
     */
    private inner class AsyncSetVerticalGraden :
        AsyncTask<Int, Void?, String?>() {
        override fun doInBackground(vararg params: Int?): String? {
            val graden = params[0]
            try {
                val cookieID = telbevel.cookieID
                val url = URL("https://flat.example/flatpage/img/webcamControl.inc.php?action=setGraden&servo=2&graden=$graden&cookieid=$cookieID")
                val conn = url.openConnection()
                val stream = conn.getInputStream()
                convertStreamToString(stream)
            } catch (e: Exception) {
                Log.e("WEBCAMCONTROL", "Exception $e")
            }
            return null
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class AsyncGetHorizontalGraden :
        AsyncTask<Void?, Void?, String?>() {
        override fun doInBackground(vararg params: Void?): String? {
            try {
                val url = URL("https://flat.example/flatpage/img/webcamControl.inc.php?action=getGraden&servo=1&cookieid=" + telbevel.cookieID)
                val conn = url.openConnection()
                val stream = conn.getInputStream()
                return convertStreamToString(stream)
            } catch (e: Exception) {
                Log.e("WEBCAMCONTROL", "Exception $e")
                return null
            }
        }

        /**
         * The body is joined without line breaks, so a reply of "97\n" parses as 97. A non-numeric
         * reply leaves the bar disabled and shows a toast. Storing the read value in
         * horizontalGraden keeps the loop from sending it straight back.
         */
        override fun onPostExecute(result: String?) {
            try {
                // A failed request (null) counts as no connection too.
                val curr = result.orEmpty().toInt()
                horizontalSeekBar.progress = curr
                horizontalSeekBar.isEnabled = true
                horizontalGraden = curr
            } catch (e: NumberFormatException) {
                Toast.makeText(this@WebcamActivity, "Geen verbinding met webcambesturing", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class AsyncGetVerticalGraden :
        AsyncTask<Void?, Void?, String?>() {
        override fun doInBackground(vararg params: Void?): String? {
            try {
                val url = URL("https://flat.example/flatpage/img/webcamControl.inc.php?action=getGraden&servo=2&cookieid=" + telbevel.cookieID)
                val conn = url.openConnection()
                val stream = conn.getInputStream()
                return convertStreamToString(stream)
            } catch (e: Exception) {
                Log.e("WEBCAMCONTROL", "Exception $e")
                return null
            }
        }

        /**
         * Same parsing as the horizontal read, but a failure is only logged, so the vertical bar
         * can stay disabled with no message to the user.
         */
        override fun onPostExecute(result: String?) {
            try {
                val curr = result.orEmpty().toInt()
                verticalSeekBar.setProgressAndThumb(curr)
                verticalSeekBar.isEnabled = true
                verticalGraden = curr
            } catch (e: NumberFormatException) {
                Log.e("WEBCAMBEWEGEN", "Error tijdens parsen nieuwe graden: $e")
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class LoadFrameTask(
        val bmImage: ImageView
    ) : AsyncTask<Void?, Void?, Bitmap?>() {
        /**
         * Connecting and reading each time out after 4 seconds, so a stalled camera ends as an
         * IOException and frees the loading flag. BitmapFactory returns null for data it cannot
         * decode, and that is handled the same as a network failure.
         */
        override fun doInBackground(vararg params: Void?): Bitmap? {
            return try {
                val connection = URL("http://flat.example:8090/cam0.jpg").openConnection() as HttpURLConnection
                connection.connectTimeout = 4000
                connection.readTimeout = 4000
                connection.connect()
                BitmapFactory.decodeStream(connection.inputStream)
            } catch (e: IOException) {
                null
            }
        }

        /**
         * A missing frame hides the image and shows the progress indicator until a later load
         * succeeds.
         */
        override fun onPostExecute(result: Bitmap?) {
            loading = false
            if (result != null) {
                bmImage.visibility = View.VISIBLE
                bmImage.setImageBitmap(result)

                progress!!.visibility = View.GONE
            } else {
                bmImage.visibility = View.GONE
                progress!!.visibility = View.VISIBLE
            }
        }

    }

    companion object {
        /**
         * Reads the whole stream as UTF-8 and joins the lines without separators. On a read error
         * the stack trace is printed and whatever was read so far is returned. The stream is
         * closed in every case, and close errors are only printed.
         */
        private fun convertStreamToString(inputStream: InputStream): String {
            val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
            val sb = StringBuilder()
            var line: String?
            try {
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return sb.toString()
        }
    }
}
