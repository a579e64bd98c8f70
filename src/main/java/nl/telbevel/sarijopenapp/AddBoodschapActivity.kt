/*
 * Collects the text of one shopping-list item and passes it to telbevel.addBoodschap, then closes
 * the screen. An empty field keeps the form open, with an error message and focus on the field.
 * The root view is padded by the system bar heights so the form is not drawn under the status or
 * navigation bar.
 */
package nl.telbevel.sarijopenapp

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Form for one new item on the shopping list. BoodschappenActivity hears the result through its
 * BoodschappenListener.
 */
class AddBoodschapActivity : TelbevelActivity() {
    private lateinit var boodschapTextField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_boodschap)

        boodschapTextField = findViewById(R.id.boodschapTextField)
        findViewById<Button>(R.id.addBoodschapButton).setOnClickListener { addBoodschap() }

        // The insets are returned rather than consumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.add_boodschap_page_root)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(0, systemBars.top, 0, systemBars.bottom)
            insets
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_boodschap, menu)
        return true
    }

    // Een lege boodschap wordt niet toegevoegd
    private fun addBoodschap() {
        val boodschap = boodschapTextField.text.toString()
        // Only a zero-length text is rejected, so a text of spaces alone is added as it is.
        if (boodschap.isEmpty()) {
            boodschapTextField.error = getString(R.string.Boodschap)
            boodschapTextField.requestFocus()
            return
        }

        // The add comes before finish(), so the form closes only after a non-empty text has been
        // handed over.
        telbevel.addBoodschap(boodschap)
        finish()
    }
}
