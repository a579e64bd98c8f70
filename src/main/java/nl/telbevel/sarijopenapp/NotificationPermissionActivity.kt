/*
 * Shows a rationale for notifications and lets the user request the POST_NOTIFICATIONS permission
 * or skip it. Both choices end in finished(): depending on the intent extras this either opens
 * MainMenu, passing firstLogin along, or simply closes.
 */
package nl.telbevel.sarijopenapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class NotificationPermissionActivity : AppCompatActivity()
{
    private var firstLogin: Boolean = false
    private var goToMainPage: Boolean = false

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_permission)

        findViewById<TextView>(R.id.rationaleBody).text =
            HtmlCompat.fromHtml(getString(R.string.notificationrationale), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val skip = findViewById<Button>(R.id.skipButton)

        // A missing extra means MainMenu is opened afterwards, while firstLogin defaults to false.
        goToMainPage = intent.getBooleanExtra("goToMainPage", true)
        firstLogin = intent.getBooleanExtra("firstLogin", false)
        skip.setOnClickListener { finished() }
        val askPermission = findViewById<Button>(R.id.askPermissionButton)
        askPermission.setOnClickListener {
            // The outcome arrives in onRequestPermissionsResult whether the user grants or denies.
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), PERMISSION_REQUEST_CODE)
        }
        // Inset this for the system bars
        val view: View = findViewById(R.id.notification_permission_root)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Top and bottom padding match the system bars; returning CONSUMED keeps the insets
            // from reaching the children.
            v.setPadding(0, insets.top, 0, insets.bottom)
            WindowInsetsCompat.CONSUMED
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result ends the screen the same way; neither the request code nor the grant result
        // is checked.
        finished()
    }

    private fun finished() {
        if (goToMainPage) {
            val mainPage = Intent(this@NotificationPermissionActivity, MainMenu::class.java)
            mainPage.putExtra("firstLogin", firstLogin)
            // This activity is not finished on this path, so it stays on the back stack below
            // MainMenu.
            startActivity(mainPage)
        } else {
            finish()
        }
    }
    companion object {
        private const val PERMISSION_REQUEST_CODE = 200
    }
}
