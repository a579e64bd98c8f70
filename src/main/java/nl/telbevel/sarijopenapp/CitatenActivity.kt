/*
 * Shows a scrolling list of quotes held by the shared telbevel object, with paging, search, a
 * filter by resident and a button that opens the add-quote screen. The activity registers as a
 * quotes listener and also implements the current-residents listener. Telbevel calls
 * onCitatenUpdate when quote data changes, which redraws the list and drives the refresh
 * animation. It calls onNewHuidigeBewonersState when the residents change, which rebuilds the
 * filter choices. Search, filter, reload and paging requests go back to telbevel, which owns the
 * list the adapter reads.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Date
import nl.telbevel.model.Citaat
import nl.telbevel.model.CitatenListener
import nl.telbevel.model.DataState
import nl.telbevel.model.HuidigeBewonersListener

class CitatenActivity : TelbevelActivity(), CitatenListener, HuidigeBewonersListener {
    /**
     * Paging gate: true allows one more loadMoreCitaten request. It is cleared after each request
     * and set again by an upward scroll or a finished load.
     */
    private var scrolledUp = true
    /**
     * Choices for the filter dialog: index 0 is the "everyone" label and index i is the name of
     * resident i-1. It stays empty until the residents are loaded.
     */
    private var filterLijst: Array<String?> = arrayOfNulls(0)
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: CitatenAdapter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_citaten)

        val citatenRecyclerView: RecyclerView = findViewById(R.id.citatenRecyclerView)

        // The adapter keeps the same list instance as telbevel.citaten, so both the local insert
        // below and notifyDataSetChanged act on the list shown.
        adapter = CitatenAdapter(telbevel.citaten)
        citatenRecyclerView.adapter = adapter
        layoutManager = LinearLayoutManager(this)
        citatenRecyclerView.layoutManager = layoutManager
        telbevel.addCitatenListener(this)

        citatenRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                if (dy < 0) {
                    scrolledUp = true
                }

                // This is true when the last item is on screen. Example: 10 items, first visible
                // 6, 4 visible gives 10 >= 10, so a downward scroll (dy > 0) requests one more
                // page.
                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                    if (scrolledUp && dy > 0) {
                        telbevel.loadMoreCitaten()
                        Log.e("CITATEN", "telbevel.loadMoreCitaten()")
                        // Without clearing, every onScrolled call while the bottom stays visible
                        // would request another page.
                        scrolledUp = false
                    }
                }
            }
        })

        val callingIntent = intent
        if (callingIntent.hasExtra("citaat")) {
            val citaat = callingIntent.getStringExtra("citaat")
            val doorId = callingIntent.getStringExtra("door")
            val tegenId = callingIntent.getStringExtra("tegen")
            telbevel.addCitaat(doorId, tegenId, citaat)
            // The quote is also inserted locally at the top with the current time, so it shows
            // before any reload. The "door" and "citaat" extras must both be present, because they
            // are force-unwrapped here.
            telbevel.citaten.add(0, Citaat(doorId!!, tegenId, citaat!!, Date()))
            adapter.notifyItemInserted(0)
            citatenRecyclerView.smoothScrollToPosition(0)
            callingIntent.removeExtra("citaat") // zodat een daarna still-alive activity niet opnieuw proebert te adden
        }

        // If the residents are not loaded yet, onNewHuidigeBewonersState builds the filter list
        // later.
        if (telbevel.getHuidigeBewonersState() == DataState.LOADED) {
            loadFilterlijst()
        }

        val addCitaatButton: FloatingActionButton = findViewById(R.id.fab)
        addCitaatButton.setOnClickListener {
            val newIntent = Intent(this@CitatenActivity, AddCitaatActivity::class.java)
            // With NO_HISTORY the add screen is not kept on the back stack once the user leaves
            // it.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            startActivity(newIntent)
        }

        // verwerk ook het intent waarmee de activity gestart is
        // Every start of this activity sets the search state: a search intent applies its query,
        // and any other intent clears it.
        this.handleIntent(intent)

        val rootView: View = findViewById(R.id.citaten_page_root)
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view: View, insets: WindowInsetsCompat ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            // The top padding comes from the system bars and the side padding from the display
            // cutout. The bottom stays 0, so the list can run under the navigation bar.
            view.setPadding(cutout.left, bars.top, cutout.right, 0)
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(addCitaatButton) { v: View, insets: WindowInsetsCompat ->
            val bottomInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val extraMarginBetweenButtonAndSystem_dp = 15f
            // Converts 15 dp to pixels for the screen density, e.g. 30 px at density 2.0.
            val extraMarginBetweenButtonAndSystem_pixels = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, extraMarginBetweenButtonAndSystem_dp,
                    resources.displayMetrics).toInt()

            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            // The bottom margin lifts the button above the navigation bar, e.g. a 48 px bar plus
            // 30 px gives 78 px.
            mlp.bottomMargin = bottomInsets.bottom + extraMarginBetweenButtonAndSystem_pixels
            mlp.rightMargin = extraMarginBetweenButtonAndSystem_pixels + bottomInsets.right
            v.layoutParams = mlp
            insets
        }
        // Requests an inset pass so the button's listener runs and sets its margins.
        ViewCompat.requestApplyInsets(addCitaatButton)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        if (Intent.ACTION_SEARCH == intent.getAction()) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            // A missing or empty query is handled like clearing the search.
            if (query == null || query.length == 0) {
                telbevel.searchCitaten(null)
            } else {
                telbevel.searchCitaten(query)
            }
            Log.i("CITATEN", "searching for: $query")
        } else {
            // geen zoek-intent, resetten
            telbevel.searchCitaten(null)
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_citaten, menu)
            val refreshItem = menu.findItem(R.id.action_refresh)
            this.registerRefreshButton(refreshItem)

            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

            val switchSearchItem = menu.findItem(R.id.searchThing)
            // zet een listener die de zoekopdracht reset als de search niet meer expanded is
            switchSearchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                // Collapsing the search field clears the search, so the full list returns.
                public override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    telbevel.searchCitaten(null)
                    return true
                }

                public override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return true
                }
            })

            val searchView = switchSearchItem.getActionView() as SearchView?
            val searchableInfo = searchManager.getSearchableInfo(getComponentName())
            // Links the search view to this activity's searchable configuration, so submitted
            // queries come back as ACTION_SEARCH intents that handleIntent processes.
            searchView!!.setSearchableInfo(searchableInfo)
            return true
        } catch (e: Exception) {
            // Users with webmaster rights see the exception text; everyone else gets a toast.
            if (telbevel.hasWebmasterRechten()) {
                telbevel.showError("Error : $e")
            } else {
                val text = "rowCouter: 0"
                val duration = Toast.LENGTH_LONG
                val toast = Toast.makeText(this, text, duration)
                toast.show()
            }
            // Returning false means the menu is not displayed.
            return false
        }
    }

    override fun onRefreshButtonClick() {
        telbevel.reloadCitaten()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.action_filter) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.citaten_weergeven_van))
                    .setItems(filterLijst) { dialog, which -> if (which == 0) telbevel.setCitaatFilter(null) else telbevel.setCitaatFilter(filterLijst[which]) }
                    .show()
        }
        // The call always falls through to super, also after the filter dialog is shown.
        return super.onOptionsItemSelected(item)
    }

    override fun onCitatenUpdate() {
        // Once loaded, the list is redrawn, paging is enabled again and the spinner stops. Any
        // other state shows the spinner.
        if (telbevel.getCitatenState() == DataState.LOADED) {
            adapter.notifyDataSetChanged()
            scrolledUp = true
            stopRefreshAnimation()
        } else {
            startRefreshAnimation()
        }
    }

    private fun loadFilterlijst() {
        val bewoners = telbevel.huidigeBewoners
        // There is one extra slot for the leading "everyone" entry, e.g. 3 residents gives 4
        // entries. The loop runs from 0 to 3 inclusive.
        val filterlijst = arrayOfNulls<String>(bewoners.size + 1)
        for (i in 0..bewoners.size) {
            filterlijst[i] = (if (i == 0) {
                getString(R.string.iedereen)
            } else {
                bewoners[i - 1].naam
            })!!
        }
        this.filterLijst = filterlijst
    }

    public override fun onNewHuidigeBewonersState() {
        loadFilterlijst()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the quotes listener so telbevel no longer calls a destroyed activity.
        telbevel.removeCitatenListener(this)
    }

    /**
     * Binds each quote to a row layout. It reads positions straight from the shared list it was
     * given.
     */
    inner class CitatenAdapter(private val citaten: ArrayList<Citaat>) : RecyclerView.Adapter<CitatenAdapter.ViewHolder?>() {
        // maakt nieuw view's aan (wordt aangeroepen door layout manager)
        public override fun onCreateViewHolder(parent: ViewGroup,
                                               viewType: Int): ViewHolder {

            // creeer een nieuwe view
            val v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.citaatview, parent, false)
            val vh = ViewHolder(v!!)
            return vh
        }

        // vervangt de contents van een view (wordt aangeroepen door een layout manager)
        public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val citaat = citaten.get(position)
            holder.citaatTextView.setText(citaat.citaatString)
            // The caption text is built by the quote itself from the app resources.
            holder.onderschriftTextView.setText(citaat.getOnderSchrift(resources))
        }

        public override fun getItemCount(): Int {
            return citaten.size
        }

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val citaatTextView: TextView
            val onderschriftTextView: TextView

            /**
             * The two text views are looked up once per holder, so binding does not search the
             * view tree every time.
             */
            init {
                citaatTextView = v.findViewById(R.id.citaatTextView)
                onderschriftTextView = v.findViewById(R.id.onderschriftTextView)
            }
        }
    }
}
