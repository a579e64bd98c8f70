/*
 * Shows one row for each beer drinker held by the application's Telbevel object and keeps a
 * per-session tally of the beers struck for each drinker. Tapping a row opens the end-side drawer
 * fragment with that drinker's id. The fragment reports back through onStreepButtonClicked, which
 * adds to the matching rows' history and closes the drawer. Telbevel calls back when the drinker
 * list changes, which rebuilds the rows and drops their history, and when a strike finishes, which
 * shows a dialog or toast. Both listeners are registered in onCreate and removed in onDestroy.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nl.telbevel.model.BierdrinkersListener
import nl.telbevel.model.StreepResultListener
import nl.telbevel.model.Streepactie

class BierstreepActivity : AppCompatActivity(), BierstreepNavigationDrawerFragment.BierstreepListener, BierdrinkersListener, StreepResultListener {
    /**
     * One beer id and its running count; aantal is mutable so repeated strikes of the same beer
     * are summed in place.
     */
    private class HistoryItem(val bierid: Int, var aantal: Int)

    /**
     * One list row; history keeps beer ids in first-struck order, which is the order the row text
     * shows them in.
     */
    private class BierstreepItem(val naam: String, val bewonerid: Int) {
        val history: MutableList<HistoryItem> = ArrayList()

        // adds to an existing entry for the same beer, or appends a new one
        fun addHistory(bierid: Int, aantal: Int) {
            // Example: with history [(3,2)], addHistory(3,1) gives [(3,3)] and then
            // addHistory(5,1) gives [(3,3),(5,1)].
            for (item in history) {
                if (item.bierid == bierid) {
                    item.aantal += aantal
                    return
                }
            }
            history.add(HistoryItem(bierid, aantal));
        }
    }

    /**
     * Source of the drinkers, beer kinds and both callbacks, taken from applicationContext in
     * onCreate.
     */
    private lateinit var telbevel : Telbevel

    private lateinit var adapter: RecyclerView.Adapter<BierdrinkersAdapter.ViewHolder>
    private var bierstreepItems: MutableList<BierstreepItem> = ArrayList()
    private lateinit var alertDialog: AlertDialog

    private lateinit var drawerFragment: BierstreepNavigationDrawerFragment

    lateinit var drawer: DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException unless the application object is a Telbevel.
        telbevel = applicationContext as Telbevel
        setContentView(R.layout.activity_bierstreep)

        drawerFragment = supportFragmentManager.findFragmentById(R.id.bierstreep_navigation_drawer) as BierstreepNavigationDrawerFragment
        drawer = findViewById(R.id.bierstreep_drawer_layout)
        drawerFragment.setUp( drawer);

        var bierdrinkersListview: RecyclerView? = findViewById(R.id.bierdrinkersListview)

        // initialize recyclerview
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this@BierstreepActivity)
        // The adapter must be assigned before populateBierStreepItems runs, because that method
        // calls adapter.notifyDataSetChanged and reading an unset lateinit property throws.
        adapter = BierdrinkersAdapter()
        bierstreepItems = ArrayList()
        populateBierStreepItems()
        // If the layout has no such RecyclerView, the items are still built but nothing is
        // displayed.
        if (null != bierdrinkersListview) {
            bierdrinkersListview.adapter = adapter
            bierdrinkersListview.layoutManager = layoutManager
        }

        telbevel.addBierdrinkersListener(this)
        telbevel.addStreepResultListener(this)

        // One dialog is built here and reused; onStreepResult only swaps its message. The null
        // button listener leaves the default behaviour, so OK just dismisses it.
        alertDialog = AlertDialog.Builder(this).setTitle(R.string.biersysteem).setPositiveButton(R.string.ok, null).create();

        // Starts disabled so Back behaves normally; the drawer listener below enables it only
        // while the drawer is open, so Back then closes the drawer instead.
        val onBackPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                drawer.closeDrawers()
            }
        }

        drawer.addDrawerListener(object :
            DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                onBackPressedCallback.isEnabled = true
            }

            override fun onDrawerClosed(drawerView: View) {
                onBackPressedCallback.isEnabled = false
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
        // Passing the activity as lifecycle owner ties the callback to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)


        val rootView = findViewById<View>(R.id.beer_page_root)

        // Pads the root by the system bar insets on the left, top and bottom, with the right
        // padding set to 0. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(insets.left, insets.top, 0, insets.bottom)
            windowInsets
        }
    }

    /**
     * Each action is matched against every row by bewonerID. A row with a matching id gets the
     * beer added and is redrawn, and an action with no matching row is ignored.
     */
    override fun onStreepButtonClicked(streepacties: MutableList<Streepactie>) {
        for (streepactie in streepacties) {
            val bewonerID = streepactie.bewonerID
            val s = bierstreepItems.size
            for (i in 0 until s) {
                val item = bierstreepItems[i]
                if (item.bewonerid == bewonerID) {
                    item.addHistory(streepactie.bierID, streepactie.aantal)
                    adapter.notifyItemChanged(i)
                }
            }
        }

        drawer.closeDrawers()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.bierstreep, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_logboek) {
            startActivity(Intent(this@BierstreepActivity, BierLogboekActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The drawer is opened first, and then the fragment is told which drinker it is showing.
     */
    private fun openStreeplijst(bewonerID: Int) {

        drawer.openDrawer(GravityCompat.END);
        drawerFragment.setBewonerID(bewonerID);

    }

    override fun onNewBierdrinkersState() {
        populateBierStreepItems()
    }

    /**
     * Reuses the same list instance the adapter reads from, so clearing and refilling it is seen
     * on the next bind.
     */
    private fun populateBierStreepItems() {

        // Rebuilding from telbevel.bierdrinkers starts every drinker with an empty history, so
        // strepen shown so far are dropped on each new state.
        bierstreepItems.clear()
        for (bewoner in telbevel.bierdrinkers) {
            bierstreepItems.add(BierstreepItem(bewoner.naam, bewoner.bewonerID))
        }

        // the number of items may have changed, so refresh the whole list
        adapter.notifyDataSetChanged()
    }

    /**
     * Success with a message shows the shared dialog, which is skipped while the activity is
     * finishing. Success without a message shows a short toast. On failure a fixed toast is shown
     * and bericht is not used.
     */
    override fun onStreepResult(gelukt: Boolean, bericht:String?) {
        if (gelukt && bericht != null) {
            alertDialog.setMessage(bericht)
            if (!isFinishing) {
                alertDialog.show()
            }
        } else if (gelukt) {
            Toast.makeText(this, getString(R.string.bier_gestreept), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.bier_strepen_mislukt), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unregistering keeps Telbevel from calling back into this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        telbevel.removeBierdrinkersListener(this)
        telbevel.removeStreepResultListener(this)
    }

    inner class BierdrinkersAdapter : RecyclerView.Adapter<BierdrinkersAdapter.ViewHolder>() {
        inner class ViewHolder : RecyclerView.ViewHolder {
            // store and recycle views as they are scrolled off screen
            val mNaamTextView: TextView
            val historyTextView: TextView
            val root: View

            /**
             * The two text views are looked up once per inflated row and reused on every later
             * bind.
             */
            constructor(root: View) : super(root) {
                this.root = root
                mNaamTextView = root.findViewById(R.id.bierdrinkernaamTextView)
                historyTextView = root.findViewById(R.id.historyTextView)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BierdrinkersAdapter.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)

            // create a new view
            val rowView = inflater.inflate(R.layout.bierdrinkersitemview, parent, false)

            val vh = ViewHolder(rowView)
            return vh
        }

        override fun onBindViewHolder(holder: BierdrinkersAdapter.ViewHolder, position: Int) {
            val item = bierstreepItems[position]
            holder.mNaamTextView.text = item.naam

            // set click listener to open strepen
            val root = holder.root
            // The listener is set on every bind because a recycled view must open the streeplijst
            // of the drinker now shown. It is set before the history, which can end binding early.
            root.setOnClickListener{ openStreeplijst(item.bewonerid) }
            // Cleared first so a recycled row never keeps the previous drinker's text when binding
            // returns early below.
            holder.historyTextView.text = ""

            // Shows at most two entries. Example: history [(3,2),(5,1),(7,4)] gives "2x " plus the
            // name of beer 3, then ", 1x " plus the name of beer 5, then ", ....". If the second
            // beer id is unknown, the return skips the assignment below, so the row shows no
            // history at all.
            if (item.history.size > 0) {
                val firstHistory = item.history[0];
                // If the beer id is unknown, binding ends here and the history stays empty.
                val firstBier = telbevel.getBierSoortByID(firstHistory.bierid) ?: return
                var text = firstHistory.aantal.toString() + "x " + firstBier.naam
                if (item.history.size > 1) {
                    val secondHistory = item.history[1];
                    val secondBier = telbevel.getBierSoortByID(secondHistory.bierid) ?: return
                    text += ", " + secondHistory.aantal + "x " + secondBier.naam
                    if (item.history.size > 2) {
                        text +=", ...."
                    }
                }
                holder.historyTextView.text = text
            } else {
                holder.historyTextView.text = ""
            }
        }

        /**
         * Follows bierstreepItems directly, so every change to that list must be followed by a
         * notify call.
         */
        override fun getItemCount(): Int {
            return bierstreepItems.size
        }
    }
}
