package nl.telbevel.sarijopenapp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Dialog rows with the text and its icon on the left. images[i] belongs to items[i]; null gives no
 * icon.
 */
class ArrayAdapterWithIcon(context: Context, items: Array<String?>, private val images: Array<Int?>) :
    ArrayAdapter<String?>(context, android.R.layout.select_dialog_item, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        textView.setCompoundDrawablesWithIntrinsicBounds(images[position] ?: 0, 0, 0, 0)
        // 12 dp between icon and text
        textView.compoundDrawablePadding = (12 * context.resources.displayMetrics.density).toInt()
        return view
    }
}
