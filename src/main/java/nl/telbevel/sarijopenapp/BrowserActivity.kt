/*
 * Shows the page named by the "url" extra in a WebView, with JavaScript, fit-to-width layout and
 * pinch zoom turned on. A "titel" extra, if present, becomes the activity title. The refresh
 * animation follows the WebView's page start and finish events, and the refresh button reloads the
 * current page. The back key and the home button both step back through the WebView history first,
 * and leave the page to the default handling only when there is no history left.
 */
package nl.telbevel.sarijopenapp

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class BrowserActivity : TelbevelActivity() {
        /**
         * Assigned in onCreate before any other method uses it.
         */
        private lateinit var browser: WebView

        public override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_browser)
                browser = findViewById<WebView>(R.id.webview)

                browser.getSettings().setJavaScriptEnabled(true)
                // Wide viewport together with overview mode lays the page out at its own width and
                // zooms it out to fit the screen.
                browser.getSettings().setUseWideViewPort(true)
                browser.getSettings().setLoadWithOverviewMode(true)
                browser.getSettings().setBuiltInZoomControls(true)
                // Built-in zoom stays on while the on-screen buttons are hidden, so zooming is by
                // pinch only.
                browser.getSettings().setDisplayZoomControls(false)
                browser.getSettings().setSupportZoom(true)
                browser.setWebChromeClient(object : WebChromeClient() {
                        // Progress updates are ignored; only page start and finish drive the
                        // animation.
                        override fun onProgressChanged(view: WebView, progress: Int) {
                        }
                })
                browser.setWebViewClient(object : WebViewClient() {
                        public override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                                // Every page start, including link clicks inside the page,
                                // restarts the animation.
                                startRefreshAnimation()
                        }

                        public override fun onPageFinished(view: WebView, url: String) {
                                stopRefreshAnimation()
                        }
                })

                val mainView = findViewById<View>(R.id.browser_page_root)
                // Set before the extras, which may be absent. Only top and bottom padding is applied.
                // The insets are returned unconsumed, so child views still receive them.
                ViewCompat.setOnApplyWindowInsetsListener(mainView) { v: View, windowInsets: WindowInsetsCompat ->
                        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                        // Apply the insets as padding to the view.
                        v.setPadding(0, insets.top, 0, insets.bottom)
                        windowInsets
                }

                val extras = getIntent().getExtras()
                // Without extras nothing is loaded and the default title stays.
                if (extras == null) return
                val url = extras.getString("url")
                // A missing url leaves the WebView empty.
                if (url != null) browser.loadUrl(url)
                val titel = extras.getString("titel")
                if (titel != null) setTitle(titel)
        }

        public override fun onCreateOptionsMenu(menu: Menu): Boolean {
                menuInflater.inflate(R.menu.menu_browser, menu)
                val refreshMenuItem = menu.findItem(R.id.action_refresh)
                registerRefreshButton(refreshMenuItem)
                return true
        }

        override fun onRefreshButtonClick() {
                // Runs reload(true) inside the current page through a javascript: URL.
                browser.loadUrl("javascript:window.location.reload( true )")
        }

        public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
                // Only ACTION_DOWN is handled. When the WebView has history, back is consumed by
                // goBack; otherwise the default handling runs.
                if (event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                                KeyEvent.KEYCODE_BACK -> {
                                        if (browser.canGoBack()) {
                                                browser.goBack()
                                                return true
                                        }
                                }
                        }
                }
                return super.onKeyDown(keyCode, event)
        }

        public override fun onOptionsItemSelected(item: MenuItem): Boolean {
                when (item.getItemId()) {
                        android.R.id.home -> {
                                // With no history the default up handling runs; otherwise the
                                // WebView goes back one page.
                                if (!browser.canGoBack()) return super.onOptionsItemSelected(item)
                                else browser.goBack()
                        }
                }
                // Any item other than home is also reported as handled.
                return true
        }
}
