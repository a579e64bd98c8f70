/*
 * Checks the quote and the speaker, may ask for confirmation, and then starts CitatenActivity with
 * the three texts as extras before closing itself. Both name fields suggest the current residents
 * but accept any typed text. A quote that contains a listed word is held back until the user
 * confirms in a dialog. The confirm button and the plain path share voegToe, so both send the same
 * extras.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.Locale
import nl.telbevel.model.Bewoner

/**
 * Form for a new quote. The quote itself is added by CitatenActivity, which gets it through the
 * extras "citaat", "door" and "tegen".
 */
class AddCitaatActivity : TelbevelActivity() {
    private lateinit var citaatEditText: EditText
    private lateinit var gemaaktDoorTextView: AutoCompleteTextView
    private lateinit var gemaaktTegenTextView: AutoCompleteTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_citaat)

        citaatEditText = findViewById(R.id.citaatEditText)
        gemaaktDoorTextView = findViewById(R.id.gemaaktDoorTextView)
        gemaaktTegenTextView = findViewById(R.id.gemaaktTegenTextView)

        // Bewoner.toString is de naam, dus de suggesties zijn de namen van de huidige bewoners
        gemaaktDoorTextView.setAdapter(ArrayAdapter<Bewoner>(this, android.R.layout.simple_dropdown_item_1line, telbevel.huidigeBewoners))
        // The same resident list backs both fields, and a name does not have to match a suggestion
        // to be accepted.
        gemaaktTegenTextView.setAdapter(ArrayAdapter<Bewoner>(this, android.R.layout.simple_dropdown_item_1line, telbevel.huidigeBewoners))

        findViewById<Button>(R.id.addCitaatButton).setOnClickListener { addCitaat() }

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.add_citaat_page_root)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(0, systemBars.top, 0, systemBars.bottom)
            insets
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_citaat, menu)
        return true
    }

    private fun addCitaat() {
        val citaat = citaatEditText.text.toString()
        val door = gemaaktDoorTextView.text.toString()
        val tegen = gemaaktTegenTextView.text.toString()

        // Only the first empty field gets the error and the focus, checked in the order quote,
        // then speaker. "tegen" is never checked, so an empty string can be passed on.
        if (citaat.isEmpty()) {
            citaatEditText.error = getString(R.string.vul_citaat_in)
            citaatEditText.requestFocus()
            return
        }
        if (door.isEmpty()) {
            gemaaktDoorTextView.error = getString(R.string.vul_naam_in)
            gemaaktDoorTextView.requestFocus()
            return
        }

        // Bij een verboden woord eerst om bevestiging vragen
        if (bevatVerbodenWoord(citaat)) {
            // show() does not block: addCitaat returns at once, and voegToe runs only from the
            // positive button. Cancelling leaves the form filled in.
            AlertDialog.Builder(this)
                .setMessage(R.string.citaat_verboden_woord_controle)
                .setPositiveButton(R.string.toch_toevoegen) { _, _ -> voegToe(citaat, door, tegen) }
                .setNegativeButton(R.string.annuleren) { dialog, _ -> dialog.cancel() }
                .show()
        } else {
            voegToe(citaat, door, tegen)
        }
    }

    /**
     * verboden_woorden is a comma-separated list. Words are compared whole and case-insensitively.
     */
    private fun bevatVerbodenWoord(citaat: String): Boolean {
        // For example, a resource "aap, noot,," becomes ["aap", "noot"] after trimming and
        // dropping empty entries. Both sides are lowercased with the default locale.
        val verbodenWoorden = getString(R.string.verboden_woorden).lowercase(Locale.getDefault())
            .split(",").map { it.trim() }.filter { it.isNotEmpty() }
        // Splits on every run of characters that are neither letters nor digits, so "Hé, noot!"
        // gives ["hé", "noot", ""]. The empty pieces never match because empty entries were
        // filtered out. A listed word inside a longer word does not match.
        val woorden = citaat.lowercase(Locale.getDefault()).split(Regex("[^\\p{L}\\p{N}]+"))
        return woorden.any { it in verbodenWoorden }
    }

    private fun voegToe(citaat: String, door: String, tegen: String) {
        // The quote is handed over as extras on a started activity, not as an activity result, and
        // finish() takes the form off the back stack.
        val intent = Intent(this, CitatenActivity::class.java)
        intent.putExtra("citaat", citaat)
        intent.putExtra("door", door)
        intent.putExtra("tegen", tegen)
        startActivity(intent)
        finish()
    }
}
