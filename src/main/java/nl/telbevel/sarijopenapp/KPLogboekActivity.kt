/*
 * Shows a KP logbook list: the KP id and day come from the "kpid" and "kpdag" intent extras, and
 * the entries come from telbevel.kpLogboekItems. The activity registers itself as a
 * KPLogboekListener on telbevel in onCreate and unregisters in onDestroy. Each resume and each
 * refresh press calls reload, which asks telbevel to load the logbook. Updates arrive through
 * onKPLogboekUpdate, which redraws the adapter and shows either the progress view, the empty
 * message or the list.
 */
package nl.telbevel.sarijopenapp

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.telbevel.model.KPLogboekItem
import nl.telbevel.model.KPLogboekListener

class KPLogboekActivity : TelbevelActivity(), KPLogboekListener {

    /**
     * Kept as the general RecyclerView.Adapter type because this class only calls
     * notifyDataSetChanged on it.
     */
    private lateinit var adapter: RecyclerView.Adapter<KPLogboekAdapter.ViewHolder>

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: View
    private lateinit var lijstLeegTextView: View;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kplogboek)
        supportActionBar?.let {
            // A missing extra gives 0, so only a positive id gets a KP-specific title. For
            // example, kpid 7 fills logboek_KPNAAM with getKPNaam(7).
            val kpid = intent.getIntExtra("kpid", 0)
            if (kpid > 0) {
                it.title = String.format(getString(R.string.logboek_KPNAAM), telbevel.getKPNaam(kpid))
            } else {
                it.title = getString(R.string.kp_logboek)
            }
        }
        recyclerView = findViewById(R.id.logboekRecyclerView)
        progressBar = findViewById(R.id.progress)
        lijstLeegTextView = findViewById(R.id.lijstLeegTextView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter keeps the list object read here. It shows changes made inside that list, but
        // not a different list that telbevel.kpLogboekItems may later return.
        adapter = KPLogboekAdapter(telbevel.kpLogboekItems)

        recyclerView.adapter = adapter

        // Because this is registered until onDestroy, updates also reach the activity while it is
        // paused.
        telbevel.addKPLogboekListener(this)

        // Root boven en onder padding geven ter grootte van de systeembalken
        val rootView = findViewById<View>(R.id.kplogboek_page_root)
        // Only top and bottom are padded. The insets are returned as they are, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, systemBars.top, 0, systemBars.bottom)
            insets
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_kplogboek, menu)

        val item = menu.findItem(R.id.action_refresh);
        registerRefreshButton(item)

        // Returning true makes the inflated menu visible.
        return true;
    }

    public override fun onResume() {
        super.onResume()
        // Reloading on every resume means that coming back to this screen fetches the logbook
        // again.
        reload()
    }

    override fun onRefreshButtonClick() {
        reload()
    }

    private fun reload() {
        val kpid = intent.getIntExtra("kpid", 0)
        // kpdag is null when the extra is absent and is passed on unchanged. Without a positive
        // kpid nothing is requested.
        val kpdag = intent.getStringExtra("kpdag")
        if (kpid > 0) {
            telbevel.loadKPLogboek(kpid, kpdag)
        }
    }

    /**
     * For example, if the list is empty and the loaded-but-empty flag is false, the progress view
     * shows. If the flag is true, the empty message shows, whatever the size. In all other cases
     * the list shows.
     */
    override fun onKPLogboekUpdate() {
        adapter.notifyDataSetChanged()
        if (telbevel.kpLogboekItems.size == 0 && !telbevel.isLogboekGeladenMaarLeeg) {
            startRefreshAnimation()
            progressBar.visibility = View.VISIBLE;
            lijstLeegTextView.visibility = View.GONE;
            recyclerView.visibility = View.GONE;
        } else if (telbevel.isLogboekGeladenMaarLeeg) {
            stopRefreshAnimation()
            progressBar.visibility = View.GONE;
            lijstLeegTextView.visibility = View.VISIBLE;
            recyclerView.visibility = View.GONE;
        } else {
            stopRefreshAnimation()
            progressBar.visibility = View.GONE;
            lijstLeegTextView.visibility = View.GONE;
            recyclerView.visibility = View.VISIBLE;
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listener added in onCreate.
        telbevel.removeKPLogboekListener(this)
    }

    /**
     * Binds rows by position straight from the given list, and the item count is that list's size.
     */
    class KPLogboekAdapter(private val kpLogboekItems: List<KPLogboekItem>) : RecyclerView.Adapter<KPLogboekAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.kplogboekitemview, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = kpLogboekItems[position]
            // For closed items the action text is wrapped in bold tags and parsed as HTML, so any
            // markup inside item.actie is interpreted as well.
            if (item.isGesloten) {
                // The one-argument overload is the only one before API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.actieTextView.text = Html.fromHtml("<b>" + item.actie + "</b>", Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    holder.actieTextView.text = Html.fromHtml("<b>" + item.actie + "</b>")
                }
            } else {
                holder.actieTextView.text = item.actie
            }

            // The else branch hides the card, so a recycled row that earlier showed a header does
            // not keep it.
            if (item.hasHeader()) {
                holder.header.text = item.header
                holder.headerCard.visibility = View.VISIBLE
            } else {
                holder.headerCard.visibility = View.GONE
            }

            holder.timestampTextView.text = item.timestamp
            holder.dnsTextView.text = item.dns
        }

        override fun getItemCount(): Int {
            return kpLogboekItems.size
        }

        /**
         * Looks up each child view once when the holder is created, so binding does not repeat
         * findViewById.
         */
        class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val actieTextView: TextView = v.findViewById(R.id.actietextview)
            val timestampTextView: TextView = v.findViewById(R.id.timestampTextview)
            val dnsTextView: TextView = v.findViewById(R.id.dnsTextview)
            val header: TextView = v.findViewById(R.id.header)
            val headerCard: View = v.findViewById(R.id.headerCard)
        }
    }

}
