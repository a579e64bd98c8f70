// The start of the app here: Robolectric plays Android. Run by stubs/start, not part of the tests.
// It starts the stub server, creates the Application from the manifest, starts the launcher
// activity and prints each screen it reaches. With a name and a password (system properties
// start.user and start.password) it types them into the login screen and signs in.
package nl.telbevel.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import nl.telbevel.sarijopenapp.R
import nl.telbevel.sarijopenapp.Telbevel
import nl.telbevel.sarijopenapp.tegel.TegelView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication() as Telbevel
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = open(launch)
        val user = System.getProperty("start.user")
        if (!user.isNullOrEmpty() && activity.findViewById<View>(R.id.username) != null) {
            activity.findViewById<EditText>(R.id.username).setText(user)
            activity.findViewById<EditText>(R.id.password).setText(System.getProperty("start.password") ?: "")
            activity.findViewById<View>(R.id.sign_in_button).performClick()
            activity = follow(activity) ?: return println("No next screen: the login did not go through.")
            if (activity.findViewById<View>(R.id.skipButton) != null) {
                activity.findViewById<View>(R.id.skipButton).performClick()
                activity = follow(activity) ?: return
            }
            waitFor { !app.isActive }
            println("== ${activity.javaClass.simpleName}, with the server's answers")
            print(activity.window.decorView)
        }
    }

    private fun open(intent: Intent): Activity {
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        while (true) {
            val next = follow(activity) ?: return activity
            activity = next
        }
    }

    /** Prints the screen, and opens the activity that it started (if any). */
    private fun follow(activity: Activity): Activity? {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        println("== ${activity.javaClass.simpleName}")
        print(activity.window.decorView)
        val next = shadowOf(activity).nextStartedActivity ?: return null
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
            .setup().get()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    /** The visible texts of the screen, and the texts that the tiles draw. */
    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is EditText -> println("  [${view.hint ?: ""}: ${view.text}]")
            is TextView -> if (view.text.isNotBlank()) println("  " + view.text)
            is TegelView -> println("  " + view.javaClass.simpleName + ": " + drawnTexts(view).joinToString(" | "))
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }

    private fun drawnTexts(view: View): List<String> {
        val texts = ArrayList<String>()
        val canvas = object : Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts.add(text) }
            override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
                texts.add(text.subSequence(start, end).toString())
            }
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 400)
        view.draw(canvas)
        return texts
    }
}
