/*
 * The start screen: tiles, a navigation drawer and a refresh button. Each onResume first checks
 * for credentials in "LOGIN_INFO"; if they are missing it opens the login screen and finishes.
 * Otherwise it refreshes the data and shows any pending push message once. As a
 * TelbevelStateListener it animates the refresh icon while telbevel.isActive. A tile click adds
 * one to that tile's counter in "STATISTIEKEN" before opening the tile's screen.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import nl.telbevel.model.TelbevelStateListener
import nl.telbevel.sarijopenapp.tegel.BierTegel
import nl.telbevel.sarijopenapp.tegel.BoodschappenTegel
import nl.telbevel.sarijopenapp.tegel.CitatenTegel
import nl.telbevel.sarijopenapp.tegel.KPTegel
import nl.telbevel.sarijopenapp.tegel.MijnKPTegel

/**
 * The main menu: tiles that open their screens, the navigation drawer, and buttons for the
 * website, the webcam and the random picture. Without stored credentials it sends the user to
 * LoginActivity.
 */
class MainMenu : TelbevelActivity(), TelbevelStateListener {
    private lateinit var biertegel: BierTegel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)

        // The home button opens and closes the drawer.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // The cast throws if the layout has no NavigationDrawerFragment with this ID.
        val navigationDrawerFragment = supportFragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment
        navigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById<DrawerLayout>(R.id.drawer_layout))

        // Kept only so its onDestroy can be called from this activity's onDestroy.
        biertegel = findViewById(R.id.biertegel)

        // Paired with the removal in onDestroy.
        telbevel.addTelbevelStateListener(this)

        // The welcome toast appears only when the starting intent sets "firstLogin".
        if (intent.getBooleanExtra("firstLogin", false)) {
            Toast.makeText(this, getString(R.string.welcome), Toast.LENGTH_SHORT).show()
        }

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main_menu_root)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(0, systemBars.top, 0, systemBars.bottom)
            insets
        }
    }

    override fun onResume() {
        super.onResume()

        // Zonder opgeslagen credentials eerst inloggen
        val loginInfo = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
        // Only the presence of both keys is checked, not their values. finish() and return ensure
        // that refresh() never runs without credentials.
        if (!loginInfo.contains("username") || !loginInfo.contains("password")) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        telbevel.refresh()

        // A message stored by push type 3 is shown once.
        val pushMessage = getSharedPreferences("PUSHMESSAGE", Context.MODE_PRIVATE)
        // The title falls back to an empty string, and the keys are removed right after the dialog
        // is shown, so the next onResume does not show it again.
        if (pushMessage.contains("message")) {
            AlertDialog.Builder(this)
                .setTitle(pushMessage.getString("title", ""))
                .setMessage(pushMessage.getString("message", ""))
                .setPositiveButton(R.string.ok, null)
                .show()
            pushMessage.edit().remove("message").remove("title").apply()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // The menu can be created while a load is already running, so the animation is started
        // here to match the state at that moment.
        registerRefreshButton(menu.findItem(R.id.action_refresh))
        if (telbevel.isActive) {
            startRefreshAnimation()
        }
        return true
    }

    override fun onRefreshButtonClick() {
        // The refresh button calls reloadAllData, while onResume only calls refresh().
        telbevel.reloadAllData()
    }

    /**
     * Called when the application's state changes, and toggles the animation to match isActive.
     */
    override fun onNewTelbevelState() {
        if (telbevel.isActive) {
            startRefreshAnimation()
        } else {
            stopRefreshAnimation()
        }
    }

    /**
     * android:onClick of every tile. The click is counted under the tile's name in
     * "STATISTIEKEN", which Telbevel sends after login.
     */
    fun onTegelClick(view: View) {
        val intent: Intent
        val tegelNaam: String
        // Dispatches on the tile's type; any other view returns through else, without counting a
        // click or starting an activity.
        when (view) {
            is KPTegel -> {
                intent = Intent(this, KPViewer::class.java)
                intent.putExtra("kpid", view.kpID)
                // Each KP tile is counted under its own key, so kpID 3 is stored as "KP3".
                tegelNaam = "KP" + view.kpID
            }
            is MijnKPTegel -> {
                intent = Intent(this, KPViewer::class.java)
                intent.putExtra("kpid", telbevel.getMijnKPID())
                intent.putExtra("persoonlijk", true)
                tegelNaam = "MijnKP"
            }
            is BierTegel -> {
                intent = Intent(this, BierstreepActivity::class.java)
                tegelNaam = "Bier"
            }
            is BoodschappenTegel -> {
                intent = Intent(this, BoodschappenActivity::class.java)
                tegelNaam = "Boodschappen"
            }
            is CitatenTegel -> {
                intent = Intent(this, CitatenActivity::class.java)
                tegelNaam = "Citaten"
            }
            else -> return
        }

        val statistieken = getSharedPreferences("STATISTIEKEN", Context.MODE_PRIVATE)
        // Read, add one, write: the default of 0 means the first click stores 1. apply() writes
        // asynchronously.
        statistieken.edit().putInt(tegelNaam, statistieken.getInt(tegelNaam, 0) + 1).apply()

        startActivity(intent)
    }

    fun openWebsite(view: View) {
        startActivity(Intent(this, WebsiteActivity::class.java))
    }

    fun openWebcam(view: View) {
        startActivity(Intent(this, WebcamActivity::class.java))
    }

    fun openBoobs(view: View) {
        startActivity(Intent(this, BoobsActivity::class.java))
    }

    /**
     * Removing the listener here pairs with the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        biertegel.onDestroy()
        telbevel.removeTelbevelStateListener(this)
    }
}
