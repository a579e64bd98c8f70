/*
 * Settings screen where the user picks internal or external browser, one of three KP entries, a
 * language, and which push subscriptions to receive. onCreate binds the views and registers the
 * activity as a push-subscription listener on the Telbevel application object. onResume loads
 * saved choices into the radio groups and asks Telbevel to load subscriptions. The listener
 * callback then builds one switch per subscription, and onPause writes everything back. Switch
 * positions must match the order of telbevel.pushInschrijvingen, because saving maps switch index
 * to subscription id.
 */
package nl.telbevel.sarijopenapp

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import nl.telbevel.model.PushInschrijvingenListener

class SettingsActivity : AppCompatActivity(), PushInschrijvingenListener {

    private lateinit var browserRadioGroup: RadioGroup
    private lateinit var mijnkpRadioGroup: RadioGroup
    private lateinit var taalRadioGroup: RadioGroup
    private lateinit var radioButtonIntern: RadioButton
    private lateinit var radioButtonKP1: RadioButton
    private lateinit var radioButtonKP2: RadioButton
    private lateinit var radioButtonKP3: RadioButton
    private lateinit var radioButtonTaalEngels: RadioButton
    private lateinit var radioButtonTaalSpaans: RadioButton
    private lateinit var switchesLayout: LinearLayout
    private lateinit var progressIndicator: ProgressBar
    private lateinit var telbevel: Telbevel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException unless the application class is Telbevel.
        telbevel = applicationContext as Telbevel
        setContentView(R.layout.activity_settings)
        supportActionBar?.title = getString(R.string.Instellingen)
        browserRadioGroup = findViewById(R.id.radiogroupBrowser)
        mijnkpRadioGroup = findViewById(R.id.radiogroupKP)
        taalRadioGroup = findViewById(R.id.TaalRadioGroup)
        radioButtonIntern = findViewById(R.id.radiobuttonIntern)
        radioButtonKP1 = findViewById(R.id.radioButtonKP1)
        radioButtonKP2 = findViewById(R.id.radioButtonKP2)
        radioButtonKP3 = findViewById(R.id.radioButtonKP3)
        radioButtonTaalEngels = findViewById(R.id.radiobuttonTaalEngels)
        radioButtonTaalSpaans = findViewById(R.id.radiobuttonTaalSpaans)
        switchesLayout = findViewById(R.id.switcheslayout)
        progressIndicator = findViewById(R.id.progressIndicator)
        // Labels use indices 1 to 3, the same numbers stored under MijnKPid.
        radioButtonKP1.text = telbevel.getKPNaam(1)
        radioButtonKP2.text = telbevel.getKPNaam(2)
        radioButtonKP3.text = telbevel.getKPNaam(3)
        findViewById<Button>(R.id.notificationSettingsButton).setOnClickListener { navigateToNotificationSettings() }
        // The registration lasts until onDestroy, so updates that arrive while the activity is
        // paused still rebuild the switches.
        telbevel.addPushInschrijvingenListener(this);
        val rootView = findViewById<View>(R.id.settings_page_root)
        // Pads the root by the top and bottom system bars; returning CONSUMED keeps the insets
        // from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, systemBars.top, 0, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }
    }

    /*
         * slaat de gekozen instellingen op in shared preferences
         */
    private fun saveSettings() {
        val settings: SharedPreferences = getSharedPreferences("INSTELLINGEN", MODE_PRIVATE)
        val internalBrowser: Boolean = radioButtonIntern.isChecked
        // KP2 gives 2 and KP3 gives 3; anything else, including no button checked, falls back to
        // 1. Language likewise falls back to "nl".
        val mijnKPId: Int = if (radioButtonKP2.isChecked) 2 else if (radioButtonKP3.isChecked) 3 else 1
        val taal = if (radioButtonTaalEngels.isChecked) "en" else if (radioButtonTaalSpaans.isChecked) "es" else "nl";
        val editor: SharedPreferences.Editor = settings.edit()
        editor.putBoolean("InternalBrowser", internalBrowser)
        editor.putInt("MijnKPid", mijnKPId)
        editor.apply()
        // Language is stored through Telbevel, not in the INSTELLINGEN preferences written above.
        telbevel.setTaal(taal);
        //pushbeihter inschrijvingen
        if (switchesLayout.childCount > 0) {
            val inschrijvingenAantal = switchesLayout.childCount;
            // The index mapping below is only valid if the list did not change since the switches
            // were built; with 3 switches but 4 subscriptions, nothing is sent.
            if (inschrijvingenAantal == telbevel.pushInschrijvingen.size) {
                val ids = ArrayList<Int>()
                for (index in 0..<switchesLayout.childCount) {
                    // Every child is a SwitchCompat added by createSwitchLayout.
                    val switch = switchesLayout.getChildAt(index) as SwitchCompat;
                    if (switch.isChecked) ids.add(telbevel.pushInschrijvingen[index].id)
                }
                // Only checked ids are sent: switches on, off, on with ids 7, 8, 9 send [7, 9].
                telbevel.updatePushInschrijvingen(ids)
            }
        }

    }

    /*
     * maakt de swich elementen om de inschrijving te kunnen geven
     */
    @SuppressLint("SetTextI18n")
    private fun createSwitchLayout() {

        // Clearing first keeps repeated updates from duplicating switches, so the child count
        // stays equal to the list size.
        switchesLayout.removeAllViews();
        val scrollParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // All switches share this one LayoutParams object, with margins of 10, 5, 20 and 0 dp.
        scrollParams.setMargins(dpToPx(10f), dpToPx(5f), dpToPx(20f), dpToPx(0f))
        for (pushInschrijving in telbevel.pushInschrijvingen) {
            val switch = SwitchCompat(this);
            switch.text = pushInschrijving.naam
            switch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            switch.layoutParams = scrollParams;
            // Standard subscriptions can only be toggled with webmaster rights; other
            // subscriptions are always enabled.
            switch.isEnabled = !pushInschrijving.isStandaard || telbevel.hasWebmasterRechten()
            switch.isChecked = pushInschrijving.isIngeschreven;
            switchesLayout.addView(switch);
        }
        // The list replaces the progress indicator once it is built.
        switchesLayout.visibility = View.VISIBLE;
        progressIndicator.visibility = View.GONE
    }

    /*
    * opent de push inschrijving settings van Android
    */
    @SuppressLint("InlinedApi")
    private fun navigateToNotificationSettings() {
        val intent = Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("app_package", packageName);
        intent.putExtra("app_uid", applicationInfo.uid)
        // The package name is passed both under plain string keys and under EXTRA_APP_PACKAGE,
        // along with the app uid.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        startActivity(intent);
    }

    /*
     * zet dp om in px
     */
    private fun dpToPx(dp: Float): Int {
        // applyDimension returns a float and toInt truncates it, so 10 dp at density 2.75 gives
        // 27.5, which becomes 27.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        ).toInt();
    }

    /*
     * als de AppCompacActivity pauzeer worde de instellingen opgeslagen
     */
    override fun onPause() {
        super.onPause()
        // Saving on every pause means leaving the screen always persists the current choices.
        saveSettings()
    }

    /*
     * als de app word hervat worden de instellingen geladen in de activity
     */
    override fun onResume() {
        super.onResume()
        // The switch list is rebuilt only when onPushInschrijvingenUpdate fires.
        telbevel.loadPushInschrijvingen();
        val settings = getSharedPreferences("INSTELLINGEN", MODE_PRIVATE)
        // With nothing saved, this defaults to the internal browser.
        if (settings.getBoolean("InternalBrowser", true)) {
            browserRadioGroup.check(R.id.radiobuttonIntern)
        } else {
            browserRadioGroup.check(R.id.radiobuttonExtern)
        }
        // Any stored value other than 1 or 2 selects KP3.
        when (settings.getInt("MijnKPid", 1)) {
            1 -> mijnkpRadioGroup.check(R.id.radioButtonKP1)
            2 -> mijnkpRadioGroup.check(R.id.radioButtonKP2)
            else -> mijnkpRadioGroup.check(R.id.radioButtonKP3)
        }
        // An unknown or unset language selects Dutch.
        when (telbevel.getTaal()) {
            "en" -> taalRadioGroup.check(R.id.radiobuttonTaalEngels)
            "es" -> taalRadioGroup.check(R.id.radiobuttonTaalSpaans)
            else -> taalRadioGroup.check(R.id.radiobuttonTaalNederlands)
        }

    }

    /*
     * opzetten van het option menu
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the menu visible.
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    /*
     * als de push inschrijvingen zijn geupdate word de swich layout aangemaakt
     */
    override fun onPushInschrijvingenUpdate() {
        // Rebuilding discards any unsaved toggles, because each switch's state is reset from
        // isIngeschreven.
        createSwitchLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops Telbevel from holding and calling back into a destroyed activity.
        telbevel.removePushInschrijvingenListener(this);
    }


}
