/*
 * Keeps a count per beer type for one chosen drinker and shows it in a RecyclerView, where each
 * row has plus and minus icons that change the count. setUp supplies the DrawerLayout, and
 * setBewonerID picks the drinker and clears all counts; it needs the view from onCreateView.
 * Streep turns every positive count into a Streepactie, hands the list to telbevel.streepBier and
 * then to the host listener. While the fragment is attached it is registered as a BierenListener,
 * so a changed beer list rebinds the rows.
 */
package nl.telbevel.sarijopenapp

import android.content.Context
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.telbevel.model.BierenListener
import nl.telbevel.model.Streepactie

/**
 * The end drawer of BierstreepActivity: the beers with a count each, for one drinker. Streep sends
 * the counted beers and tells the host activity, which must be a BierstreepListener.
 */
class BierstreepNavigationDrawerFragment : Fragment(), BierenListener {

    interface BierstreepListener {
        fun onStreepButtonClicked(streepacties: MutableList<Streepactie>)
    }

    /**
     * Taken from the application context in onAttach; the cast throws if the application is not a
     * Telbevel.
     */
    private lateinit var telbevel: Telbevel
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var naamTextView: TextView
    /**
     * The cast in onAttach throws if the host activity does not implement BierstreepListener. The
     * field is set to null in onDetach, so a later streep skips the callback.
     */
    private var listener: BierstreepListener? = null
    private val adapter = BierenAdapter()

    // aantal per biersoortID
    private val aantallen = SparseIntArray()
    /**
     * Stays -1 until setBewonerID is called, and streep uses whatever value is stored.
     */
    private var bewonerID = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        telbevel = context.applicationContext as Telbevel
        listener = context as BierstreepListener
        // Paired with removeBierenListener in onDetach, so the application object does not keep a
        // detached fragment.
        telbevel.addBierenListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_bierstreep_drawer, container, false)
        naamTextView = v.findViewById(R.id.bierstreepnaamTextView)

        val bierenListView = v.findViewById<RecyclerView>(R.id.bierenListView)
        bierenListView.layoutManager = LinearLayoutManager(activity)
        bierenListView.adapter = adapter

        v.findViewById<View>(R.id.streepButton).setOnClickListener { streep() }
        v.findViewById<View>(R.id.streepButton2).setOnClickListener { streep() }
        return v
    }

    fun setUp(drawerLayout: DrawerLayout) {
        mDrawerLayout = drawerLayout
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.END)
    }

    /**
     * Shows the drinker's name and sets every count back to 0.
     */
    fun setBewonerID(bewonerID: Int) {
        this.bewonerID = bewonerID
        // naamTextView is set in onCreateView, so this call must come after the view exists. An
        // unknown ID yields a null name, which the TextView shows as empty text.
        naamTextView.text = telbevel.getBierdrinkerByBewonerID(bewonerID)?.naam
        // After clear, get returns 0 for every beer ID, so the rebind shows 0 in each row.
        aantallen.clear()
        adapter.notifyDataSetChanged()
    }

    // Elk bier met een aantal wordt een Streepactie voor de gekozen bewoner
    private fun streep() {
        val streepacties: MutableList<Streepactie> = ArrayList()
        for (bier in telbevel.bieren) {
            // A beer that was never tapped has no key and reads as 0. For example, Pils at 2 and
            // Cola at 0 give a single Streepactie with count 2.
            val aantal = aantallen.get(bier.biersoortID)
            if (aantal > 0) {
                streepacties.add(Streepactie(bewonerID, bier.biersoortID, aantal))
            }
        }

        // The store is called before the host is told, and both run even when the list is empty.
        telbevel.streepBier(streepacties)
        listener?.onStreepButtonClicked(streepacties)
    }

    override fun onBierenUpdate() {
        adapter.notifyDataSetChanged()
    }

    override fun onDetach() {
        telbevel.removeBierenListener(this)
        listener = null
        super.onDetach()
    }

    inner class BierenAdapter : RecyclerView.Adapter<BierenAdapter.ViewHolder>() {

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val bierTextView: TextView = v.findViewById(R.id.bierTextView)
            val aantalTextfield: TextView = v.findViewById(R.id.aantalTextfield)
            val plusIcon: ImageView = v.findViewById(R.id.plusIcon)
            val minusIcon: ImageView = v.findViewById(R.id.minusIcon)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.bierview, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The beer is looked up by position on each bind, so the row order follows
            // telbevel.bieren.
            val bierID = telbevel.bieren[position].biersoortID
            holder.bierTextView.text = telbevel.bieren[position].naam
            holder.aantalTextfield.text = aantallen.get(bierID).toString()

            holder.plusIcon.setOnClickListener {
                // The listener captures the beer ID, not the position, so a tap changes that
                // beer's count. bindingAdapterPosition rebinds the row where the holder is now;
                // two taps from 0 give 2.
                aantallen.put(bierID, aantallen.get(bierID) + 1)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
            // niet onder 0
            holder.minusIcon.setOnClickListener {
                // A tap on minus at 0 changes nothing and triggers no rebind.
                if (aantallen.get(bierID) > 0) {
                    aantallen.put(bierID, aantallen.get(bierID) - 1)
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
            }
        }

        override fun getItemCount(): Int {
            return telbevel.bieren.size
        }
    }
}
