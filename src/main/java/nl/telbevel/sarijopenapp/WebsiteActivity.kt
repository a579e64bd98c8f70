/*
 * Shows the website menu items held by the application object as a tappable list and opens the
 * page a row points to. onCreate hands the application's item list to MenuItemAdapter and
 * registers the activity as a listener. onWebsiteMenuItemsEvent can then redraw that same list
 * once its state is LOADED, and onDestroy removes the registration. A row click builds the page
 * URL with the cookie id appended and opens it either in BrowserActivity or in an outside viewer,
 * depending on a stored setting.
 */
package nl.telbevel.sarijopenapp

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.telbevel.model.DataState
import nl.telbevel.model.WebsiteMenuItem
import nl.telbevel.model.WebsiteMenuItemsListener

class WebsiteActivity: AppCompatActivity(), WebsiteMenuItemsListener {
	private lateinit var telbevel: Telbevel

	private lateinit var adapter: MenuItemAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The application object must be a Telbevel; it supplies the menu items, their load state,
		// the listener registry and the cookie id used in the click handler.
		telbevel = applicationContext as Telbevel
		setContentView(R.layout.activity_website)
		val menuItemRecyclerView = findViewById<RecyclerView>(R.id.menuItemRecyclerView)
		val websiteMenuItems = telbevel.websiteMenuItems
		// The adapter keeps this list reference itself, so items the application later puts into
		// the same list appear after notifyDataSetChanged without handing over a new list.
		adapter = MenuItemAdapter(websiteMenuItems)
		menuItemRecyclerView.adapter = adapter
		menuItemRecyclerView.layoutManager = LinearLayoutManager(this)
		// Registered only after the adapter is assigned, because onWebsiteMenuItemsEvent calls
		// into it; onDestroy undoes this registration.
		telbevel.addWebsiteMenuItemsListener(this)
		
		// Get root view of the page
		val rootView = findViewById<View>(R.id.website_page_root)
		// Set a listener for the insets of the window (e.g., status bar, navigation bar)
		ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
			// Retrieve insets for system bars (status bar, navigation bar)
			val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
			// Apply padding to the root view equal to the height of the system bars
			view.setPadding(0, systemBars.top, 0, systemBars.bottom)
			// Consume the insets to avoid further adjustments
			WindowInsetsCompat.CONSUMED
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu_website, menu)
		return true
	}

	override fun onWebsiteMenuItemsEvent() {
		// Events in any other state leave the rows as they are, so the list is redrawn only once
		// the items count as LOADED.
		if(telbevel.getWebsiteMenuItemsState() == DataState.LOADED) {
			// The event does not say which items changed, so every row is rebound.
			adapter.notifyDataSetChanged()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		telbevel.removeWebsiteMenuItemsListener(this)
	}

	/**
	 * Binds each WebsiteMenuItem to a row showing its name; the row's click handler reads the link
	 * stored at bind time.
	 */
	inner class MenuItemAdapter(private val menuItems : ArrayList<WebsiteMenuItem>) : RecyclerView.Adapter<MenuItemAdapter.ViewHolder>() {

		inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
			val linkNaamTextView: TextView = v.findViewById(R.id.naamtextview)
			/**
			 * Overwritten in onBindViewHolder whenever the holder is reused, so a click uses the
			 * link of the item the row currently shows.
			 */
			var link: String? = null
			
			init {
				v.setOnClickListener(this)
			}
			
			override fun onClick(v: View) {
				// A link that already has a query string gets the cookie parameter joined with
				// '&', otherwise '?' starts one: link 'x?y=1' gives 'x?y=1&appcookieid=…', link
				// 'x' gives 'x?appcookieid=…'.
				val separator = if (link!!.contains("?")) "&" else "?"
				val url = "https://vereniging.example/flatpage/" + link + separator + "appcookieid=" + telbevel.cookieID
				
				val settings = getSharedPreferences("INSTELLINGEN", Context.MODE_PRIVATE)
				// When the setting was never stored, pages open in the in-app browser.
				val internalBrowser = settings.getBoolean("InternalBrowser", true)
				if (internalBrowser) {
					val intent = Intent(this@WebsiteActivity, BrowserActivity::class.java)
					intent.putExtra("url", url)
					// The row's visible name is passed on as the page title.
					intent.putExtra("titel", linkNaamTextView.text)
					startActivity(intent)
				} else {
					startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
				}
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.websitemenuitemview, parent, false)
			return ViewHolder(view)
		}

		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			val item = menuItems[position]
			holder.linkNaamTextView.text = item.naam
			holder.link = item.link
			// Only an item named exactly "Portal" is bold; the else branch resets the typeface
			// because a recycled holder may still carry bold from an earlier row.
			if (item.naam == "Portal") {
				holder.linkNaamTextView.setTypeface(null, Typeface.BOLD)
			} else {
				holder.linkNaamTextView.setTypeface(null,Typeface.NORMAL)
			}
		}

		override fun getItemCount(): Int {
			return menuItems.size
		}
	}
}
