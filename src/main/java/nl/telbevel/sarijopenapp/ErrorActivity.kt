/*
 * Shows the "error" extra in a TextView and sets up its own options menu; without the extra the
 * text is null and the view stays empty.
 */
package nl.telbevel.sarijopenapp

import android.os.Bundle
import android.view.Menu
import android.widget.TextView

/**
 * Shows the text of the "error" extra that Telbevel.showError passes.
 */
class ErrorActivity : TelbevelActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)

        val errorTextView = findViewById<TextView>(R.id.errorTextView)
        errorTextView.text = intent.getStringExtra("error")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_error, menu)
        return true
    }
}
