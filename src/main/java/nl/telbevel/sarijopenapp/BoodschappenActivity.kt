/*
 * Shows the items of telbevel.boodschappen in a RecyclerView, with an empty-list text when there
 * are none and a floating button that opens AddBoodschapActivity. Reloads go through
 * telbevel.reloadBoodschappen, and results come back through the BoodschappenListener callbacks. A
 * LOADED state rebinds the rows and stops the refresh animation, and any other state starts it.
 * Add and delete results only show a snackbar with a success or failure message. A row's delete
 * icon opens a confirm dialog, and a confirmed delete goes into the adapter's removeAt, which
 * tells telbevel before changing the adapter's own list.
 */
package nl.telbevel.sarijopenapp

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList

import nl.telbevel.model.Boodschap
import nl.telbevel.model.BoodschappenListener
import nl.telbevel.model.DataState

/**
 * Lists the items in telbevel.boodschappen. It registers itself as a listener in onCreate and
 * unregisters in onDestroy, so callbacks only arrive while it exists.
 */
class BoodschappenActivity : TelbevelActivity(), BoodschappenListener {
        /**
         * Root of the layout; it takes the system-bar padding and anchors every snackbar.
         */
        private lateinit var coordinator: View
        /**
         * Visible only while the list is empty; onCreate, onBoodschappenUpdate and removeAt each
         * set it.
         */
        private lateinit var lijstLeegTextView: View
        private lateinit var adapter: BoodschappenAdapter

        public override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_boodschappen)

                val recyclerView = findViewById<RecyclerView>(R.id.boodschappenRecyclerView)
                // The adapter keeps the list it is given here; later reloads only reach the screen
                // through notifyDataSetChanged in onBoodschappenUpdate.
                adapter = BoodschappenAdapter(telbevel.boodschappen)
                val layoutManager = LinearLayoutManager(this)
                recyclerView?.adapter = adapter
                recyclerView?.layoutManager = layoutManager
                // Paired with removeBoodschappenListener in onDestroy.
                telbevel.addBoodschappenListener(this)
                lijstLeegTextView = findViewById(R.id.lijstLeegTextView)
                // A list of 3 items hides the text; a list of 0 items shows it.
                if (telbevel.boodschappen.size > 0) lijstLeegTextView.visibility = View.GONE else lijstLeegTextView.visibility =
                        View.VISIBLE

                val fab = findViewById<FloatingActionButton>(R.id.fab)
                // The safe call means a layout without this id simply gets no add action.
                fab?.setOnClickListener {
                        val intent = Intent(this, AddBoodschapActivity::class.java)
                        startActivity(intent)
                }
                coordinator = findViewById(R.id.coordinator)

                // All four system-bar insets become padding here. Returning CONSUMED stops them
                // from reaching the coordinator's children.
                ViewCompat.setOnApplyWindowInsetsListener(coordinator) { v: View, windowInsets: WindowInsetsCompat ->
                        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                        // Apply the insets as padding to the view.
                        v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                        WindowInsetsCompat.CONSUMED
                }

        }

        override fun onCreateOptionsMenu(menu: Menu): Boolean {
                menuInflater.inflate(R.menu.menu_boodschappen, menu)

                val refreshMenuItem = menu.findItem(R.id.action_refresh)
                registerRefreshButton(refreshMenuItem)

                // The refresh item exists only once the menu is built, so a load still running at
                // that point is shown here. onBoodschappenUpdate stops the animation once the
                // state is LOADED.
                if (telbevel.getBoodschappenState() !== DataState.LOADED) startRefreshAnimation()

                return true
        }

        override fun onRefreshButtonClick() {
                // Returns at once; the outcome arrives later through onBoodschappenUpdate.
                telbevel.reloadBoodschappen()
        }

        override fun onBoodschappenUpdate() {
                // Any state other than LOADED leaves the rows and the empty text as they were and
                // only starts the animation.
                if (telbevel.getBoodschappenState() === DataState.LOADED) {
                        // Rebinds every row, because a reload may change any part of the list.
                        adapter.notifyDataSetChanged()
                        stopRefreshAnimation()
                        if (telbevel.boodschappen.size > 0) lijstLeegTextView!!.visibility =
                                View.GONE else lijstLeegTextView!!.visibility = View.VISIBLE
                } else
                        startRefreshAnimation()
        }

        override fun onDestroy() {
                super.onDestroy()
                telbevel.removeBoodschappenListener(this)
        }

        /**
         * gelukt only picks which of the two messages is shown; the list itself is not touched
         * here.
         */
        override fun onBoodschapVerwijderd(gelukt: Boolean) {
                if (gelukt) {
                        val snackbar1 = Snackbar.make(coordinator, R.string.boodschap_verwijderd, Snackbar.LENGTH_SHORT)
                        snackbar1.show()
                } else {
                        val snackbar = Snackbar.make(coordinator, R.string.boodschap_verwijderen_mislukt, Snackbar.LENGTH_SHORT)
                        snackbar.show()
                }
        }

        override fun onBoodschapToegevoegd(gelukt: Boolean) {
                if (gelukt) {
                        val snackbar = Snackbar.make(coordinator, R.string.boodschap_toegevoegd, Snackbar.LENGTH_SHORT)
                        snackbar.show()
                } else {
                        val snackbar = Snackbar.make(coordinator, R.string.boodschap_toevoegen_mislukt, Snackbar.LENGTH_SHORT)
                        snackbar.show()
                }
        }

        //adapter voor het ophalen van de boodschappen-view
        inner class BoodschappenAdapter(private val boodschappen: ArrayList<Boodschap>) :
                RecyclerView.Adapter<BoodschappenAdapter.ViewHolder>() {
                /**
                 * The item is deleted through telbevel first, while position still points at it
                 * in the local list. Only then is it removed locally and the rows from position
                 * onward rebound. For example, removing position 1 of 4 leaves 3 rows, and rows 1
                 * and 2 show new items.
                 */
                fun removeAt(position: Int) {
                        telbevel!!.deleteBoodschapAtIndex(position)
                        boodschappen.removeAt(position)
                        notifyItemRemoved(position)
                        notifyItemRangeChanged(position, boodschappen.size - position)
                        // Only shows the text when the last item goes; hiding it again is left to
                        // onBoodschappenUpdate.
                        if (boodschappen.size == 0) lijstLeegTextView!!.visibility = View.VISIBLE
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                        val layoutInflater = LayoutInflater.from(parent.context)
                        val v = layoutInflater.inflate(R.layout.boodschapview, parent, false)
                        return ViewHolder(v)
                }

                override fun onBindViewHolder(viewHolder: ViewHolder, pos: Int) {
                        // pos indexes the list directly, so the list and the RecyclerView's row
                        // count must stay in step through the notify calls.
                        val boodschap = boodschappen.get(pos)
                        viewHolder.boodschapTextView.text = boodschap.boodschap
                        // The resource string is used as a format pattern, with bewonerNaam
                        // filling its placeholder.
                        viewHolder.onderschriftTextView.text = String.format(getString(R.string.toegevoegd_door_NAAM), boodschap.bewonerNaam)
                }

                override fun getItemCount(): Int {
                        return boodschappen.size
                }

                //View van het boodschapItem
                inner class ViewHolder //De constructor
                        (v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
                        val boodschapTextView: TextView = v.findViewById(R.id.boodschaptextview)
                        val onderschriftTextView: TextView = v.findViewById(R.id.onderschriftTextView)
                        // Assigned in init, where it also gets the holder as its click listener.
                        private val deleteIcon: ImageView

                        //De onclicklistener voor het boodschap-item
                        init {
                                deleteIcon = v.findViewById(R.id.boodschappendeletebutton)
                                // The holder is the listener, so onClick compares the clicked view
                                // against deleteIcon.
                                deleteIcon.setOnClickListener(this)
                        }

                        override fun onClick(v: View) {
                                if (v === deleteIcon) {
                                        val activity = this@BoodschappenActivity
                                        // Captured here so the dialog's button lambda can call
                                        // removeAt on this adapter.
                                        val adapter = this@BoodschappenAdapter
                                        // The state is checked again when the delete is confirmed,
                                        // because a reload can start while the dialog is open.
                                        // bindingAdapterPosition is also read at that moment, so
                                        // it reflects any rows removed in the meantime; a removed
                                        // row has none and is left alone.
                                        if (telbevel!!.getBoodschappenState() === DataState.LOADED) {
                                                // Opened only while the state is LOADED; during a
                                                // load the click does nothing.
                                                AlertDialog.Builder(activity)
                                                        .setMessage(R.string.wil_je_deze_boodschap_verwijderen)
                                                        .setPositiveButton(R.string.verwijderen) { dialog: DialogInterface?, id: Int ->
                                                                //Als de livedata geladen is, dan mag de boodschap verwijderd worden.
                                                                if (telbevel!!.getBoodschappenState() ===
                                                                        DataState.LOADED && bindingAdapterPosition != RecyclerView.NO_POSITION) adapter.removeAt(bindingAdapterPosition)
                                                        }
                                                        .setNegativeButton(R.string.annuleren) { dialog: DialogInterface, id: Int -> dialog.cancel() }
                                                        .show()
                                        }
                                }
                        }
                }
        }
}
