/*
 * Displays the beer log in a RecyclerView and keeps it in step with telbevel, which this activity
 * joins as a listener in onCreate and leaves in onDestroy. When the log changes, telbevel calls
 * onBierLogboekUpdate: a LOADED state redraws the rows and stops the refresh animation, and any
 * other state starts it. The refresh menu item asks telbevel to reload. Deleting a row needs a
 * LOADED log and a confirmation in a dialog, and LogboekAdapter.removeAt then updates telbevel,
 * the adapter's own list and the RecyclerView, in that order.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.app.NotificationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.telbevel.model.BierLogboekItem
import nl.telbevel.model.BierLogboekListener
import nl.telbevel.model.DataState

/**
 * Shows the beer log list and keeps it in step with telbevel through the BierLogboekListener
 * callbacks.
 */
class BierLogboekActivity : TelbevelActivity(), BierLogboekListener {

    private lateinit var adapter: LogboekAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_bierlogboek)
        this.supportActionBar?.setTitle(this.getString(R.string.Logboek))

        val recyclerView : RecyclerView = this.findViewById(R.id.logboekRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter holds the list that telbevel returns at creation, and it is redrawn whenever
        // onBierLogboekUpdate reports a LOADED state.
        adapter = LogboekAdapter(telbevel.bierLogboekItems)
        recyclerView.adapter = adapter

        // Paired with the removal in onDestroy, so callbacks can only reach this activity while it
        // exists.
        this.telbevel.addBierLogboekListener(this)

        // Keep the content clear of the system bars
        ViewCompat.setOnApplyWindowInsetsListener(this.findViewById<View>(R.id.bier_logboek_page_root)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(0, systemBars.top, 0, systemBars.bottom)
            insets
        }
    }

    public override fun onResume() {
        super.onResume()
        ((getSystemService(android.content.Context.NOTIFICATION_SERVICE)) as NotificationManager).cancel(5)
    }

    override fun onRefreshButtonClick() {
        this.telbevel.reloadBierLogboek()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_bierlogboek, menu)
        val refreshButtonMenuItem = menu.findItem(R.id.action_refresh)
        this.registerRefreshButton(refreshButtonMenuItem)

        // The menu is built after onCreate, so a load already running when the item is registered
        // only shows its animation through this check; onBierLogboekUpdate stops it once the state
        // is LOADED.
        if (this.telbevel.getBierLogboekState() != DataState.LOADED) {
            this.startRefreshAnimation();
        }
        return true
    }

    override fun onBierLogboekUpdate() {
        if (this.telbevel.getBierLogboekState() == DataState.LOADED) {
            adapter.notifyDataSetChanged()
            this.stopRefreshAnimation()

        } else {
            this.startRefreshAnimation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.telbevel.removeBierLogboekListener(this)
    }

    inner class LogboekAdapter(private val bierLogboekItems: ArrayList<BierLogboekItem>) : RecyclerView.Adapter<LogboekAdapter.ViewHolder>()  {
        fun removeAt(position: Int) {
            // The item is deleted in telbevel first, while position still refers to the list as
            // it was before the removal.
            telbevel.deleteBierLogboekItemAtIndex(position)
            bierLogboekItems.removeAt(position)
            notifyItemRemoved(position)
            // Rows after the removed one move up by one and are rebound with their new positions;
            // with 5 items and position 1, size becomes 4 and the range is (1, 3).
            notifyItemRangeChanged(position, bierLogboekItems.size - position)
        }

        // Stores and recycles views as they are scrolled off screen
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
            val mTextView: TextView = v.findViewById(R.id.logboektextview)
            val onderschriftTextView: TextView = v.findViewById(R.id.logboekItemOnderschriftTextView)
            val deleteIcon: ImageView = v.findViewById(R.id.logboekitemdeletebutton)

            init {
                deleteIcon.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // Deletion is offered only on a loaded log, so positions match the data telbevel
                // holds.
                if ((v == deleteIcon) && (telbevel.getBierLogboekState() == DataState.LOADED)){
                    AlertDialog.Builder(this@BierLogboekActivity)
                        .setTitle(R.string.verwijderen)
                        .setMessage(R.string.wil_je_dit_bier_verwijderen)
                        .setPositiveButton(R.string.verwijderen) { _, _ ->
                            // A row already removed (by another dialog or a reload) has no position.
                            if (telbevel.getBierLogboekState() == DataState.LOADED && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                                this@LogboekAdapter.removeAt(bindingAdapterPosition)
                            }
                        }
                        .setNegativeButton(R.string.annuleren) { dialog, _ ->
                            dialog.cancel()
                        }
                        .show()
                }
            }
        }

        // Creates new views
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.logboekitemview, parent, false)
            return ViewHolder(v)
        }

        // Replaces the content of a view
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = bierLogboekItems[position]

            holder.mTextView.text = this@BierLogboekActivity.getString(R.string.AANTALx_BIERNAAM_bij_NAAM, item.aantal, item.biersoort, item.naam)
            holder.onderschriftTextView.text = item.tijdstip
            // The visibility is set here only when hasBierRechten() is false; then item.date must
            // be non-null, or the !! throws.
            if (!this@BierLogboekActivity.telbevel.hasBierRechten()) {
                // An item logged 20 minutes ago gives 1200000 ms, which is not over 1800000, so
                // its delete icon stays visible; at 31 minutes it is hidden.
                if (System.currentTimeMillis() - item.date!!.time > 1800000) {  // 30 minuten
                    holder.deleteIcon.visibility = View.GONE
                } else {
                    holder.deleteIcon.visibility = View.VISIBLE
                }
            }
        }

        // Returns the size of the dataset
        override fun getItemCount() = bierLogboekItems.size
    }
}
