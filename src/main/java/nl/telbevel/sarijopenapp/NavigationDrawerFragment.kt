/*
 * Runs the navigation drawer's content: it shows the logged-in user's name, profile photo and app
 * version, and has buttons for help, logout, settings and the privacy policy. In onAttach it
 * registers with the Telbevel application object as a login listener and in onDetach it
 * unregisters, so login and photo events refresh the name and photo while it is attached. The host
 * activity must call setUp before a help or logout click or an options item reaches this fragment,
 * because mDrawerLayout, mFragmentContainerView and mDrawerToggle are lateinit and only setUp
 * assigns them.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Insets
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import nl.telbevel.model.LoginListener

class NavigationDrawerFragment : Fragment(), LoginListener {

    private lateinit var mDrawerLayout : DrawerLayout
    private lateinit var mDrawerToggle : ActionBarDrawerToggle
    private lateinit var naamView : TextView
    private lateinit var mFragmentContainerView : View
    private lateinit var bewonerImageView : BewonerImageView
    private lateinit var telbevel : Telbevel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this flag the fragment does not receive onOptionsItemSelected, so the drawer
        // toggle could not react to the action bar's home button.
        setHasOptionsMenu(true)
    }

    override fun onAttach(context : Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView, so telbevel is set before the name and photo are
        // read there. The cast throws if the application class is not Telbevel.
        telbevel = context.applicationContext as Telbevel
        telbevel.addLoginListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
        // An empty listener makes the root clickable, so taps on the drawer's background are
        // consumed instead of reaching the content underneath.
        v.setOnClickListener { }
        naamView = v.findViewById(R.id.naamView)
        naamView.text = telbevel.gebruikersNaam
        bewonerImageView = v.findViewById(R.id.bewonerImageView)
        bewonerImageView.setProfielFoto(telbevel.getProfielFoto())


        v.findViewById<View>(R.id.helpButton).setOnClickListener {
            AlertDialog.Builder(activity).
                setMessage(getString(R.string.helptekst)).
                setCancelable(false).
                setTitle(getString(R.string.Help)).
                setPositiveButton(R.string.ok){ _, _ -> }.
                create().
                show()
            // The dialog stays up while the drawer closes behind it; this needs setUp to have run
            // first.
            mDrawerLayout.closeDrawer(mFragmentContainerView)
        }
        v.findViewById<View>(R.id.logoutButton).setOnClickListener {
            AlertDialog.Builder(activity).
                setMessage(getString(R.string.uitloggen_vraag)).
                setCancelable(false).
                setTitle(getString(R.string.uitloggen)).
                setPositiveButton(getString(R.string.uitloggen)) { _, _ -> //doe een logoff
                    telbevel.logout()
                    val intent = Intent(activity, LoginActivity::class.java)
                    requireActivity().startActivity(intent)
                }.
                setNegativeButton("Nope", null).
                create().
                show()
            mDrawerLayout.closeDrawer(mFragmentContainerView)

        }
        // Unlike help and logout, settings and privacy leave the drawer open.
        v.findViewById<View>(R.id.settingsButton).setOnClickListener {
            val intent = Intent(activity, SettingsActivity::class.java)
            requireActivity().startActivity(intent)

        }
        v.findViewById<View>(R.id.privacyButton).setOnClickListener {
            val url = getString(R.string.privacy_policy_url)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            requireActivity().startActivity(i)
        }

        val versienummerTekst = v.findViewById<TextView>(R.id.versienummertextview)
        // With a versie string of "Versie" and a version of "3.1" this shows "Versie 3.1".
        versienummerTekst.text = getString(R.string.versie) + " " + telbevel.version


        // Inset the navigation drawer when the navigation bar is present on Android 11+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only on API 30 and up: the bottom padding becomes the navigation bar height and the
            // other sides become 0, replacing any padding from the layout; the insets are returned
            // unconsumed so children still see them.
            v.setOnApplyWindowInsetsListener { view: View, windowInsets: WindowInsets ->
                val insets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                view.setPadding(0, 0, 0, insets.bottom)
                windowInsets
            }
        }

        return v
    }
    
    /**
     * Links the fragment to the activity's DrawerLayout; fragmentId must be the id of the view
     * holding this fragment, because help and logout close the drawer through it.
     */
    fun setUp(fragmentId: Int, drawerLayout : DrawerLayout) {
        mFragmentContainerView = requireActivity().findViewById(fragmentId)
        mDrawerLayout = drawerLayout
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START)

        mDrawerToggle = object: ActionBarDrawerToggle(
            activity, mDrawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

                override fun onDrawerClosed(drawerView : View) {
                    super.onDrawerClosed(drawerView)
                    // Drawer callbacks can arrive after the fragment is detached, where
                    // requireActivity would throw.
                    if (!isAdded) {
                        return
                    }
                    requireActivity().invalidateOptionsMenu() // calls onPrepareOptionsMenu()
                }

                override fun onDrawerOpened(drawerView : View) {
                    super.onDrawerOpened(drawerView)
                    if (!isAdded) {
                        return
                    }
                    requireActivity().invalidateOptionsMenu() // calls onPrepareOptionsMenu()
                }
            }

        // syncState pas uitvoeren nadat de layout gepost is
        mDrawerLayout.post { mDrawerToggle.syncState() }
        // Registering the toggle lets it track open and close and receive the callbacks above.
        mDrawerLayout.addDrawerListener(mDrawerToggle)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home button and opens or closes the drawer; other items go on to
        // the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onLoginGelukt(username: String, password: String) {
        // The name is read again from telbevel; the username and password passed in are not used.
        naamView.text = telbevel.gebruikersNaam
    }

    /**
     * A failed login leaves the shown name and photo unchanged.
     */
    override fun onLoginMislukt(type: LoginListener.Fouttype) {
    }

    override fun onNieuweProfielFoto() {
        bewonerImageView.setProfielFoto(telbevel.getProfielFoto())
    }

    override fun onDetach() {
        // Unregistering before super stops the application object from calling into this fragment
        // after it has left its activity.
        telbevel.removeLoginListener(this)
        super.onDetach()
    }
}
