package nl.telbevel.sarijopenapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import nl.telbevel.model.LoginListener

class LoginActivity : AppCompatActivity(), LoginListener {

    private lateinit var mUsernameView: AutoCompleteTextView

    private lateinit var mPasswordView: EditText

    private lateinit var mProgressView: View

    private lateinit var mLoginFormView: View

    private lateinit var telbevel: Telbevel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The application object outlives this activity, so the listener added here must be
        // removed again in onDestroy.
        telbevel = applicationContext as Telbevel
        telbevel.addLoginListener(this)

        setContentView(R.layout.activity_login)
        mUsernameView = findViewById(R.id.username)

        mPasswordView = findViewById(R.id.password)
        // Submitting from the password field's keyboard action starts the same login as the
        // button.
        mPasswordView.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            if (id == resources.getInteger(R.integer.action_sign_in) || id == EditorInfo.IME_NULL) {
                attemptLogin()
                return@OnEditorActionListener true
            }
            false
        })

        val mSignInButton = findViewById<Button>(R.id.sign_in_button)
        mSignInButton.setOnClickListener { attemptLogin() }

        mLoginFormView = findViewById(R.id.login_form)
        mProgressView = findViewById(R.id.login_progress)

        val rootView: View = findViewById(R.id.login_page_root)

        // Only the top system-bar inset is applied, so the form starts below the status bar while
        // the other edges stay unpadded.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(0, insets.top, 0, 0)
            windowInsets
        }

    }

    private fun setupActionBar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(false)
            it.setIcon(R.mipmap.ic_launcher)
        }
    }

    /**
     * Deze functie wordt aangeroepen als op de inlog-knop gedrukt is. Het password en de
     * gebruikersnaam worden opgehaald uit de formulier. Dan worden ze weer gevalideerd. Daarbij is
     * het belangrijke detail dat ze telkens gecheckt worden op die manier dat zowel de eerste als
     * de laatste fout wordt getoond. Als die validatie lukt wordt het inloggen voorbereid.
     */
    private fun attemptLogin() {
        // Reset errors.
        mUsernameView.error = null
        mPasswordView.error = null

        // Store values at the time of the login attempt.
        val username = mUsernameView.text.toString()
        val password = mPasswordView.text.toString()

        var cancel = false
        var focusView: View? = null

        // The password is checked before the username, so when both fail the username field takes
        // the focus.
        if (!isPasswordValid(password)) {
            mPasswordView.error = getString(R.string.error_invalid_password)
            focusView = mPasswordView
            cancel = true
        }

        // Als de gebruikersnaam leeg is is dat altijd een fout
        if (TextUtils.isEmpty(username)) {
            mUsernameView.error = getString(R.string.error_username_field_required)
            focusView = mUsernameView
            cancel = true
        } else if (!isUsernameValid(username)) {
            mUsernameView.error = getString(R.string.error_incorrect_username)
            focusView = mUsernameView
            cancel = true
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView!!.requestFocus()
        } else {
            // Show a progress spinner and start the login attempt.
            showProgress(true)
            this.telbevel.login(username, password)
        }
    }

    private fun isUsernameValid(username: String): Boolean {
        // Any name without an '@' passes; for example "abc" passes and "a@b" fails.
        return !username.contains("@")
    }

    private fun isPasswordValid(password: String): Boolean {
        return password.isNotEmpty()
    }

    /**
     * Visibility is set at once and again when each fade ends, so the final state holds even if a
     * later call overrides the listener.
     */
    private fun showProgress(show: Boolean) {
        val shortAnimTime =
            resources.getInteger(android.R.integer.config_shortAnimTime)

        mLoginFormView.visibility = if (show) View.GONE else View.VISIBLE
        mLoginFormView.animate()
            .setDuration(shortAnimTime.toLong())
            .alpha((if (show) 0 else 1).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mLoginFormView.visibility = if (show) View.GONE else View.VISIBLE
                }
            })
        mProgressView.visibility = if (show) View.VISIBLE else View.GONE
        mProgressView.animate()
            .setDuration(shortAnimTime.toLong())
            .alpha((if (show) 1 else 0).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mProgressView.visibility = if (show) View.VISIBLE else View.GONE
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()

        telbevel.removeLoginListener(this)
    }

    override fun onLoginGelukt(username: String, password: String) {
        val sharedPreferences = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The stored values are read from the form fields, not from the callback's parameters.
        editor.putString("username", mUsernameView.text.toString())
        editor.putString("password", mPasswordView.text.toString())
        editor.apply()


        // The flag is cleared before registerForPush is called, so it starts false after every
        // login.
        this.getSharedPreferences("PUSH", Context.MODE_PRIVATE).edit()
            .putBoolean("PUSHREGISTRATIONCOMPLETE", false).apply()
        telbevel.loadProfielfoto()
        telbevel.registerForPush()

        // Elke keer na het inloggen controleren we de machtigingen.

        val notificationPermissionMissing: Boolean =
            android.Manifest.permission.POST_NOTIFICATIONS.let {
                // Before Android 13 notifications need no runtime permission.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
            }
        val requestRationale = android.Manifest.permission.POST_NOTIFICATIONS.let {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && shouldShowRequestPermissionRationale(it)
        }

        // Both targets get "firstLogin"; only the permission screen also gets "goToMainPage".
        val intent =
            if (notificationPermissionMissing || requestRationale)
                Intent(this, NotificationPermissionActivity::class.java)
                    .apply { putExtra("goToMainPage", true) }
            else Intent(this, MainMenu::class.java)

        intent.putExtra("firstLogin", true)
        startActivity(intent)
        // Left open, this listener would open the next screen again on every later login.
        finish()
    }

    override fun onLoginMislukt(type: LoginListener.Fouttype) {
        showProgress(false)

        // Any other failure type only hides the spinner and shows no field error.
        if (type == LoginListener.Fouttype.WRONG_PASSWORD) {
            mPasswordView.error = getString(R.string.error_incorrect_password)
            mPasswordView.requestFocus()
        } else if (type == LoginListener.Fouttype.WRONG_USER) {
            mUsernameView.error = getString(R.string.error_incorrect_username)
            mUsernameView.requestFocus()
        }
    }

    override fun onNieuweProfielFoto() {
        // Dit doen we hier even niet
    }


    override fun onResume() {
        super.onResume()

        // Check of er iets bewaard is
        val sharedPreferences = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
        // The saved username is filled in only when it exists and is not empty.
        if (sharedPreferences.contains("username")) {
            if (sharedPreferences.getString("username", "")!!.length > 0) {
                // Als er een naam bewaard is kunnen we die invullen
                mUsernameView.setText(sharedPreferences.getString("username", "username"))
            }
        }
    }
}
