/*
 * Shows one KP as swipeable day pages, picking the KP from the "kpid" extra and a mode from the
 * "persoonlijk" extra. The activity registers with Telbevel for KP updates and day changes, and
 * backs a FragmentPagerAdapter that builds one KPDagViewFragment per page. The adapter keeps those
 * fragments in an array, so the refresh button can reach the visible page's day. Page position
 * minus one is the day offset (volgnummer), so page 0 is yesterday and page 1 is today. Each
 * fragment reads its day from Telbevel, renders it, builds its "meer" actions and sends changes
 * back through Telbevel. A push message saved in the "PUSHMESSAGE" preferences steers both the
 * page shown and an amount prompt.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.InputType
import android.text.Spanned
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerTitleStrip
import androidx.viewpager.widget.ViewPager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import nl.telbevel.model.DataState
import nl.telbevel.model.KPDag
import nl.telbevel.model.KPListener
import nl.telbevel.model.NieuweDagListener

/**
 * The KP listener only drives the refresh animation, and the day listener only redraws page
 * titles. Both are registered in onCreate and removed in onDestroy.
 */
class KPViewer : TelbevelActivity(), KPListener, NieuweDagListener {
    /**
     * Main-looper handler that reposts runnable every 5000 ms. It is posted in onStart and removed
     * in onPause.
     */
    private lateinit var handler: Handler
    /**
     * Its only action is to reschedule itself on handler, so it keeps a 5000 ms tick going while
     * posted.
     */
    private lateinit var runnable: Runnable

    /**
     * Set from the "persoonlijk" extra. It picks the action bar title, the KP used for weekend
     * pages, and whether each page shows its KP name.
     */
    private var persoonlijkKP = false
    /**
     * KP shown by this viewer; onResume compares it with the pushed "kpID".
     */
    private var kpID = 0

    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter

    private lateinit var mViewPager: ViewPager
    private lateinit var pagerTitleStrip: PagerTitleStrip

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getIntExtra returns 1 when "kpid" is absent, so a bare intent opens KP 1.
        kpID = intent.getIntExtra("kpid", 1)
        persoonlijkKP = intent.getBooleanExtra("persoonlijk", false)
        // Registered before any view or adapter exists; onDestroy removes both registrations.
        telbevel.addKPListener(this)
        telbevel.addNieuweDagListener(this)

        setContentView(R.layout.activity_kp)
        // The adapter's init reads getCount here, which fixes the size of its fragment array for
        // the adapter's lifetime.
        mSectionsPagerAdapter =
            SectionsPagerAdapter(this.supportFragmentManager)

        val actionbar = this.supportActionBar
        if (actionbar != null) {
            if (!persoonlijkKP)
                // In normal mode the title is the KP's name; in persoonlijk mode it is the fixed
                // mijn_KP string, because pages may show different KPs.
                actionbar.title = telbevel.getKPNaam(kpID)
            else
                actionbar.title = getString(R.string.mijn_KP)
        }

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.pager)
        pagerTitleStrip = findViewById(R.id.pagerIndicator)
        mViewPager.adapter = mSectionsPagerAdapter
        pagerTitleStrip.setNonPrimaryAlpha(0.35f)
        pagerTitleStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f)
        // Converts 50 dp to pixels for the gap between titles; at a density of 2.0 this gives 100
        // px.
        val widthPixels =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50F, this.resources.displayMetrics)
                .toInt()
        pagerTitleStrip.textSpacing = widthPixels

        // handle touch event on the titlestrip
        pagerTitleStrip.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // With a 1000 px wide strip, x below 200 steps back, x above 800 steps forward,
                // and taps in between change nothing.
                if (event.x < pagerTitleStrip.width * 0.2) {
                    // backwards
                    if (mViewPager.currentItem>0){
                        // The currentItem > 0 check keeps page 0 (yesterday) from stepping to -1.
                        mViewPager.setCurrentItem(mViewPager.currentItem -1, true)
                        return@setOnTouchListener false
                    }
                } else if (event.x > pagerTitleStrip.width * 0.8) {
                    // forwards
                    if (mViewPager.currentItem <= mViewPager.childCount) {
                        mViewPager.setCurrentItem(mViewPager.currentItem + 1, true)
                        return@setOnTouchListener false
                    }
                }
            }
            true
        }

        // Must run after the adapter is set, or there is no page 1 to select.
        mViewPager.currentItem = 1 // 1 is vandaag

        // onCreate runs on the main thread, so myLooper() is the main looper here; on a thread
        // without a looper the !! would throw.
        val mainLooper = Looper.myLooper()
        handler = Handler(mainLooper!!)
        // Reposts itself, so once posted it runs every 5 seconds until removeCallbacks in onPause.
        runnable = Runnable {
            handler.postDelayed(runnable, 5000)
        }

        // The root view gets the system bar insets as top and bottom padding.
        val rootLayout = findViewById<View>(R.id.kp_page_root)
        // edge-to-edge. Remove the top/bottom paddings, and add in dynamic paddings here depending on the space the insets take up.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v, insets ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.navigationBars()
            )
            // Horizontal padding is forced to 0; only the top and bottom bar heights are applied.
            v.setPadding(0, systemBars.top, 0, systemBars.bottom)
            // Returning CONSUMED stops child views from getting the same insets and padding
            // themselves a second time.
            WindowInsetsCompat.CONSUMED
        }
        // Asks for an immediate insets pass so the padding is set before the first layout, not
        // only after the next insets change.
        ViewCompat.requestApplyInsets(rootLayout)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_k, menu)
        // The refresh item is handed to the base activity, which uses it for the refresh animation
        // calls in this file.
        val refresh = menu.findItem(R.id.action_refresh_kp)
        registerRefreshButton(refresh)
        // The menu may be built while a load is already running, so the animation starts here when
        // the state is not yet LOADED.
        if (telbevel.getKpState() != DataState.LOADED) startRefreshAnimation()
        return true
    }

    /**
     * Menu items are matched to KPs by title. The first KP whose name equals the item title opens
     * in a new KPViewer, and unmatched items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        for (kp in telbevel.kps) {
            val title = item.title
            // contentEquals compares the String name with the title's CharSequence by content, so
            // a styled title with the same text still matches.
            if (title != null && telbevel.getKPNaam(kp.id).contentEquals(title)) {
                val intent = Intent(this, KPViewer::class.java)
                // Only "kpid" is passed, so the new viewer opens in normal mode whatever mode this
                // one is in.
                intent.putExtra("kpid", kp.id)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Starts the 5-second tick each time the activity becomes visible.
        handler.post(runnable)
    }

    /**
     * Jumps to the day of a pending push message, but only when the activity was opened from the
     * notification and the push is for this KP. The preference keys are left in place here; the
     * fragment for that day clears them.
     */
    public override fun onResume() {
        super.onResume()

        // wanneer er een pusmessage is, naar de juiste plek (datum) scrollen
        val settings = getSharedPreferences("PUSHMESSAGE", Context.MODE_PRIVATE)
        // "date" is a millisecond timestamp; 0 (also the default) means no push is pending.
        if (settings.getLong("date", 0) != 0L && settings.getInt("kpID", 1) == kpID) {
            // komt deze activity is gestart vanuit de notificatie?
            val startedFromNotification = this.intent.getBooleanExtra("startedFromNotification", false)
            if (startedFromNotification) {
                val kpStart = Calendar.getInstance()
                kpStart.time = Date(settings.getLong("date", 0))
                val nu = Calendar.getInstance()
                // Difference in calendar days between the push date and today, taken from
                // day-of-year and then corrected across a year boundary.
                var dagsVerschil = kpStart[Calendar.DAY_OF_YEAR] - nu[Calendar.DAY_OF_YEAR]
                // Across New Year the days of the earlier year are added.
                if (kpStart[Calendar.YEAR] > nu[Calendar.YEAR]) dagsVerschil += nu.getActualMaximum(Calendar.DAY_OF_YEAR)
                else if (kpStart[Calendar.YEAR] < nu[Calendar.YEAR]) dagsVerschil -= kpStart.getActualMaximum(Calendar.DAY_OF_YEAR)
                // Offsets −1 through 4 map to pages 0 through 5; for example, an offset of 2
                // selects page 3.
                if (dagsVerschil in -1..4) {
                    mViewPager.setCurrentItem(dagsVerschil + 1, true)
                } else if (dagsVerschil < -1) {
                    // A push older than yesterday has no page, so the user is sent to the website.
                    // A push more than four days ahead is ignored.
                    Toast.makeText(this, "Te lang geleden, vul bedrag in op de website", Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

    /**
     * Reloads the day of the visible page, using that fragment's own volgnummer and kpID; in
     * persoonlijk mode the kpID may be the weekend KP.
     */
    override fun onRefreshButtonClick() {
        // op dit moment welke pagina?
        val visiblePosition = mViewPager.currentItem
        // The slot is null until that page has been instantiated, and in that case nothing is
        // reloaded.
        val kpDagViewFragment = this.mSectionsPagerAdapter.getKPDagViewAt(visiblePosition) ?: return
        val volgnummer = kpDagViewFragment.volgnummer
        val kpID = kpDagViewFragment.kpID
        telbevel.reloadKP(volgnummer, kpID)
    }

    override fun onKPUpdate() {
        // The spinner runs while KP data is not LOADED and stops once it is.
        if (telbevel.getKpState() != DataState.LOADED)
            startRefreshAnimation()
        else
            stopRefreshAnimation()
    }

    /**
     * notifyDataSetChanged makes the pager and its title strip ask getPageTitle again, so weekday
     * names move on after midnight. The default getItemPosition keeps the existing fragments.
     */
    private fun resetTitles() {
        mSectionsPagerAdapter.notifyDataSetChanged()
    }

    override fun onNieuweDag() {
        resetTitles()
    }

    public override fun onPause() {
        super.onPause()
        // Stops the tick posted in onStart.
        handler.removeCallbacks(runnable)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Unregisters from Telbevel, which otherwise keeps calling this listener after
        // destruction.
        telbevel.removeKPListener(this)
        telbevel.removeNieuweDagListener(this)
    }

    /**
     * Because of BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed, so each
     * fragment's onResume (push handling and repopulating) runs when its page becomes current.
     * Pages that are only started still get KP updates.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Indexed by page position. It is filled by getItem and by instantiateItem, and read by
         * the activity's refresh.
         */
        private val fragments: Array<KPDagViewFragment?>

        init {
            // The array size is fixed from getCount() at construction, so count must not change
            // while the adapter lives. Slots stay null until that page is instantiated.
            fragments = arrayOfNulls(count)
        }

        /**
         * Returns null for a page not created yet; a position outside 0 until getCount throws
         * ArrayIndexOutOfBoundsException.
         */
        fun getKPDagViewAt(position: Int): KPDagViewFragment? {
            return fragments[position]
        }

        /**
         * Builds the page for day offset position − 1. In persoonlijk mode a day that Telbevel
         * marks as a weekend shows Telbevel.weekeindKPID instead of kpID.
         */
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            val kpDagViewFragment: KPDagViewFragment
            if (persoonlijkKP) {
                if (telbevel.isWeekendKPFromVolgnummer(position-1)) {
                    kpDagViewFragment = KPDagViewFragment.newInstance(Telbevel.weekeindKPID, position - 1, persoonlijkKP)
                } else {
                    kpDagViewFragment = KPDagViewFragment.newInstance(kpID, position - 1, persoonlijkKP)
                }
            } else {
                kpDagViewFragment = KPDagViewFragment.newInstance(kpID, position - 1, persoonlijkKP)
            }
            // Recorded here as well so pages created for the first time are reachable through
            // getKPDagViewAt.
            fragments[position] = kpDagViewFragment
            return kpDagViewFragment
        }

        // After a recreation the fragment manager hands back the restored pages without getItem,
        // so each page is noted here too.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cast assumes every page is a KPDagViewFragment, which holds because getItem only
            // creates that type.
            return super.instantiateItem(container, position).also { fragments[position] = it as KPDagViewFragment }
        }

        /**
         * Offset 0 is "vandaag" and offset −1 is "gisteren"; other offsets show the full weekday
         * name in the default locale. Position 3 gives offset 2, the weekday two days from now.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val kpDagOffset = position - 1
            if (kpDagOffset == 0)
                return getString(R.string.vandaag)
            if (kpDagOffset == -1)
                return getString(R.string.gisteren)

            val kpDag = Calendar.getInstance()
            kpDag.add(Calendar.DATE, kpDagOffset)
            return SimpleDateFormat("EEEE", Locale.getDefault()).format(kpDag.time)
        }

        /**
         * Read once by init to size the fragments array, so it must stay constant while the
         * adapter exists.
         */
        override fun getCount(): Int {
            // gisteren, vandaag en vier dagen vooruit
            return Telbevel.KP_DAGEN + Telbevel.KP_DAGEN_HISTORY
        }
    }

    /**
     * One day of one KP. Arguments carry kpID, volgnummer (day offset, 0 = today) and the
     * persoonlijk flag. onCreateView binds the views, populateWithData fills the texts and
     * menuItems, and updateLayout sets kpDag and enables the buttons. The button handlers call
     * Telbevel update methods, and Telbevel's KP callback drives the redraw.
     */
    class KPDagViewFragment : androidx.fragment.app.Fragment(), KPListener {

        /**
         * Read from the arguments in onCreateView, so it is 0 until the view exists. The
         * activity's refresh reads it from outside.
         */
        var volgnummer = 0
            private set
        /**
         * Set in onAttach from the arguments; for a weekend page in persoonlijk mode it is
         * Telbevel.weekeindKPID.
         */
        var kpID = 0

        private var kpNaamTextView: TextView? = null
        private var kokTextView: TextView? = null
        private var kokTitelTextView: TextView? = null
        private var reservekokTextView: TextView? = null
        private var etersTextView: TextView? = null
        private var etersTitelTextView: TextView? = null
        private var afwassersTextView: TextView? = null
        private var afwasserTitelTextView: TextView? = null
        private var reserveafwasserTextView: TextView? = null
        private var ingetekendTextView: TextView? = null
        private var geslotenTextView: TextView? = null
        private var commentaarTextView: TextView? = null
        private var etaTextView: TextView? = null

        private var intekenButton: Button? = null
        private var uittekenButton: Button? = null
        private var meerButton: Button? = null

        private var ingetekendIcon: ImageView? = null
        private var nietIngetekendIcon: ImageView? = null

        /**
         * Rebuilt on every populateWithData. The list order is the row order of the "meer" dialog,
         * and a clicked row index is looked up here.
         */
        private val menuItems = ArrayList<KPMenuItem>()

        /**
         * Assigned in onAttach, before onCreateView and onStart use it.
         */
        private lateinit var telbevel: Telbevel

        /**
         * Reassigned from Telbevel by both populateWithData and updateLayout. The handlers use the
         * latest instance with !!, which holds after onCreateView has run updateLayout.
         */
        private var kpDag: KPDag? = null

        private var persoonlijkKP = false

        override fun onStart() {
            super.onStart()
            // Listens only while started; onStop removes it, so stopped pages get no KP callbacks.
            telbevel.addKPListener(this)
        }

        /**
         * Handles a pending push for this page's day, then redraws from current data.
         */
        override fun onResume() {
            super.onResume()
            // verwijder een pushmessage uit preferences
            val settings = telbevel.getSharedPreferences("PUSHMESSAGE", Context.MODE_PRIVATE)
            // Here a missing "kpID" defaults to 0, and the stored id is compared with this page's
            // own argument, which may be the weekend KP.
            if (settings.getLong("date", 0) != 0L && settings.getInt("kpID", 0) == requireArguments().getInt(KPID, 0)) {
                val goalInstance = Calendar.getInstance()
                goalInstance.time = Date(settings.getLong("date", 0))
                val nu = Calendar.getInstance()
                // Uses day-of-year alone, without the year correction in the activity's onResume.
                // A push for today gives 0 and matches the volgnummer 0 page.
                val dagsVerschil = goalInstance[Calendar.DAY_OF_YEAR] - nu[Calendar.DAY_OF_YEAR]
                // kpDag is already set by updateLayout from onCreateView, so setBedrag can read it
                // at this point.
                if (requireArguments().getInt(VOLGNUMMER) == dagsVerschil) {
                    // bedrag callback aanroepen, zowiezo updaten we dan
                    this.setBedrag(null)
                    // en we verwijderen de variabelen in preferences sowieso
                    val editor = settings.edit()
                    // setBedrag has already removed these keys; they are removed again here in
                    // either case.
                    editor.remove("date").remove("kpID")
                    editor.apply()
                }
            }
            // populateWithData fills texts and menuItems, and updateLayout then sets the button
            // states from the same load state.
            populateWithData()
            updateLayout()
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // haal parameters op
            kpID = requireArguments().getInt(KPID)
            // The application context is assumed to be the Telbevel application; otherwise the
            // cast throws ClassCastException.
            telbevel = context.applicationContext as Telbevel
        }

        override fun onStop() {
            super.onStop()
            telbevel.removeKPListener(this)
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // attachToRoot is false because the ViewPager attaches the page view itself.
            val rootView = inflater.inflate(R.layout.fragment_k, container, false)
            // haal parameters op
            volgnummer = requireArguments().getInt(VOLGNUMMER)
            persoonlijkKP = requireArguments().getBoolean(PERSOONLIJKKP)

            kpNaamTextView = rootView.findViewById(R.id.kpNaamLabel)
            kokTextView = rootView.findViewById(R.id.kokLabel)
            kokTitelTextView = rootView.findViewById(R.id.kokTitelLabel)
            reservekokTextView = rootView.findViewById(R.id.reservekokLabel)
            etersTextView = rootView.findViewById(R.id.etersLabel)
            etersTitelTextView = rootView.findViewById(R.id.etersTitelLabel)
            afwassersTextView = rootView.findViewById(R.id.afwassersLabel)
            afwasserTitelTextView = rootView.findViewById(R.id.afwassersTitelLabel)
            reserveafwasserTextView = rootView.findViewById(R.id.reserveafwasserskokLabel)
            ingetekendTextView = rootView.findViewById(R.id.ingetekendLabel)
            geslotenTextView = rootView.findViewById(R.id.geslotenLabel)
            commentaarTextView = rootView.findViewById(R.id.commentaarTextView)
            etaTextView = rootView.findViewById(R.id.etaLabel)

            intekenButton = rootView.findViewById(R.id.intekenButton)
            uittekenButton = rootView.findViewById(R.id.uittekenButton)
            meerButton = rootView.findViewById(R.id.meerButton)

            ingetekendIcon = rootView.findViewById(R.id.ingetekendIcon)
            nietIngetekendIcon = rootView.findViewById(R.id.uitgetekendIcon)

            // The KP name label is only needed in persoonlijk mode, where pages can belong to
            // different KPs. Otherwise it is collapsed to zero height.
            if (persoonlijkKP)
                kpNaamTextView!!.text = telbevel.getKPNaam(kpID)
            else
                kpNaamTextView!!.height = 0

            // The three buttons reach Telbevel only through these handlers, and all of them read
            // kpDag.
            intekenButton!!.setOnClickListener { intekenenOnClick() }
            uittekenButton!!.setOnClickListener { uittekenenOnClick() }
            meerButton!!.setOnClickListener { meerOnClick() }
            // Gives kpDag and the button states a value right away, before onResume or any KP
            // update runs populateWithData.
            updateLayout()

            return rootView
        }

        /**
         * Renders kpDag into the views and rebuilds menuItems. A day with a non-null status shows
         * only that status, with everything else blanked and the icons hidden. Either way the
         * logbook item, and the saldos item for a saldo KP, end the menu.
         */
        private fun populateWithData() {
            val kp = telbevel.getKP(kpID)
            // voorkom dat deze code pas init wordt aangeroepen als de view al weer weg is (dan kunnen de textviews niet gevuld worden)
            if (!isAdded) {
                Log.e("TELBEVEL", "populateWithData() with kpID=$kpID and isAdded=$isAdded")
                return
            }
            kpDag = kp.getDagByVolgnummer(volgnummer)
            menuItems.clear()

            // With a status, no sign-up, kok, amount, ETA or comment items are built, so "meer"
            // offers only the logbook and saldos.
            if (kpDag!!.status != null) {
                kokTextView!!.text = kpDag!!.status
                kokTitelTextView!!.text = ""
                reservekokTextView!!.text = ""
                afwassersTextView!!.text = ""
                reserveafwasserTextView!!.text = ""
                etaTextView!!.text = ""
                commentaarTextView!!.text = ""
                afwasserTitelTextView!!.text = ""
                etersTitelTextView!!.text = ""
                etersTextView!!.text = ""
                ingetekendTextView!!.text = ""
                geslotenTextView!!.text = ""
                nietIngetekendIcon!!.visibility = View.GONE
                ingetekendIcon!!.visibility = View.GONE
            } else { // geen speciale status
                // The kok's name is green when the kok is signed in and red otherwise, and bold
                // when the kok is the current user.
                kokTitelTextView!!.text = getString(R.string.kok)
                // kok ingetekend
                if (kpDag!!.kokIngetekend) {
                    // ben ik de kok?
                    if (kpDag!!.kok == telbevel.gebruikersNaam)
                        kokTextView!!.text = fromHtml("<font color=#00cc00><b>${kpDag!!.kok}</b></font>")
                    else
                        kokTextView!!.text = fromHtml("<font color=#00cc00>${kpDag!!.kok}</font>")
                } else { // kok is afgezegd of nog niet ingevuld
                    // ben ik de kok?
                    if (kpDag!!.kok == telbevel.gebruikersNaam)
                        kokTextView!!.text = fromHtml("<font color=#cc0000><b>${kpDag!!.kok}</b></font>")
                    else
                        kokTextView!!.text = fromHtml("<font color=#cc0000>${kpDag!!.kok}</font>")
                }
                // An empty or "?" reserve kok shows nothing. Otherwise the name is shown in
                // brackets, bold for the current user.
                if (kpDag!!.reservekok == "" || kpDag!!.reservekok == "?")
                    reservekokTextView!!.text = ""
                else if (kpDag!!.reservekok == telbevel.gebruikersNaam)
                    reservekokTextView!!.text = fromHtml("(<b>${kpDag!!.reservekok}</b>)")
                else
                    reservekokTextView!!.text = "(" + kpDag!!.reservekok + ")"
                // eters
                if (kpDag!!.eters.size > 0) {
                    var eters = kpDag!!.etersAsString
                        .replace("(", "<font color=#cc0029><b>(")
                        .replace(")", ")</b></font>")
                    eters = eters.replace(telbevel.gebruikersNaam!!, "<b>" + telbevel.gebruikersNaam + "</b>")
                    etersTextView!!.text = fromHtml(eters)

                    // For 3 eters the title reads "3 " plus the eters string plus ":".
                    etersTitelTextView!!.text = kpDag!!.eters.size.toString() + " " + getString(R.string.eters) + ":"
                } else {
                    etersTextView!!.text = ""
                    etersTitelTextView!!.text = ""
                }
                // afwassers
                if (kpDag!!.afwasser2 == "?") { // is volle-dag
                    val afwasser1 = kpDag!!.afwasser1
                    // ben ik de (volle-dag) afwasser?
                    if (afwasser1 == telbevel.gebruikersNaam)
                        afwassersTextView!!.text = fromHtml("<b>$afwasser1</b>")
                    else
                        afwassersTextView!!.text = afwasser1
                    afwasserTitelTextView!!.text = getString(R.string.afwasser) + ":"
                } else {
                    // Two washers are joined as "first & second" under the plural title, with the
                    // current user in bold. The reserve is shown in brackets unless it is empty or
                    // "?".
                    var afwasser1 = kpDag!!.afwasser1
                    // ben ik de eerste afwasser?
                    if (afwasser1 == telbevel.gebruikersNaam)
                        afwasser1 = "<b>$afwasser1</b>"
                    var afwasser2 = kpDag!!.afwasser2
                    // ben ik de tweede afwasser?
                    if (afwasser2 == telbevel.gebruikersNaam)
                        afwasser2 = "<b>$afwasser2</b>"

                    afwassersTextView!!.text = fromHtml("$afwasser1 & $afwasser2")
                    afwasserTitelTextView!!.text = getString(R.string.afwassers) + ":"
                    if (kpDag!!.reserveAfwasser == "" || kpDag!!.reserveAfwasser == "?") {
                        reserveafwasserTextView!!.text = ""
                    } else if (kpDag!!.reserveAfwasser == telbevel.gebruikersNaam) {
                        reserveafwasserTextView!!.text = fromHtml("(<b>${kpDag!!.reserveAfwasser}</b>)")
                    } else {
                        reserveafwasserTextView!!.text = "(" + kpDag!!.reserveAfwasser + ")"
                    }
                }

                // These two labels always show one of two fixed texts, for signed in or not and
                // for closed or open.
                if (kpDag!!.ingetekend) {
                    ingetekendTextView!!.text = getString(R.string.je_bent_ingetekend)
                } else {
                    ingetekendTextView!!.text = getString(R.string.je_bent_niet_ingetekend)
                }

                if (kpDag!!.gesloten) {
                    geslotenTextView!!.text = getString(R.string.moment_is_gesloten)
                } else {
                    geslotenTextView!!.text = getString(R.string.moment_is_niet_gesloten)
                }

                if (kpDag!!.eta != null) {
                    if (kpDag!!.eta!!.length == 8)
                    // voorkom 19:00:00, uren en minuten genoeg voor korte tijd
                        etaTextView!!.text = kpDag!!.eta!!.substring(0, 5)
                    else
                        etaTextView!!.text = kpDag!!.eta
                } else
                    etaTextView!!.text = ""

                // A null comment string clears the label.
                commentaarTextView!!.text = kpDag!!.commentaarString ?: ""

                // heb je eters en ben je ingetekend, wat voor plaatje moeten we gebruiken
                if (kpDag!!.eters.size > 0) {
                    if (kpDag!!.ingetekend) {
                        ingetekendIcon!!.visibility = View.VISIBLE
                        nietIngetekendIcon!!.visibility = View.GONE
                    } else {
                        ingetekendIcon!!.visibility = View.GONE
                        nietIngetekendIcon!!.visibility = View.VISIBLE
                    }
                } else {
                    ingetekendIcon!!.visibility = View.GONE
                    nietIngetekendIcon!!.visibility = View.GONE
                }

                // menu items bouwen
                if (kpDag!!.ingetekend) {
                    if (kpDag!!.kokIngetekend) {
                        if (kpDag!!.kok == telbevel.gebruikersNaam)
                            menuItems.add(
                                KPMenuItem(
                                    KPMenuItem.ActieType.KOKINUITTEKENEN,
                                    getString(R.string.uittekenen_als_kok)
                                )
                            )
                        else
                            menuItems.add(
                                KPMenuItem(
                                    KPMenuItem.ActieType.KOKINUITTEKENEN,
                                    String.format(getString(R.string.NAAM_uittekenen_als_kok), kpDag!!.kok)
                                )
                            )
                    } else
                        menuItems.add(
                            KPMenuItem(
                                KPMenuItem.ActieType.KOKINUITTEKENEN,
                                getString(R.string.intekenen_als_kok)
                            )
                        )
                }

                // Users signed in for the day, or with kooksysteem rights, get the close and
                // reopen, amount and ETA items.
                if (kpDag!!.ingetekend || telbevel.hasKooksysteemRechten()) {
                    // Sets today plus volgnummer days to the hour KP_SLUIT_MOMENT, keeping the
                    // current minutes and seconds. The close or reopen item is offered only while
                    // that moment is still ahead. Yesterday (volgnummer −1) is always past, so it
                    // never gets the item.
                    val dagDatumVolgensKP = Calendar.getInstance()
                    dagDatumVolgensKP.add(Calendar.DATE, kpDag!!.volgnummer)
                    dagDatumVolgensKP[Calendar.HOUR_OF_DAY] = Telbevel.KP_SLUIT_MOMENT
                    // sluiten of heropenen kan tot 14:00 op de dag zelf
                    if (dagDatumVolgensKP.after(Calendar.getInstance())) {
                        // Both types lead to toggleGesloten; only the label differs between closed
                        // (reopen) and open (close).
                        if (kpDag!!.gesloten)
                            menuItems.add(
                                KPMenuItem(
                                    KPMenuItem.ActieType.MOMENTSLUITEN,
                                    getString(R.string.moment_heropenen)
                                )
                            )
                        else
                            menuItems.add(KPMenuItem(KPMenuItem.ActieType.MOMENTOPENEN, getString(R.string.moment_sluiten)))
                    }
                    // The label shows the current amount when there is one; both variants open
                    // setBedrag.
                    if (kpDag!!.bedrag == null) {
                        menuItems.add(KPMenuItem(KPMenuItem.ActieType.SETBEDRAG, getString(R.string.bedrag_invullen)))
                    } else {
                        menuItems.add(
                            KPMenuItem(
                                KPMenuItem.ActieType.SETBEDRAG,
                                String.format(getString(R.string.bedrag_BEDRAG_aanpassen), kpDag!!.bedrag)
                            )
                        )
                    }

                    // Same 8-character trim as the ETA label, so "19:00:00" is shown as "19:00" in
                    // the menu text.
                    if (kpDag!!.eta == null)
                        menuItems.add(KPMenuItem(KPMenuItem.ActieType.SETETA, getString(R.string.ETA_invullen)))
                    else
                        menuItems.add(KPMenuItem(KPMenuItem.ActieType.SETETA, String.format(
                            getString(R.string.ETA_ETA_aanpassen), if (kpDag!!.eta!!.length == 8)
                                kpDag!!.eta!!.substring(0, 5) // voorkom 19:00:00, uren en minuten genoeg voor korte tijd
                            else
                                kpDag!!.eta
                        )))
                }
                // A user who already has a comment gets update and delete items; otherwise the
                // user gets an add item.
                if (kpDag!!.ingetekend) {
                    var commentaarLeider = false
                    if (!kpDag!!.commentaren.isEmpty()) {
                        for (commentaar in kpDag!!.commentaren) {
                            if (commentaar.naam == telbevel.gebruikersNaam) commentaarLeider = true
                        }
                    }
                    if (commentaarLeider) {
                        menuItems.add(
                            KPMenuItem(
                                KPMenuItem.ActieType.COMMENTAARUPDATEN,
                                getString(R.string.commentaar_aanpassen)
                            )
                        )
                        menuItems.add(
                            KPMenuItem(
                                KPMenuItem.ActieType.COMMENTAARVERWIJDEREN,
                                getString(R.string.commentaar_verwijderen)
                            )
                        )
                    } else {
                        menuItems.add(
                            KPMenuItem(
                                KPMenuItem.ActieType.COMMENTAARTOEVOEGEN,
                                getString(R.string.commentaar_toevoegen)
                            )
                        )
                    }
                }
            } // einde geen speciale status

            // Added on every path, including status days, so the menu is never empty.
            menuItems.add(KPMenuItem(KPMenuItem.ActieType.VIEWLOGBOEK, getString(R.string.bekijkLogboek)))
            if (telbevel.isSaldoKP(kpID)) {
                menuItems.add(KPMenuItem(KPMenuItem.ActieType.VIEWSALDOS, getString(R.string.bekijkSaldos)))
            }
        }

        // from html is deprecated sinds API 24
        private fun fromHtml(s: String?): Spanned {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(s)
            }
        }

        /**
         * Data is re-rendered only once loading has finished. updateLayout runs in every state so
         * the buttons are disabled during a load.
         */
        override fun onKPUpdate() {
            if (telbevel.getKpState() == DataState.LOADED) {
                populateWithData()
            }
            updateLayout()
        }

        /**
         * Reloads kpDag and sets the buttons. While loaded, the sign-up button is always enabled,
         * and once signed in it shows gast_intekenen. Sign-out is enabled only when signed in. In
         * any other state all three buttons are disabled.
         */
        private fun updateLayout() {
            val kp = telbevel.getKP(kpID)
            kpDag = kp.getDagByVolgnummer(volgnummer)
            if (telbevel.getKpState() == DataState.LOADED) {
                intekenButton!!.isEnabled = true
                if (kpDag!!.ingetekend) {
                    uittekenButton!!.isEnabled = true
                    intekenButton!!.text = getString(R.string.gast_intekenen)
                } else {
                    uittekenButton!!.isEnabled = false
                    intekenButton!!.text = getString(R.string.intekenen)
                }
            } else {
                intekenButton!!.text = getString(R.string.intekenen)
                intekenButton!!.isEnabled = false
                uittekenButton!!.isEnabled = false
            }
            meerButton!!.isEnabled = (telbevel.getKpState() == DataState.LOADED)
        }

        /**
         * Signs up for the day, asking for confirmation first when the day is closed. The false
         * flag separates this from the kok sign-up in kokInUitTekenen, which passes true.
         */
        private fun intekenenOnClick() {
            // als moment gesloten is, vraag confirmatie
            if (kpDag!!.gesloten) {
                AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.momentGeslotenVraagIntekenen))
                    .setPositiveButton(getString(R.string.intekenen)) { _, _ -> telbevel.updateKP(Telbevel.KPActie.INTEKENEN, false, kpDag!!) }
                    .setNegativeButton(getString(R.string.annuleren)) { dialog, _ -> dialog.cancel() }
                    .show()
            } else
                telbevel.updateKP(Telbevel.KPActie.INTEKENEN, false, kpDag!!)
        }

        /**
         * Same confirmation flow as sign-up, but the dialog is built on a TelbevelTheme wrapper of
         * the activity.
         */
        private fun uittekenenOnClick() {
            // als moment gesloten is, vraag confirmatie
            if (kpDag!!.gesloten) {
                val ad = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.TelbevelTheme))
                    .setMessage(getString(R.string.momentGeslotenVraag))
                    .setPositiveButton(getString(R.string.uittekenen)) { _, _ -> telbevel.updateKP(Telbevel.KPActie.UITTEKENEN, false, kpDag!!) }
                    .setNegativeButton(getString(R.string.annuleren)) { dialog, _ -> dialog.cancel() }
                ad.show()
            } else
                telbevel.updateKP(Telbevel.KPActie.UITTEKENEN, false, kpDag!!)
        }

        /**
         * Does nothing until kpDag is loaded. Otherwise it lists menuItems with their icons, and
         * the tapped row index selects the entry in menuItems whose type picks the action.
         */
        private fun meerOnClick() {
            // check of kpDag is opgehaald
            if (!kpDag!!.isGeladen) {
                return
            }
            // Text and icon arrays are built in the same order as menuItems, so row i shows item
            // i.
            val arrayString = arrayOfNulls<String>(menuItems.size)
            for (i in arrayString.indices) {
                arrayString[i] = menuItems[i].tekst
            }
            val arrayDrawable = arrayOfNulls<Int>(menuItems.size)
            for (i in arrayDrawable.indices) {
                arrayDrawable[i] = menuItems[i].iconResId
            }

            val adapter = ArrayAdapterWithIcon(activity!!, arrayString, arrayDrawable)
            AlertDialog.Builder(activity)
                .setNegativeButton(getString(R.string.terug), null)
                .setAdapter(adapter) { _, which ->
                    when (menuItems[which].type) {
                        KPMenuItem.ActieType.KOKINUITTEKENEN -> kokInUitTekenen()
                        KPMenuItem.ActieType.MOMENTSLUITEN, KPMenuItem.ActieType.MOMENTOPENEN -> toggleGesloten()
                        KPMenuItem.ActieType.SETBEDRAG -> setBedrag(null)
                        KPMenuItem.ActieType.SETETA -> setETA()
                        KPMenuItem.ActieType.COMMENTAARTOEVOEGEN, KPMenuItem.ActieType.COMMENTAARUPDATEN -> commentaarToevoegen()
                        KPMenuItem.ActieType.COMMENTAARVERWIJDEREN -> commentaarVerwijderen()
                        KPMenuItem.ActieType.VIEWLOGBOEK -> viewLogboek()
                        KPMenuItem.ActieType.VIEWSALDOS -> showSaldos()
                    }
                }
                .show()
        }

        private fun toggleGesloten() {
            telbevel.updateKPSetGesloten(kpDag!!, !kpDag!!.gesloten)
        }

        private fun viewLogboek() {
            // open het logboek van deze dag
            val intent = Intent(activity, KPLogboekActivity::class.java)
            intent.putExtra("kpid", kpID)
            intent.putExtra("kpdag", kpDag!!.datumString)
            startActivity(intent)
        }

        /**
         * If the kok is signed in, the kok is signed out after confirmation, with a personal
         * question when the kok is the current user. Otherwise the user signs in as kok right
         * away, and for today only the ETA picker opens at once.
         */
        private fun kokInUitTekenen() {
            if (kpDag!!.kokIngetekend) {
                val vraag: String = if (kpDag!!.kok == telbevel.gebruikersNaam)
                    getString(R.string.wil_je_jezelf_uittekenen_als_kok)
                else
                    String.format(getString(R.string.wil_je_NAAM_uittekenen_als_kok), kpDag!!.kok)
                AlertDialog.Builder(activity).setMessage(vraag)
                    .setTitle(getString(R.string.kok_uittekenen))
                    .setPositiveButton(getString(R.string.uittekenen)) { _, _ ->
                        telbevel.updateKP(
                            Telbevel.KPActie.UITTEKENEN,
                            true,
                            kpDag!!
                        )
                    }
                    .setNegativeButton(getString(R.string.annuleren), null)
                    .show()
            } else {
                telbevel.updateKP(Telbevel.KPActie.INTEKENEN, true, kpDag!!)
                // vraag meteen de ETA
                if (volgnummer == 0) {
                    // setETA reads kpDag.eta at this point, so the picker starts from the ETA
                    // already stored, or 18:00 when there is none.
                    setETA()
                }
            }
        }

        /**
         * Opens a text prompt that adds the user's comment, or edits it when one exists (the input
         * is then prefilled with it). Saving a non-empty text sends it. Saving empty text deletes
         * an existing comment and does nothing when there is none.
         */
        private fun commentaarToevoegen() {
            val commentaarInput = EditText(activity)
            var vraag = getString(R.string.voeg_commentaar_toe)
            var doeButtonTekst = getString(R.string.toevoegen)

            for (commentaar in kpDag!!.commentaren) {
                if (commentaar.naam == telbevel.gebruikersNaam) {
                    vraag = getString(R.string.pas_commentaar_aan)
                    doeButtonTekst = getString(R.string.aanpassen)
                    commentaarInput.setText(commentaar.commentaar)
                }
            }

            val ad = AlertDialog.Builder(activity).setMessage(vraag).setView(commentaarInput)
                .setPositiveButton(doeButtonTekst) { _, _ ->
                    if (commentaarInput.length() > 0) {
                        telbevel.updateKPSetCommentaar(
                            kpDag!!,
                            commentaarInput.text.toString()
                        )
                    } else {
                        var commentaarLeider = false
                        if (!kpDag!!.commentaren.isEmpty()) {
                            for (commentaar in kpDag!!.commentaren) {
                                if (commentaar.naam == telbevel.gebruikersNaam) commentaarLeider = true
                            }
                        }
                        if (commentaarLeider) {
                            telbevel.updateKPSetCommentaar(kpDag!!, null)
                        }
                    }
                }
                .setNegativeButton(getString(R.string.annuleren), null).create()
            // Clearing these flags lets the EditText in the dialog take focus and bring up the
            // keyboard, and the soft input mode shows the keyboard as soon as the dialog opens.
            ad.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            ad.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            // Selecting all makes typing replace the prefilled comment.
            commentaarInput.selectAll()
            ad.show()
        }

        /**
         * Asks for confirmation, then sends a null comment, which removes the user's comment.
         */
        private fun commentaarVerwijderen() {
            AlertDialog.Builder(activity)
                .setMessage(getString(R.string.wil_je_je_commentaar_verwijderen))
                .setPositiveButton(getString(R.string.verwijderen)) { _, _ -> telbevel.updateKPSetCommentaar(kpDag!!, null) }
                .setNegativeButton(getString(R.string.annuleren), null)
                .show()
        }

        /**
         * Prompts for the day's total amount. The prefill is totaalbedrag first, then the stored
         * amount, then "0.00". The push keys are cleared first so the same push does not reopen
         * the prompt on the next resume.
         */
        private fun setBedrag(totaalbedrag: String?) {
            // bedrag callback met lege waarde wordt gebruikt door push message
            val settings = requireContext().getSharedPreferences("PUSHMESSAGE", Context.MODE_PRIVATE)
            val editor = settings.edit()
            editor.remove("date").remove("kpID")
            editor.apply()
            val bedragInput = EditText(activity)
            bedragInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            bedragInput.gravity = Gravity.END
            var vraag = getString(R.string.geef_totaalbedrag_op)
            var doeButtonTekst = getString(R.string.opslaan)
            bedragInput.setText("0.00")
            if (kpDag!!.bedrag != null) {
                vraag = getString(R.string.pas_bedrag_aan)
                doeButtonTekst = getString(R.string.aanpassen)
                bedragInput.setText(kpDag!!.bedrag)
            }
            if (totaalbedrag != null) {
                // vul bedrag in zoals gebruiker had ingevuld
                bedragInput.setText(totaalbedrag)
            }

            val ad = AlertDialog.Builder(activity).setMessage(vraag).setView(bedragInput)
                .setPositiveButton(doeButtonTekst) { _, _ ->
                    val bedrag = bedragInput.text.toString().toDoubleOrNull()
                    if (bedrag != null) {
                        // With eters present, a confirmation shows the total and the average per
                        // eter; for example, 30.0 over 4 eters gives 7.5. OK sends the typed text
                        // as is. Cancel reopens this prompt with that text. With no eters, a valid
                        // amount closes without calling Telbevel, and no division takes place.
                        if (kpDag!!.eters.size > 0) {
                            val gemiddeldbedrag =
                                bedrag / kpDag!!.eters.size
                            AlertDialog.Builder(activity).setMessage(
                                String.format(
                                    getString(R.string.bedragControle),
                                    bedrag,
                                    gemiddeldbedrag
                                )
                            ).setTitle(getString(R.string.klopt_dit_bedrag))
                                .setPositiveButton(R.string.ok) { _, _ ->
                                    telbevel.updateKPSetBedrag(
                                        kpDag!!,
                                        bedragInput.text.toString()
                                    )
                                }
                                .setNegativeButton(getString(R.string.annuleren)) { _, _ ->
                                    setBedrag(
                                        bedragInput.text.toString()
                                    )
                                }
                                .show()
                        }
                    } else {
                        // Empty or unreadable input (such as ".") reopens the prompt with the stored
                        // amount or "0.00".
                        setBedrag(null)
                    }
                }
                .setNegativeButton(getString(R.string.annuleren), null).create()
            // Same focus and keyboard setup as the comment prompt; selectAll lets typing replace
            // "0.00".
            ad.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            ad.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            bedragInput.selectAll()
            ad.show()
        }

        /**
         * Opens a 24-hour time picker starting at the stored ETA when it is in "HH:MM:SS" form,
         * and at 18:00 otherwise.
         */
        private fun setETA() {
            var currentETAHours = 18
            var currentETAMinutes = 0
            val etaString = kpDag!!.eta

            if (etaString != null && etaString.length == 8) {
                // "19:30:00" splits into three parts, giving hours 19 and minutes 30; any other
                // shape keeps 18:00.
                val eta = etaString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (eta.size == 3) {
                    currentETAHours = Integer.valueOf(eta[0])
                    currentETAMinutes = Integer.valueOf(eta[1])
                }
            }

            // The chosen time is sent without zero padding, so 18:05 is sent as "18:5".
            val mTimePicker = TimePickerDialog(activity, { _, selectedHour, selectedMinute ->
                telbevel.updateKPSetTijd(
                    kpDag!!,
                    "$selectedHour:$selectedMinute"
                )
            }, currentETAHours, currentETAMinutes, true)
            mTimePicker.setTitle("ETA")
            mTimePicker.show()
        }

        /**
         * Starts loading the balances before the dialog opens, and passes the KP name in the
         * "kpnaam" argument.
         */
        private fun showSaldos() {
            // eerst alvast de data laden
            telbevel.loadSaldos(kpID)
            val saldosDialog = SaldosDialogFragment()
            val bundle = Bundle()
            bundle.putString("kpnaam", telbevel.getKPNaam(kpID))
            saldosDialog.arguments = bundle
            saldosDialog.show(requireActivity().supportFragmentManager, "Dialog Fragment")
        }

        companion object {
            private const val KPID = "kpid"
            private const val VOLGNUMMER = "volgnummer"
            private const val PERSOONLIJKKP = "PERSOONLIJKKP"

            /**
             * Stores kpID, volgnummer and the persoonlijk flag in the arguments bundle, which
             * onAttach and onCreateView read. The fragment manager restores this bundle when it
             * recreates the page.
             */
            fun newInstance(kpID: Int, volgnummer: Int, persoonlijkKP: Boolean): KPDagViewFragment {
                val fragment = KPDagViewFragment()
                val args = Bundle()
                args.putInt(VOLGNUMMER, volgnummer)
                args.putInt(KPID, kpID)
                args.putBoolean(PERSOONLIJKKP, persoonlijkKP)
                fragment.arguments = args
                return fragment
            }
        }
    }
}
