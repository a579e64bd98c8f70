/*
 * Shows a dialog listing balances (Saldo entries) taken from the Telbevel application object, and
 * refreshes it when that object reports updates. onCreateDialog reads the balance list, registers
 * this fragment as a SaldosListener, sets up the RecyclerView with the inner adapter, and then
 * calls onSaldosUpdate once. Each update redraws the adapter and shows either the list or a
 * progress bar. The listener is removed in onDetach.
 */
package nl.telbevel.sarijopenapp

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nl.telbevel.model.Saldo
import nl.telbevel.model.SaldosListener

class SaldosDialogFragment : DialogFragment(), SaldosListener {

  private lateinit var list: RecyclerView
  private var progress:ProgressBar? = null
  private var adapter = SaldosAdapter()
  private lateinit var telbevel:Telbevel
  /**
   * The adapter reads positions and count from this field, so it must hold the list that updates
   * refer to.
   */
  var saldos = arrayListOf<Saldo>()
  private var kpNaam = ""

  /**
   * Undoes the registration made in onCreateDialog so no further updates reach this fragment once
   * it has left its activity.
   */
  override fun onDetach() {
    super.onDetach()
    telbevel.removeSaldosListener(this)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    telbevel = requireActivity().applicationContext as Telbevel
    saldos = telbevel.saldos
    telbevel.addSaldosListener(this)
    val view = requireActivity().layoutInflater.inflate(R.layout.fragment_saldos_dialog, null)
    list = view.findViewById(R.id.saldosRecyclerView)
    progress = view.findViewById(R.id.progress)
    val layoutManager = LinearLayoutManager(activity)
    list.adapter = adapter
    list.layoutManager = layoutManager
    if (arguments != null) {
      // Appended to the dialog title; stays empty when the key "kpnaam" is absent.
      kpNaam = requireArguments().getString("kpnaam","")
    }
    // The first call picks the initial view, so an empty list opens with the progress bar showing.
    onSaldosUpdate()

    return AlertDialog.Builder(requireActivity())
      .setTitle("${requireActivity().getString(R.string.saldos)} $kpNaam")
      .setPositiveButton(requireActivity().getString(R.string.ok), null)
      .setView(view)
      .create()
  }

  /**
   * Refresh the list and show either the list or the progress indicator
   */
  override fun onSaldosUpdate() {
    adapter.notifyDataSetChanged()
    // For example, zero balances hide the list and show the progress bar, while three balances do
    // the reverse.
    if (saldos.size > 0) {
      list.visibility = View.VISIBLE
      progress!!.visibility = View.GONE
    } else {
      list.visibility = View.GONE
      progress!!.visibility = View.VISIBLE
    }
  }

  inner class SaldosAdapter: RecyclerView.Adapter<SaldosAdapter.ViewHolder>() {

    // ViewHolder for Saldo-object
    inner class ViewHolder(val view: View): RecyclerView.ViewHolder(view) {
      val mNaamTextView: TextView = view.findViewById(R.id.naamTextView)
      val saldosTextView: TextView = view.findViewById(R.id.saldosTextView)
    }

    // set Holder layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.saldositemview, parent, false)
      return ViewHolder(view)
    }

    // Fill Holder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val item: Saldo = saldos[position]
      holder.mNaamTextView.text = item.name
      // The comparison ignores case. The else branch clears bold because a recycled holder may
      // still carry it from an earlier row.
      if (item.name.equals(telbevel.gebruikersNaam,true)) {
        holder.mNaamTextView.setTypeface(null,Typeface.BOLD)
      } else {
        holder.mNaamTextView.setTypeface(null)
      }
      holder.saldosTextView.text = "${item.saldo}"
      // Positions 0, 2, 4 get light grey and odd positions transparent, giving striped rows; both
      // branches set a colour so recycled rows never keep the old one.
      if (position % 2 == 0) {
        holder.view.setBackgroundColor(0xFFDDDDDD.toInt())
      } else {
        holder.view.setBackgroundColor(Color.TRANSPARENT)
      }
    }

    // Return size dataset
    override fun getItemCount(): Int {
      return saldos.size
    }
  }
}
