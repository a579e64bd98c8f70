package nl.telbevel.sarijopenapp

import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.widget.ImageView
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBitmapFactory

@RunWith(RobolectricTestRunner::class)
class BoobsTest {
    private val gates = ArrayList<CountDownLatch>()

    @After fun openGates() = gates.forEach { it.countDown() } // a failed test must not block later ones

    /** Occupies the app's serial AsyncTask queue until the returned gate opens, so a fetch waits. */
    @Suppress("DEPRECATION")
    private fun holdFetches(): CountDownLatch {
        val gate = CountDownLatch(1).also { gates.add(it) }
        val running = CountDownLatch(1)
        object : AsyncTask<Unit, Unit, Unit>() {
            override fun doInBackground(vararg params: Unit?) {
                running.countDown()
                gate.await()
            }
        }.execute()
        assertTrue("the queue frees up", running.await(10, java.util.concurrent.TimeUnit.SECONDS))
        return gate
    }

    private fun picture(a: BoobsActivity): Drawable? = a.findViewById<ImageView>(R.id.randomboob).drawable

    private fun tap(a: BoobsActivity) = a.findViewById<android.view.View>(R.id.refreshButton).performClick()

    private fun messages(a: BoobsActivity, field: String): List<String> {
        val f = BoobsActivity::class.java.getDeclaredField(field)
        f.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return (f.get(a) as Array<String>).toList()
    }

    private fun impatientMessage(): String? {
        val d = ShadowAlertDialog.getLatestAlertDialog() ?: return null
        return shadowOf(d).message?.toString()
    }

    @Test
    fun showsAPictureFetchesTheNextAheadAndAnImpatientTapGetsAMessage() {
        loggedIn() // Anne, a woman
        val boobs = open<BoobsActivity>().get()
        assertEquals(boobs.getString(R.string.abs), boobs.title.toString())
        waitUntil("first picture") { picture(boobs) != null }
        val first = picture(boobs)
        afterQueuedTasks() // the next picture has been fetched ahead

        val gate = holdFetches()
        tap(boobs)
        val second = picture(boobs)
        assertNotSame("the prefetched picture shows at once", first, second)
        assertEquals(null, impatientMessage())

        tap(boobs) // the next fetch still waits
        assertSame(second, picture(boobs))
        assertTrue(messages(boobs, "ongeduldigBerichtenVrouw").contains(impatientMessage()))
        assertEquals(boobs.getString(R.string.niet_zo_ongeduldig),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())

        gate.countDown()
        waitUntil("the fetched picture follows the impatient tap") { picture(boobs) !== second }
    }

    @Test
    fun anAnswerThatIsNoPictureIsAskedAgainUntilAPictureComes() {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // decodes as a device does: no picture from a text
        loggedIn()
        // the app's session has expired: the server answers "wrong cookie", not a picture
        Telbevel::class.java.getDeclaredField("cookieID").apply { isAccessible = true }.set(app(), "verlopen")
        val boobs = open<BoobsActivity>().get()
        afterQueuedTasks()
        assertEquals(null, picture(boobs))
        afterLoginGuard()
        app().login() // a new session
        waitUntil("a picture after all") { picture(boobs) != null }
    }

    @Test
    fun impatienceFollowsTheSexAndAFetchEndingWhileStoppedDoesNotLockTheScreen() {
        loggedIn("Bram", "bram123") // a man
        val c = open<BoobsActivity>()
        val boobs = c.get()
        assertNotEquals(boobs.getString(R.string.abs), boobs.title.toString())
        waitUntil("first picture") { picture(boobs) != null }
        afterQueuedTasks()
        val gate = holdFetches()
        tap(boobs) // shows the prefetched picture; the next fetch waits
        // impatient taps: every message comes from the men's list
        val men = messages(boobs, "ongeduldigBerichten")
        repeat(6) {
            tap(boobs)
            assertTrue(impatientMessage(), men.contains(impatientMessage()))
        }
        // the user leaves while the fetch runs; it arrives while the screen is stopped
        c.pause().stop()
        gate.countDown()
        afterQueuedTasks()
        val shown = picture(boobs) // drawn while stopped
        c.restart().resume()
        ShadowAlertDialog.reset()
        tap(boobs)
        assertEquals("back on the screen a tap fetches again", null, impatientMessage())
        waitUntil("a new picture") { picture(boobs) !== shown }
    }
}
