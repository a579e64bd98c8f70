/*
 * Holds the app-wide state of a house app: the login session, KP sign-up days, quotes, residents,
 * beer lists, shopping list, website menu, balances and push subscriptions. Each source is fetched
 * from a web service by HTTP POST and mirrored in a local Cache. A caller asks for a load or a
 * change, which builds an HttpRequest and starts an AsyncLoader subclass. That task's
 * onPostExecute runs on the main thread, caches the raw reply, parses it into the public lists and
 * notifies the matching listener list. Eight DataSet objects track per-source state, and every
 * change to one of them recomputes the overall TelbevelState. Most requests carry the cookieID and
 * bewonerID that a successful login reply sets; onCreate restores the cache and logs in with
 * stored credentials, and refresh reloads whatever the cache reports as nearly outdated.
 */
package nl.telbevel.sarijopenapp

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.Random
import java.util.concurrent.TimeUnit
import nl.telbevel.model.Bewoner
import nl.telbevel.model.BierLogboekItem
import nl.telbevel.model.BierLogboekListener
import nl.telbevel.model.BierdrinkersListener
import nl.telbevel.model.BierenListener
import nl.telbevel.model.Biersoort
import nl.telbevel.model.Boodschap
import nl.telbevel.model.BoodschappenListener
import nl.telbevel.model.Cache
import nl.telbevel.model.Citaat
import nl.telbevel.model.CitatenListener
import nl.telbevel.model.DataState
import nl.telbevel.model.HttpRequest
import nl.telbevel.model.HuidigeBewonersListener
import nl.telbevel.model.KP
import nl.telbevel.model.KPDag
import nl.telbevel.model.KPListener
import nl.telbevel.model.KPLogboekItem
import nl.telbevel.model.KPLogboekListener
import nl.telbevel.model.LoginListener
import nl.telbevel.model.NieuweDagListener
import nl.telbevel.model.PushInschrijving
import nl.telbevel.model.PushInschrijvingenListener
import nl.telbevel.model.Saldo
import nl.telbevel.model.SaldosListener
import nl.telbevel.model.TelbevelState
import nl.telbevel.model.TelbevelStateListener
import nl.telbevel.model.StreepResultListener
import nl.telbevel.model.Streepactie
import nl.telbevel.model.WebsiteMenuItem
import nl.telbevel.model.WebsiteMenuItemsListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Telbevel : Application() {
    /**
     * Load state of one data source. Callers fire their own listener event only when updateState
     * reports a real change, so each transition produces one event. For example,
     * updateState(UPDATING) on a set that is already UPDATING returns false and no event is sent.
     */
    private inner class DataSet(var state: DataState) {
        /**
         * Verander interne state, geeft aan of deze anders was
         */
        fun updateState(newState: DataState): Boolean {
            return if (newState != state) {
                state = newState
                // Recomputing the app state here keeps TelbevelState in step with every per-source
                // change, so no caller has to do it separately after starting or finishing a load.
                checkTelbevelDataState()
                true
            } else {
                false
            }
        }
    }

    /**
     * Session cookie from the login reply, also restored from preferences in onCreate. It is sent
     * with nearly every request, both as a form parameter and, in AsyncLoader, as a header. While
     * the app is LOADING, checkTelbevelDataState treats null as not logged in.
     */
    var cookieID: String? = null
        private set
    /**
     * Display name from the login reply, stored under "gebruiker". onCreate reads an empty string
     * when none is stored.
     */
    var gebruikersNaam: String? = null

    /**
     * In-memory copy of the profile picture. getProfielFoto fills it lazily from the saved file,
     * and LoadProfielFotoTask sets it directly after a download.
     */
    private var profielFoto: Bitmap? = null
    /**
     * The server sends a quote's date and time as two fields, which parseCitaten joins with no
     * separator. That is why the pattern has no space between day and hour.
     */
    private val citaatDateFormat = SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.US)
    /**
     * Parses the "timestamp" field of KP logbook entries so parseKPLogboek can place each entry on
     * a day for the section headers.
     */
    private val timestampSDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    /**
     * True only after a KP logbook reply with no entries, so the UI can tell an empty logbook from
     * one still loading. loadKPLogboek and parseKPLogboek reset it first.
     */
    var isLogboekGeladenMaarLeeg = false
        private set

    /**
     * Resident id from the login reply. -1 means no login reply has been processed yet; loadKPs
     * and loadKP then show a toast and dump the stack, but still send the request.
     */
    private var bewonerID = -1

    // beginstate is logged out
    var state = TelbevelState.NOTLOGGEDIN
        private set
    /**
     * Set only when the open-firewall request gets the exact reply "OK".
     */
    var isFirewallOpen = false
        private set
    /**
     * Becomes true only in the successful branch of AsyncLogin and false in logout. While it is
     * false, the reload methods call login instead of loading.
     */
    var isLoggedIn = false
        private set
    /**
     * Kept from the last login call so that AsyncLogin can hand it to onLoginGelukt.
     */
    var password: String? = null
    /**
     * Read from the "PUSH" preferences by registerForPush just before it is sent.
     */
    private var pushRegistrationID: String? = null

    // Dag waarvoor een KP-actie is uitgevoerd
    var updatedDag: Int? = null

    /**
     * Set by login. isTestUser reads it, so the choice of web service root follows the user of the
     * most recent login call.
     */
    var username: String? = null

    // Status van alle databronnen
    private val kpData = DataSet(DataState.LOADING)
    /**
     * Every source starts in LOADING. The app state reaches LOADED only once all eight sources are
     * LOADED; see checkTelbevelDataState.
     */
    private val citatenData = DataSet(DataState.LOADING)
    private val huidigeBewonersData = DataSet(DataState.LOADING)
    private val bierdrinkersData = DataSet(DataState.LOADING)
    private val bierenData = DataSet(DataState.LOADING)
    private val bierLogboekData = DataSet(DataState.LOADING)
    private val websiteMenuItemsData = DataSet(DataState.LOADING)
    private val boodschappenData = DataSet(DataState.LOADING)

    // Listeners
    private val pushInschrijvingenListeners: MutableList<PushInschrijvingenListener> = ArrayList<PushInschrijvingenListener>()
    /**
     * Each list may hold the same listener more than once, and the fire methods then call it once
     * per entry, in registration order.
     */
    private val telbevelStateListeners: MutableList<TelbevelStateListener> = ArrayList<TelbevelStateListener>()
    private val kpListeners: MutableList<KPListener> = ArrayList<KPListener>()
    private val citatenListeners: MutableList<CitatenListener> = ArrayList<CitatenListener>()
    private val huidigeBewonersListeners: MutableList<HuidigeBewonersListener> = ArrayList<HuidigeBewonersListener>()
    private val bierdrinkersListeners: MutableList<BierdrinkersListener> = ArrayList<BierdrinkersListener>()
    private val bierenListeners: MutableList<BierenListener> = ArrayList<BierenListener>()
    private val streepResultListeners: MutableList<StreepResultListener> = ArrayList<StreepResultListener>()
    private val bierLogboekListeners: MutableList<BierLogboekListener> = ArrayList<BierLogboekListener>()
    private val kpLogboekListeners: MutableList<KPLogboekListener> = ArrayList<KPLogboekListener>()
    private val websiteMenuItemsListeners: MutableList<WebsiteMenuItemsListener> = ArrayList<WebsiteMenuItemsListener>()
    private val loginListeners: MutableList<LoginListener> = ArrayList<LoginListener>()
    private val boodschappenListeners: MutableList<BoodschappenListener> = ArrayList<BoodschappenListener>()
    private val firewallListeners: MutableList<FirewallListener> = ArrayList<FirewallListener>()
    private val saldosListeners: MutableList<SaldosListener> = ArrayList<SaldosListener>()
    private val nieuweDagListeners: MutableList<NieuweDagListener> = ArrayList<NieuweDagListener>()

    // Lijsten voor alle data
    val kps: Array<KP> = arrayOf<KP>(KP(1, ""), KP(2, ""), KP(3, ""))

    /**
     * Cache of KP names by id. getKPNaam fills it from preferences, and parseKP fills it from
     * server replies.
     */
    private val kpNamen = SparseArray<String?>() // Lijst van KP-namen die kan worden opgeslagen
    /**
     * Built with the application here, but onCreate must call initialize before loadCache reads
     * from it.
     */
    val cache = Cache(this)
    /**
     * The parse methods fill these public lists. Most of them clear and refill the list on each
     * reply, but citaten is appended to page by page.
     */
    val boodschappen = ArrayList<Boodschap>()
    val citaten = ArrayList<Citaat>()
    val huidigeBewoners = ArrayList<Bewoner>()
    /**
     * Also holds non-current residents. huidigeBewoners shares the same Bewoner objects for
     * entries whose "huidig" flag is true.
     */
    val alleBewoners = ArrayList<Bewoner>()
    val bierdrinkers = ArrayList<Bewoner>()
    val bieren = ArrayList<Biersoort>()
    val bierLogboekItems = ArrayList<BierLogboekItem>()
    val kpLogboekItems = ArrayList<KPLogboekItem>()
    val websiteMenuItems = ArrayList<WebsiteMenuItem>()
    val saldos = ArrayList<Saldo>()
    val pushInschrijvingen = ArrayList<PushInschrijving>()

    /**
     * Starts as the Android release string; onCreate replaces it with the app's versionName.
     * AsyncRegistreerRegid stores it together with the push registration.
     */
    var version: String = Build.VERSION.RELEASE

    /**
     * The test user gets a separate root. Login itself always uses the normal root, so the choice
     * only affects requests made after login has set username.
     */
    fun getWebservicesRoot(): String {
        if (isTestUser()) {
            return "https://test-api.example/v1/"
        } else {
            return loginWebservicesRoot
        }
    }

    /**
     * Compares against a fixed user name, ignoring case. Push registration, statistics and the
     * profile picture are skipped for this user.
     */
    private fun isTestUser(): Boolean {
        return (username != null) && username!!.equals("testuser", ignoreCase = true)
    }

    /**
     * Only the stored password is removed; the stored username stays. hasCredentials therefore
     * turns false, and onCreate no longer logs in by itself. The state is set directly, so no
     * TelbevelState listener is told.
     */
    fun logout() {
        val sp: SharedPreferences = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE)

        // Als credentials zijn opgeslagen, verwijder deze
        if (sp.contains("password")) {
            val e: SharedPreferences.Editor = sp.edit()
            e.remove("password")
            e.apply()
        }

        cookieID = null
        bewonerID = -1
        isLoggedIn = false
        state = TelbevelState.NOTLOGGEDIN
    }

    /**
     * Order matters here: cache.initialize must run before loadCache, and the stored cookie and
     * user name are read before login is started, because the login itself finishes later in
     * AsyncLogin.
     */
    override fun onCreate() {
        super.onCreate()

        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this) // Obtain the FirebaseAnalytics instance

        // Geen analytics voor bewoner 120
        val sp: SharedPreferences = getSharedPreferences(INSTELLINGEN, MODE_PRIVATE)
        // Analytics collection is switched off when the stored bewonerID equals 120. A missing
        // value reads as 0, which leaves collection on.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(sp.getInt("bewonerID", 0) != 120)

        // Each name comes from memory, then preferences, then the "KP n" fallback, in that order;
        // see getKPNaam.
        kps[0].naam = getKPNaam(1)
        kps[1].naam = getKPNaam(2)
        kps[2].naam = getKPNaam(3)

        // create (default) notificationchannel(s)
        createNotificationChannels()

        // Laad gegevens van de cache (storage)
        cache.initialize()
        // Parsing cached data sets the matching DataSets to LOADED. The app state is still
        // NOTLOGGEDIN at this point, and checkTelbevelDataState leaves that state unchanged.
        loadCache()

        // check taal
        checkLocale()

        // Falls back to "0.0.0" when the package has no versionName, and to a marker text when the
        // package lookup fails.
        var versionName: String
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName
            if (versionName == null) {
                versionName = "0.0.0"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            versionName = "GEEN VERSIENUMMER"
        }
        version = versionName

        // de ingestelde cookieID en username laden
        cookieID = sp.getString("cookieid", null)
        // A missing user name is read as an empty string, not null.
        gebruikersNaam = sp.getString("gebruiker", "")

        // inloggen als de gebruiker bekend is bij het systeem
        if (hasCredentials()) {
            // Credentials count only when both username and password are stored, so no automatic
            // login follows a logout.
            login()
        }
    }

    /**
     * Used when the date has changed: the KP days are read from the cache again under the new day
     * numbering, and the KP load state is checked again.
     */
    private fun reloadKPCache() {
        loadKPCache()
        checkIfKPsAreLoaded()
    }

    /**
     * Each cached JSON string goes through the same parser a server reply uses. An unreadable
     * entry is logged and skipped, so the other types still load. A type with nothing cached keeps
     * its DataSet in LOADING.
     */
    private fun loadCache() {
        loadKPCache()

        var cachedData = cache.getCache(Cache.CacheDataType.BIERDRINKERS)
        if (cachedData != null) {
            try {
                parseBierdrinkers(JSONArray(cachedData))
            } catch (e: JSONException) {
                Log.e("JSON", "error loading cache data")
            }
        }

        cachedData = cache.getCache(Cache.CacheDataType.BOODSCHAPPEN)
        if (cachedData != null) {
            try {
                parseBoodschappen(JSONArray(cachedData))
            } catch (e: JSONException) {
                Log.e("JSON", "error loading cache data")
            }
        }

        cachedData = cache.getCache(Cache.CacheDataType.BEWONERS)
        if (cachedData != null) {
            try {
                parseHuidigeBewoners(JSONArray(cachedData))
            } catch (e: JSONException) {
                Log.e("JSON", "error loading cache data")
            }
        }

        cachedData = cache.getCache(Cache.CacheDataType.BIEREN)
        if (cachedData != null) {
            try {
                parseBieren(JSONArray(cachedData))
            } catch (e: JSONException) {
                Log.e("JSON", "error loading cache data")
            }
        }

        cachedData = cache.getCache(Cache.CacheDataType.BIERLOGBOEK)
        if (cachedData != null) {
            try {
                parseBierLogboek(JSONArray(cachedData))
            } catch (e: JSONException) {
                Log.e("JSON", "error loading cache data")
            }
        }

        cachedData = cache.getCache(Cache.CacheDataType.MENUITEMS)
        if (cachedData != null) {
            try {
                parseWebsiteMenuItems(JSONArray(cachedData))
            } catch (e: JSONException) {
                Log.e("JSON", "error loading cache data")
            }
        }

        cachedData = cache.getCache(Cache.CacheDataType.CITATEN)
        if (cachedData != null) {
            try {
                parseCitaten(JSONArray(cachedData))
            } catch (e: JSONException) {
                Log.e("JSON", "error loading cache data")
            }
        }
    }

    /**
     * Lookup order is memory, then preferences under "kpnaam" plus the id, then a default. For
     * example, id 2 with nothing stored returns "KP 2". That default is not cached, so a name
     * stored later is still found.
     */
    fun getKPNaam(kpID: Int): String {
        var kpnaam = kpNamen[kpID]
        if (kpnaam == null) {
            val sp: SharedPreferences = getSharedPreferences("KP", MODE_PRIVATE)
            kpnaam = sp.getString("kpnaam" + kpID, null)
            if (kpnaam == null) {
                return "KP " + kpID
            }
            kpNamen.put(kpID, kpnaam)
        }
        return kpnaam
    }

    // Laadt de KP-dagen uit de cache
    private fun loadKPCache() {
        // Offsets run from -1 (yesterday) to KP_DAGEN - 1; with KP_DAGEN at 5 that is six days for
        // each of the three KPs. Any exception stops the loop and skips writing dayLastLoaded.
        try {
            // gisteren, vandaag en de volgende dagen
            for (i in -1..Telbevel.KP_DAGEN - 1) {
                for (kp in kps) {
                    if (cache.hasKPDag(kp.id, i)) {
                        val kpString = cache.getKPDag(kp.id, i)
                        kp.addData(JSONObject(kpString!!))
                    }
                }
            }
            val sp: SharedPreferences = getSharedPreferences("KP", MODE_PRIVATE)
            val e: SharedPreferences.Editor = sp.edit()
            // refresh compares this stored day with today to detect that a new day has begun.
            e.putString("dayLastLoaded", KP.kpSDF.format(Date()))
            e.apply()
        } catch (e: Exception) {
            Log.e("JSON", "Error tijens creeeren van JSON-kp-object met String vanuit cache: " + e)
            return
        }
    }

    // Registreer de huidige regID bij de Telbevel-Server
    fun registerForPush() {
        // Voor testing
        if (isTestUser()) {
            return
        }

        // Haal de opgeslagen regID op
        pushRegistrationID = getStoredRegid()

        // The stored regid is sent as it is, along with the platform name. AsyncRegistreerRegid
        // decides from the reply whether PUSHREGISTRATIONCOMPLETE is set.
        val r = HttpRequest(getWebservicesRoot() + "pushregistratie.php")
        r.addParam("action", "add")
        r.addParam("cookieid", cookieID)
        r.addParam("regid", pushRegistrationID)
        r.addParam("platform", PLATFORM)
        AsyncRegistreerRegid().execute(r)
    }

    // uit shared preferences
    private fun getStoredRegid(): String? {
        val sp: SharedPreferences = getSharedPreferences("PUSH", MODE_PRIVATE)
        return sp.getString("regid", null)
    }

    /**
     * Applying the current choice at startup also stores it, so a language taken from the system
     * becomes the stored language from then on.
     */
    private fun checkLocale() {
        setTaal(getTaal())
    }

    /**
     * With nothing stored, only Dutch and Spanish system languages are kept. For example, a German
     * system locale gives "en" and a Spanish one gives "es".
     */
    fun getTaal(): String {
        val sp: SharedPreferences = getSharedPreferences(INSTELLINGEN, MODE_PRIVATE)
        if (sp.contains("taal")) {
            return sp.getString("taal", "en")!!
        } else {
            // kies de taal van de systeeminstelling als die wordt ondersteund
            val systeemTaal = Locale.getDefault().language
            if (systeemTaal == "nl") {
                return "nl"
            } else if (systeemTaal == "es") {
                return "es"
            } else {
                return "en"
            }
        }
    }

    /**
     * The choice is stored first and then applied to both the JVM default locale and this
     * application's resources.
     */
    fun setTaal(taal: String) {
        val sp: SharedPreferences = getSharedPreferences(INSTELLINGEN, MODE_PRIVATE)
        val e: SharedPreferences.Editor = sp.edit()
        e.putString("taal", taal)
        e.apply()

        val locale = Locale(taal)
        Locale.setDefault(locale)

        val config = Configuration()
        config.locale = locale

        this.resources.updateConfiguration(config, this.resources.displayMetrics)
    }

    /**
     * Defaults to true when no login reply has stored the value.
     */
    val isMan: Boolean
        get() = getSharedPreferences(INSTELLINGEN, MODE_PRIVATE).getBoolean("isMan", true)

    /**
     * The rights flags are written by each successful login reply and read from preferences on
     * every call. Each defaults to false.
     */
    fun hasWebmasterRechten(): Boolean =
        getSharedPreferences(INSTELLINGEN, MODE_PRIVATE).getBoolean("webmasterrechten", false)

    // ook true als de bewoner webmasterrechten heeft
    fun hasBierRechten(): Boolean =
        (getSharedPreferences(INSTELLINGEN, MODE_PRIVATE)
                .getBoolean("bierrechten", false)
                || hasWebmasterRechten())

    // ook true als de bewoner webmasterrechten heeft
    fun hasKooksysteemRechten(): Boolean =
        (getSharedPreferences(INSTELLINGEN, MODE_PRIVATE)
                .getBoolean("kooksysteemrechten", false)
                || hasWebmasterRechten())

    // Bepaalt de state van de app uit de states van de databronnen
    fun checkTelbevelDataState() {
        // Only three transitions happen here. LOADED becomes UPDATING when any source is UPDATING;
        // LOADING or UPDATING becomes LOADED when all eight sources are LOADED; LOADING becomes
        // NOTLOGGEDIN when there is no cookie. NOTLOGGEDIN and NOINTERNET are never left from
        // here.
        var fire = false

        if (state === TelbevelState.LOADED) {
            // A source in LOADING does not count here. A quotes page request, which uses LOADING,
            // therefore leaves a LOADED app LOADED.
            if ((kpData.state === DataState.UPDATING
                            || citatenData.state === DataState.UPDATING
                            || huidigeBewonersData.state === DataState.UPDATING
                            || bierdrinkersData.state === DataState.UPDATING
                            || bierenData.state === DataState.UPDATING
                            || bierLogboekData.state === DataState.UPDATING
                            || websiteMenuItemsData.state === DataState.UPDATING
                            || boodschappenData.state === DataState.UPDATING)
            ) {
                state = TelbevelState.UPDATING
                fire = true
            }
        } else if ((state === TelbevelState.LOADING || state === TelbevelState.UPDATING)) {
            if ((kpData.state === DataState.LOADED
                            && citatenData.state === DataState.LOADED
                            && huidigeBewonersData.state === DataState.LOADED
                            && bierdrinkersData.state === DataState.LOADED
                            && bierenData.state === DataState.LOADED
                            && bierLogboekData.state === DataState.LOADED
                            && websiteMenuItemsData.state === DataState.LOADED
                            && boodschappenData.state === DataState.LOADED)
            ) {
                state = TelbevelState.LOADED
                fire = true
            }
        }

        // This runs after the two branches, so it still applies when loading could not finish.
        if (state === TelbevelState.LOADING && cookieID == null) {
            state = TelbevelState.NOTLOGGEDIN
            fire = true
        }

        if (fire) {
            fireTelbevelStateEvent()
        }
    }

    /**
     * Defaults to KP 1 when no own KP is stored.
     */
    fun getMijnKPID(): Int {
        val sp: SharedPreferences = getSharedPreferences(INSTELLINGEN, MODE_PRIVATE)
        return sp.getInt("MijnKPid", 1)
    }

    /**
     * Each of these getters returns one source's state, for callers that need it instead of the
     * overall TelbevelState.
     */
    fun getKpState(): DataState {
        return kpData.state
    }

    fun getCitatenState(): DataState {
        return citatenData.state
    }

    fun getBierenState(): DataState {
        return bierenData.state
    }

    fun getHuidigeBewonersState(): DataState {
        return huidigeBewonersData.state
    }

    fun getBierdrinkersState(): DataState {
        return bierdrinkersData.state
    }

    fun getBoodschappenState(): DataState {
        return boodschappenData.state
    }

    fun getBierLogboekState(): DataState {
        return bierLogboekData.state
    }

    fun getWebsiteMenuItemsState(): DataState {
        return websiteMenuItemsData.state
    }

    // vrijdag, zaterdag en zondag gelden als weekend
    fun isWeekendKPFromVolgnummer(nummer: Int): Boolean {
        // The number counts days from today. For example, 1 on a Thursday gives Friday and returns
        // true; 0 on a Monday returns false.
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, nummer)
        val dag = c.get(Calendar.DAY_OF_WEEK)
        return ((dag == Calendar.FRIDAY) || (dag == Calendar.SATURDAY) || (dag == Calendar.SUNDAY))
    }

    /**
     * Both keys must exist. logout removes the password, so this returns false afterwards.
     */
    private fun hasCredentials(): Boolean {
        val sp: SharedPreferences = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE)
        return sp.contains("username") && sp.contains("password")
    }

    // Laadt de credentials uit de preferences en gebruikt deze om in te loggen
    fun login() {
        // Missing values are passed on as empty strings.
        val sp: SharedPreferences = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE)
        login(sp.getString("username", ""), sp.getString("password", ""))
    }

    // Voer de daadwerkelijke login uit
    fun login(username: String?, password: String?) {
        val sp: SharedPreferences = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE)

        // Niet inloggen als de vorige login minder dan een seconde geleden was
        if (System.currentTimeMillis() - sp.getLong("lastlogin", 0) < 1 * 1000) {
            return
        } else {
            val e: SharedPreferences.Editor = sp.edit()
            e.putLong("lastlogin", System.currentTimeMillis())
            e.apply()
        }

        var version: String
        try {
            val pInfo = getPackageManager().getPackageInfo(getPackageName(), 0)
            // Sent as versionCode followed by versionName in brackets, for example "42 (1.2.3)".
            version = "" + pInfo.versionCode + " (" + pInfo.versionName + ")"
        } catch (e: PackageManager.NameNotFoundException) {
            version = "niet beschikbaar"
        }

        // Stored before the reply arrives, so AsyncLogin can pass them to onLoginGelukt and
        // isTestUser already sees the new name.
        this.username = username
        this.password = password

        // Login always goes to the normal root, even for the test user.
        val r = HttpRequest(loginWebservicesRoot + "login.json.php")
        r.addParam("bewonernaam", username)
        r.addParam("password", password)
        r.addParam("version", version)
        r.addParam("platform", PLATFORM)
        // The target part is the fixed os constant; only the Android release part comes from the
        // device.
        r.addParam("os", "target:" + os + " android:" + Build.VERSION.RELEASE)

        // The request is not sent without an available active network. The state becomes
        // NOINTERNET, and listeners are told only on the change into it, so repeated attempts
        // while offline fire one event.
        val connMgr = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connMgr == null) {
            Toast.makeText(this, "connMgr = null", Toast.LENGTH_LONG).show()
        } else {
            val activeNetworkInfo = connMgr.getActiveNetworkInfo()
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                AsyncLogin().execute(r)
            } else {
                Toast.makeText(this, "Internet niet beschikbaar", Toast.LENGTH_LONG).show()
                if (state !== TelbevelState.NOINTERNET) {
                    state = TelbevelState.NOINTERNET
                    fireTelbevelStateEvent()
                }
            }
        }
    }

    /**
     * Laadt de profielfoto van de server
     */
    fun loadProfielfoto() {
        // The cookie goes in the query string. LoadProfielFotoTask handles the reply.
        if (!isTestUser()) {
            LoadProfielFotoTask().execute(getWebservicesRoot() + "profielfoto.php?cookieid=" + cookieID)
        }
    }

    /**
     * Ophalen van profielfoto
     */
    fun getProfielFoto(): Bitmap? {
        if (isTestUser()) {
            return null
        }

        // Read from the saved file once and then kept in memory. A missing or unreadable file is
        // logged and null is returned, and the next call tries the file again.
        if (this.profielFoto == null) {
            try {
                val `fis` = openFileInput("profielfoto.png")
                this.profielFoto = BitmapFactory.decodeStream(`fis`)
                `fis`.close()
            } catch (e: Exception) {
                Log.e("PROFIELFOTO", "Error reading profile picture")
            }
        }

        return profielFoto
    }

    fun refresh() {
        // check of de datum is veranderd
        val prefs: SharedPreferences = getSharedPreferences("KP", MODE_PRIVATE)
        // loadKPCache writes dayLastLoaded. When it differs from today, the cached KP days are
        // read again and NieuweDag listeners are told, even before any login.
        if (prefs.getString("dayLastLoaded", "") != KP.kpSDF.format(Date())) {
            reloadKPCache()
            for (listener in nieuweDagListeners) {
                listener.onNieuweDag()
            }
        }

        // Without a login, only a login is attempted, and only when both credentials are stored.
        // Data loading then waits for the login reply, which calls loadDataIfAlmostOutdated
        // itself.
        if (!isLoggedIn) {
            val prefsLogin: SharedPreferences = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE)
            if (!prefsLogin.contains("username") || !prefsLogin.contains("password")) {
                return
            }
            login(prefsLogin.getString("username", ""), prefsLogin.getString("password", ""))
            return
        }
        // This only logs; loading goes on with bewonerID at -1.
        if (bewonerID == -1) {
            Log.e("ICON", "loadDataIfAlmostOutdated() met bewonerID == -1")
        }

        // Laad nieuwe data als die bijna verouderd is
        loadDataIfAlmostOutdated()

        // register user for push
        if (!getSharedPreferences("PUSH", MODE_PRIVATE).getBoolean("PUSHREGISTRATIONCOMPLETE", true)) {
            // A missing flag reads as complete here, so registration only starts when the flag is
            // stored as false.
            registerForPush()
        }

        // load profielfoto
        val prefsLogin: SharedPreferences = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE)
        // LoadProfielFotoTask clears the flag only after a save, so a failed download is tried
        // again on the next refresh.
        if (prefsLogin.getBoolean("profielfotoOutdated", false)) {
            loadProfielfoto()
        }
    }

    // Laad nieuwe data als die bijna verouderd is
    private fun loadDataIfAlmostOutdated() {
        // AsyncTask.execute runs tasks one at a time, so requests go out in this order and today's
        // KPs come first. Each KP day checks its own cache age in loadKPsDag; the other sources
        // are checked here.
        loadKPs(false, KP.Dagen.VANDAAG)

        if (cache.isAlmostOutdated(Cache.CacheDataType.BIERLOGBOEK)) {
            loadBierLogboek()
        }

        if (cache.isAlmostOutdated(Cache.CacheDataType.BOODSCHAPPEN)) {
            loadBoodschappen()
        }

        loadKPs(false, KP.Dagen.TOEKOMSTIGE_DAGEN)
        loadKPs(false, KP.Dagen.VORIGE_DAGEN)

        if (cache.isAlmostOutdated(Cache.CacheDataType.BEWONERS)) {
            loadBewoners()
        }
        if (cache.isAlmostOutdated(Cache.CacheDataType.BIERDRINKERS)) {
            loadBierdrinkers()
        }
        if (cache.isAlmostOutdated(Cache.CacheDataType.BIEREN)) {
            loadBieren()
        }
        if (cache.isAlmostOutdated(Cache.CacheDataType.CITATEN)) {
            // Search and filter are cleared so the reload fetches the plain first page, which is
            // the only page that is cached.
            this.citaatZoekterm = null
            this.citaatFilter = null
            reloadCitaten()
        }
        if (cache.isAlmostOutdated(Cache.CacheDataType.MENUITEMS)) {
            loadWebsiteMenuItems()
        }
    }

    // Laad alle data van de server, ook al is deze nog recent
    fun reloadAllData() {
        // When not logged in, only a login is started. Its reply then loads data by cache age, not
        // by force.
        if (!isLoggedIn) {
            login()
            return
        }

        loadKPs(true, KP.Dagen.VANDAAG)

        reloadBierLogboek()
        reloadBoodschappen()

        loadKPs(true, KP.Dagen.TOEKOMSTIGE_DAGEN)
        loadKPs(true, KP.Dagen.VORIGE_DAGEN)

        reloadCitaten()

        // loadHuidigeBewoners marks this source again; that second call returns false and fires
        // nothing.
        if (huidigeBewonersData.updateState(DataState.UPDATING)) {
            fireHuidigeBewonersEvent()
        }
        loadBewoners()
        loadBierdrinkers()
        loadBieren()
        loadWebsiteMenuItems()
    }

    /**
     * Both resident lists come from the same endpoint with different actions.
     */
    private fun loadBewoners() {
        loadHuidigeBewoners()
        loadBierdrinkers()
    }

    /**
     * A reload starts only when the state actually moves to UPDATING, so a second reload does
     * nothing while a request is still in flight.
     */
    fun reloadBoodschappen() {
        if (!isLoggedIn) {
            login()
            return
        }

        if (boodschappenData.updateState(DataState.UPDATING)) {
            fireBoodschappenEvent()
            loadBoodschappen()
        }
    }

    // Laadt de data van een enkele KP
    fun reloadKP(volgnummer: Int, kpid: Int) {
        // volgnummer is a day offset from today, with -1 for yesterday and 0 for today.
        if (!isLoggedIn) {
            login()
            return
        }
        loadKP(volgnummer, kpid)
    }

    /**
     * All KP setters follow one pattern: mark the KP data UPDATING, send the action with date,
     * moment and KP id, and let AsyncLoadKP parse the returned KP object. A null comment is sent
     * as an empty string.
     */
    fun updateKPSetCommentaar(dag: KPDag, comment: String?) {
        if (kpData.updateState(DataState.UPDATING)) {
            fireKPEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "kp.json.php")
        r.addParam("action", "setCommentaar")
        r.addParam("commentaar", comment ?: "")
        r.addParam("cookieid", cookieID)
        r.addParam("bewonerid", bewonerID.toString())
        r.addParam("momentid", dag.momentID.toString())
        r.addParam("kpid", dag.kpID.toString())
        r.addParam("date", dag.datumString)
        AsyncLoadKP().execute(r)
    }

    /**
     * The amount is passed on as text, unchanged.
     */
    fun updateKPSetBedrag(dag: KPDag, bedrag: String) {
        if (kpData.updateState(DataState.UPDATING)) {
            fireKPEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "kp.json.php")
        r.addParam("action", "setBedrag")
        r.addParam("bedrag", bedrag)
        r.addParam("cookieid", cookieID)
        r.addParam("bewonerid", bewonerID.toString())
        r.addParam("momentid", dag.momentID.toString())
        r.addParam("kpid", dag.kpID.toString())
        r.addParam("date", dag.datumString)
        AsyncLoadKP().execute(r)
    }

    /**
     * tijd may be null and is passed to addParam as it is.
     */
    fun updateKPSetTijd(dag: KPDag, tijd: String?) {
        if (kpData.updateState(DataState.UPDATING)) {
            fireKPEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "kp.json.php")
        r.addParam("action", "setTijd")
        r.addParam("tijd", tijd)
        r.addParam("cookieid", cookieID)
        r.addParam("bewonerid", bewonerID.toString())
        r.addParam("momentid", dag.momentID.toString())
        r.addParam("kpid", dag.kpID.toString())
        r.addParam("date", dag.datumString)
        AsyncLoadKP().execute(r)
    }

    /**
     * Sent as the text "true" or "false".
     */
    fun updateKPSetGesloten(dag: KPDag, gesloten: Boolean) {
        if (kpData.updateState(DataState.UPDATING)) {
            fireKPEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "kp.json.php")
        r.addParam("action", "setGesloten")
        r.addParam("gesloten", gesloten.toString())
        r.addParam("cookieid", cookieID)
        r.addParam("bewonerid", bewonerID.toString())
        r.addParam("momentid", dag.momentID.toString())
        r.addParam("kpid", dag.kpID.toString())
        r.addParam("date", dag.datumString)
        AsyncLoadKP().execute(r)
    }

    /**
     * The action name depends on both the KPActie value and whether the resident acts as cook.
     * KPActie has exactly two values, so an action parameter is always set.
     */
    fun updateKP(actie: KPActie, asKok: Boolean, kpDag: KPDag) {
        if (kpData.updateState(DataState.UPDATING)) {
            fireKPEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "kp.json.php")
        r.addParam("cookieid", cookieID)

        // Stel de actie in, als kok of als eter
        if (asKok) {
            if (actie === KPActie.INTEKENEN) {
                r.addParam("action", "kokIntekenen")
            } else if (actie === KPActie.UITTEKENEN) {
                r.addParam("action", "kokUittekenen")
            }
        } else {
            if (actie === KPActie.INTEKENEN) {
                r.addParam("action", "intekenen")
            } else if (actie === KPActie.UITTEKENEN) {
                r.addParam("action", "uittekenen")
            }
        }

        r.addParam("bewonerid", bewonerID.toString())
        r.addParam("momentid", kpDag.momentID.toString())
        r.addParam("kpid", kpDag.kpID.toString())
        r.addParam("date", kpDag.datumString)

        // bepaal het volgnummer van de gewijzigde dag
        try {
            val datum = Calendar.getInstance()
            val kpDatum = Calendar.getInstance()
            kpDatum.setTime(kpDag.datum)
            datum.add(Calendar.DATE, -1)
            for (i in -1..KP_DAGEN - 1) {
                if (kpDatum[Calendar.YEAR] == datum[Calendar.YEAR] && (kpDatum[Calendar.DAY_OF_YEAR] == datum[Calendar.DAY_OF_YEAR])) {
                    updatedDag = i
                    break
                }
                datum.add(Calendar.DATE, 1)
            }
        } catch (e: Exception) {
            Log.e("PARSE", "Error parsing datumString")
        }

        AsyncLoadKP().execute(r)
    }

    /**
     * The reply fills both huidigeBewoners and alleBewoners.
     */
    private fun loadHuidigeBewoners() {
        if (huidigeBewonersData.updateState(DataState.UPDATING)) {
            fireHuidigeBewonersEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "bewoners.json.php")
        r.addParam("cookieid", cookieID)
        r.addParam("action", "getAllBewoners")

        AsyncLoadHuidigeBewoners().execute(r)
    }

    /**
     * Unlike reloadBoodschappen, this sends the request even when the state was already UPDATING.
     */
    private fun loadBoodschappen() {
        if (boodschappenData.updateState(DataState.UPDATING)) {
            fireBoodschappenEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "boodschappen.json.php")
        r.addParam("cookieid", cookieID)
        r.addParam("action", "view")

        AsyncLoadBoodschappen().execute(r)
    }

    /**
     * loadBierLogboek marks the state again; that call then returns false and fires nothing extra.
     */
    fun reloadBierLogboek() {
        if (!isLoggedIn) {
            login()
            return
        }

        if (bierLogboekData.updateState(DataState.UPDATING)) {
            fireBierLogboekEvent()
        }

        loadBierLogboek()
    }

    /**
     * Items are requested sorted by name.
     */
    private fun loadWebsiteMenuItems() {
        if (websiteMenuItemsData.updateState(DataState.UPDATING)) {
            fireWebsiteMenuItemsEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "menu.json.php")
        r.addParam("cookieid", cookieID)
        r.addParam("orderby", "name")

        AsyncLoadWebsiteMenuItems().execute(r)
    }

    /**
     * The list is emptied and listeners are told at once, so they see an empty list while the
     * request runs. The kpdag parameter is omitted when it is null or empty.
     */
    fun loadKPLogboek(kpID: Int, kpDag: String?) {
        if (isLoggedIn) {
            kpLogboekItems.clear()
            isLogboekGeladenMaarLeeg = false
            fireKPLogboekEvent()

            val r = HttpRequest(getWebservicesRoot() + "kp.json.php")

            r.addParam("cookieid", cookieID)
            r.addParam("action", "logboek")
            r.addParam("kpid", kpID.toString())

            if (kpDag != null && kpDag != "") {
                Log.e("KPLOGBOEK", kpDag)
                r.addParam("kpdag", kpDag)
            }

            AsyncLoadKPLogboek().execute(r)
        }
    }

    /**
     * Does nothing when not logged in, including when called after strepen or after deleting an
     * entry.
     */
    private fun loadBierLogboek() {
        if (isLoggedIn) {
            if (bierLogboekData.updateState(DataState.UPDATING)) {
                fireBierLogboekEvent()
            }

            val r = HttpRequest(getWebservicesRoot() + "bierlijst.json.php")
            r.addParam("cookieid", cookieID)
            r.addParam("action", "getlogboek")

            AsyncLoadBierLogboek().execute(r)
        }
    }

    private fun loadBierdrinkers() {
        if (bierdrinkersData.updateState(DataState.UPDATING)) {
            fireBierdrinkersEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "bewoners.json.php")
        r.addParam("cookieid", cookieID)
        r.addParam("action", "getbierdrinkers")

        AsyncLoadBierdrinkers().execute(r)
    }

    // Laad de lijst met bieren
    private fun loadBieren() {
        if (bierenData.updateState(DataState.UPDATING)) {
            fireBierenEvent()
        }

        val r = HttpRequest(getWebservicesRoot() + "bierlijst.json.php")
        r.addParam("cookieid", cookieID)
        r.addParam("action", "getbierenlijst")

        AsyncLoadBieren().execute(r)
    }

    /**
     * Nothing is sent when not logged in, and the list stays as it was. Otherwise the balances are
     * cleared and listeners told before the request.
     */
    fun loadSaldos(kpID: Int) {
        if (!isLoggedIn) {
            return
        } // alleen voor als je ingelogd bent
        saldos.clear()

        fireSaldosEvent()

        val r = HttpRequest(getWebservicesRoot() + "kp.json.php")
        r.addParam("cookieid", cookieID)
        r.addParam("action", "saldo")
        r.addParam("kpid", kpID.toString())

        AsyncLoadSaldos().execute(r)
    }

    /**
     * Clearing the loaded quotes makes loadCitaten ask from position 0, with the current search
     * term or filter.
     */
    fun reloadCitaten() {
        if (!isLoggedIn) {
            login()
            return
        }
        citaten.clear()
        loadCitaten()
    }

    // Laad de volgende citaten
    private fun loadCitaten() {
        // Uses LOADING, not UPDATING, so a page load never turns a LOADED app into UPDATING.
        // loadMoreCitaten asks only when the state is LOADED, so a second page is not requested
        // while one is running.
        if (citatenData.updateState(DataState.LOADING)) {
            fireCitatenEvent()
        }

        // For example, with 20 quotes loaded, "from" is 20, so the next page starts after them.
        val r = HttpRequest(getWebservicesRoot() + "citaten.json.php")
        r.addParam("action", "view")
        r.addParam("cookieid", cookieID)
        r.addParam("from", citaten.size.toString()) // aantal al geladen citaten

        // A search term takes precedence: when both are set, only the search term is sent.
        if (citaatZoekterm != null) {
            r.addParam("zoekterm", citaatZoekterm)
        } else if (citaatFilter != null) {
            r.addParam("filter", citaatFilter)
        }

        // The new task is stored before it runs, so AsyncLoadCitaten can ignore replies from older
        // tasks.
        AsyncLoadCitaten().also { citatenRequest = it }.execute(r)
    }

    /**
     * With KP_DAGEN 5 and KP_DAGEN_HISTORY 1, ALLE_DAGEN covers offsets -1 to 4, TOEKOMSTIGE_DAGEN
     * 1 to 4, VANDAAG 0, and VORIGE_DAGEN only -1. checkIfKPsAreLoaded runs even when no request
     * was sent, so KP data already complete from the cache is marked LOADED.
     */
    private fun loadKPs(always: Boolean, dag: KP.Dagen) {
        if (dag === KP.Dagen.ALLE_DAGEN) {
            for (i in -1..Telbevel.KP_DAGEN - 1) {
                loadKPsDag(always, i)
            }
        } else if (dag === KP.Dagen.TOEKOMSTIGE_DAGEN) {
            for (i in 1..Telbevel.KP_DAGEN - 1) {
                loadKPsDag(always, i)
            }
        } else if (dag === KP.Dagen.VANDAAG) {
            loadKPsDag(always, 0)
        } else if (dag === KP.Dagen.VORIGE_DAGEN) {
            for (i in -Telbevel.KP_DAGEN_HISTORY..-1) {
                loadKPsDag(always, i)
            }
        }

        checkIfKPsAreLoaded()
    }

    /**
     * One request per day covers every KP. It is sent when any of the three KPs has that day
     * nearly outdated, or always when forced.
     */
    private fun loadKPsDag(always: Boolean, volgNummer: Int) {
        var needsNewData = false

        // moet er data worden geladen?
        for (kp in kps) {
            if (always || cache.isKPDagAlmostOutdated(kp.id, volgNummer)) {
                needsNewData = true
            }
        }

        if (needsNewData) {
            loadKPs(volgNummer)
        }
    }

    /**
     * The offset is added to the current date and formatted with KP.kpSDF; offset -1 gives
     * yesterday. The reply holds one object per KP and goes to AsyncLoadKPs.
     */
    private fun loadKPs(volgNummer: Int) {
        if (kpData.updateState(DataState.UPDATING)) {
            fireKPEvent()
        }

        // Van het volgNummer naar de daadwerkelijke datum
        val c = java.util.Calendar.getInstance()
        c.add(java.util.Calendar.DATE, volgNummer)

        val r = HttpRequest(getWebservicesRoot() + "kp.json.php")
        r.addParam("action", "overzicht")
        r.addParam("cookieid", cookieID)
        r.addParam("date", KP.kpSDF.format(c.getTime()))
        r.addParam("bewonerid", bewonerID.toString())

        if (bewonerID == -1) {
            Toast.makeText(this, "bewonerID == -1 in loadKPs", Toast.LENGTH_SHORT).show()
            Thread.dumpStack()
        }

        AsyncLoadKPs().execute(r)
    }

    // zie: loadKPs(volgNummer: Int)
    private fun loadKP(volgNummer: Int, kpID: Int) {
        // Like the per-day request, but limited to one KP and carrying a fresh random number. The
        // reply is a single KP object for AsyncLoadKP.
        if (kpData.updateState(DataState.UPDATING)) {
            fireKPEvent()
        }

        val c = java.util.Calendar.getInstance()
        c.add(java.util.Calendar.DATE, volgNummer)

        val r = HttpRequest(getWebservicesRoot() + "kp.json.php")
        r.addParam("action", "overzicht")
        r.addParam("cookieid", cookieID)
        r.addParam("date", KP.kpSDF.format(c.getTime()))
        r.addParam("bewonerid", bewonerID.toString())
        r.addParam("kpid", kpID.toString())
        r.addParam("random", Random().nextDouble().toString())

        if (bewonerID == -1) {
            Toast.makeText(this, "bewonerID == -1 in loadKP", Toast.LENGTH_SHORT).show()
            Thread.dumpStack()
        }

        AsyncLoadKP().execute(r)
    }

    /**
     * The ids are joined with commas: [3, 7, 9] becomes "3,7,9", and an empty list sends an empty
     * string. The reply replaces pushInschrijvingen, the same as in loadPushInschrijvingen.
     */
    fun updatePushInschrijvingen(inschrijvingIDs: ArrayList<Int>) {
        // Haal de huidige opgeslagen regID op
        val regID = getStoredRegid()
        // Without a stored regid, nothing is sent and only a toast is shown.
        if (regID == null) {
            Toast.makeText(this, "Geen registratie aanwezig", Toast.LENGTH_SHORT).show()
            return
        }
        var data = ""
        if (inschrijvingIDs.size > 0) {
            data = inschrijvingIDs.get(0).toString()
            for (i in 1..<inschrijvingIDs.size) {
                data += "," + inschrijvingIDs.get(i).toString()
            }
        }
        val r = HttpRequest(getWebservicesRoot() + "pushinschrijvingen.json.php")
        r.addParam("inschrijvingen", data)
        r.addParam("cookieid", cookieID)
        r.addParam("regid", regID)
        AsyncLoadPushInschrijvingen().execute(r)
    }

    // Vraagt de inschrijvingen op bij de TelbevelServer
    fun loadPushInschrijvingen() {
        Log.i("PUSHREGISTRATIE", "loadPushInschrijvingen()")
        // Haal de huidige opgeslagen regID op
        val regID = getStoredRegid()
        if (regID == null) {
            Toast.makeText(this, "Geen registratie aanwezig", Toast.LENGTH_SHORT).show()
            return
        }
        val r = HttpRequest(getWebservicesRoot() + "pushinschrijvingen.json.php")
        r.addParam("cookieid", cookieID)
        r.addParam("regid", regID)
        AsyncLoadPushInschrijvingen().execute(r)
    }

    // geeft de laatste bierdrinker met dit bewonerID, of null
    fun getBierdrinkerByBewonerID(bewonerID: Int): Bewoner? {
        // Every entry is checked, so when ids repeat the last match is returned.
        var bewoner: Bewoner? = null
        for (b in bierdrinkers) {
            if (b.bewonerID == bewonerID) {
                bewoner = b
            }
        }
        return bewoner
    }

    /**
     * Returns the first match, or null when the id is not in the current list.
     */
    fun getBierSoortByID(id: Int): Biersoort? {
        for (b in bieren) {
            if (b.biersoortID == id) {
                return b
            }
        }
        return null
    }

    /**
     * The "citaattegen" parameter is left out when it is null or empty. On success, AsyncAddCitaat
     * reloads the quotes from the first page.
     */
    fun addCitaat(door: String?, tegen: String?, citaat: String?) {
        val r = HttpRequest(getWebservicesRoot() + "citaten.json.php")
        r.addParam("citaatwie", door)
        if ((tegen != null) && tegen != "") {
            r.addParam("citaattegen", tegen)
        }
        r.addParam("citaat", citaat)
        r.addParam("cookieid", cookieID)
        r.addParam("action", "add")
        AsyncAddCitaat().execute(r)
    }

    fun showError(error: String?) {
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK, since
        // there is no calling activity task to join.
        val intent = Intent(this, ErrorActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("error", error)
        startActivity(intent)
    }

    /**
     * Always added for the logged-in resident with "personal" set to 0.
     */
    fun addBoodschap(boodschap: String?) {
        val r = HttpRequest(getWebservicesRoot() + "boodschappen.json.php")
        r.addParam("bewonerid", bewonerID.toString())
        r.addParam("boodschap", boodschap)
        r.addParam("personal", "0")
        r.addParam("action", "add")
        r.addParam("cookieid", cookieID)
        AsyncAddBoodschap().execute(r)
    }

    /**
     * AsyncOpenFirewall reports the outcome to FirewallListener.
     */
    fun openFirewall() {
        val r = HttpRequest(getWebservicesRoot() + "openfirewall.php")
        r.addParam("cookieid", cookieID)
        AsyncOpenFirewall().execute(r)
    }

    /**
     * The server identifies the entry by name, beer, time and count, not by an id. An index
     * outside bierLogboekItems throws before anything is sent.
     */
    fun deleteBierLogboekItemAtIndex(index: Int) {
        val b: BierLogboekItem = bierLogboekItems.get(index)

        val r = HttpRequest(getWebservicesRoot() + "bierlijst.json.php")
        r.addParam("action", "verwijderuitlogboek")
        r.addParam("naam", b.naam)
        r.addParam("bierNaam", b.biersoort)
        r.addParam("tijdstip", b.tijdstip)
        r.addParam("aantal", b.aantal.toString())
        r.addParam("cookieid", cookieID)
        AsyncVerwijderUitBierLogboek().execute(r)
    }

    /**
     * The index must be valid for boodschappen; the server removes the item by its id.
     */
    fun deleteBoodschapAtIndex(index: Int) {
        // Haal de Boodschap op en stuur deze naar de server (om te verwijderen)
        val b = boodschappen.get(index)

        val r = HttpRequest(getWebservicesRoot() + "boodschappen.json.php")
        r.addParam("action", "remove")
        r.addParam("id", b.id.toString())
        r.addParam("cookieid", cookieID)
        AsyncVerwijderUitBoodschappen().execute(r)
    }

    /**
     * Each action becomes one JSON object with bewonerid, bierid and aantal. Two actions give an
     * array of two objects, sent as a single "data" parameter. An empty list sends nothing and
     * fires no result.
     */
    fun streepBier(lijst: List<Streepactie>) {
        if (lijst.isEmpty()) {
            return
        }

        val data = JSONArray()
        for (item in lijst) {
            val j = JSONObject()
            try {
                j.put("bewonerid", item.bewonerID)
                j.put("bierid", item.bierID)
                j.put("aantal", item.aantal)
            } catch (e: JSONException) {
                Log.e("JSON", "Error creating streepcommand")
            }
            data.put(j)
        }

        val r = HttpRequest(getWebservicesRoot() + "bierlijst.json.php")
        r.addParam("action", "strepen")
        r.addParam("cookieid", cookieID)
        r.addParam("data", data.toString())

        AsyncStreepBier().execute(r)
    }

    /**
     * Only ids present in kps are valid, which are 1 to 3. Any other id throws.
     */
    fun getKP(kpID: Int): KP {
        for (kp in kps) {
            if (kpID == kp.id) {
                return kp
            }
        }

        throw IllegalArgumentException("KpId does not exist")
    }

    /**
     * Acts only when quotes are LOADED, so it does nothing while a page or reload is in flight.
     */
    fun loadMoreCitaten() {
        if (citatenData.state === DataState.LOADED) {
            loadCitaten()
        }
    }

    /**
     * ArrayList.remove takes out the first matching entry only, so a listener added twice must be
     * removed twice.
     */
    fun addTelbevelStateListener(listener: TelbevelStateListener) {
        telbevelStateListeners.add(listener)
    }

    fun removeTelbevelStateListener(listener: TelbevelStateListener) {
        telbevelStateListeners.remove(listener)
    }

    fun addFirewallListener(listener: FirewallListener) {
        firewallListeners.add(listener)
    }

    fun removeFirewallListener(listener: FirewallListener) {
        firewallListeners.remove(listener)
    }

    fun addKPListener(listener: KPListener) {
        kpListeners.add(listener)
    }

    fun removeKPListener(listener: KPListener) {
        kpListeners.remove(listener)
    }

    fun addCitatenListener(listener: CitatenListener) {
        citatenListeners.add(listener)
    }

    fun removeCitatenListener(listener: CitatenListener) {
        citatenListeners.remove(listener)
    }

    fun addHuidigeBewonersListener(listener: HuidigeBewonersListener) {
        huidigeBewonersListeners.add(listener)
    }

    fun removeHuidigeBewonersListener(listener: HuidigeBewonersListener) {
        huidigeBewonersListeners.remove(listener)
    }

    fun addBierdrinkersListener(listener: BierdrinkersListener) {
        bierdrinkersListeners.add(listener)
    }

    fun removeBierdrinkersListener(listener: BierdrinkersListener) {
        bierdrinkersListeners.remove(listener)
    }

    fun addBierenListener(listener: BierenListener) {
        bierenListeners.add(listener)
    }

    fun removeBierenListener(listener: BierenListener) {
        bierenListeners.remove(listener)
    }

    fun addStreepResultListener(listener: StreepResultListener) {
        streepResultListeners.add(listener)
    }

    fun removeStreepResultListener(listener: StreepResultListener) {
        streepResultListeners.remove(listener)
    }

    fun addBierLogboekListener(listener: BierLogboekListener) {
        bierLogboekListeners.add(listener)
    }

    fun removeBierLogboekListener(listener: BierLogboekListener) {
        bierLogboekListeners.remove(listener)
    }

    fun addWebsiteMenuItemsListener(listener: WebsiteMenuItemsListener) {
        websiteMenuItemsListeners.add(listener)
    }

    fun removeWebsiteMenuItemsListener(listener: WebsiteMenuItemsListener) {
        websiteMenuItemsListeners.remove(listener)
    }

    fun addLoginListener(listener: LoginListener) {
        loginListeners.add(listener)
    }

    fun removeLoginListener(listener: LoginListener) {
        loginListeners.remove(listener)
    }

    fun addBoodschappenListener(listener: BoodschappenListener) {
        boodschappenListeners.add(listener)
    }

    fun removeBoodschappenListener(listener: BoodschappenListener) {
        boodschappenListeners.remove(listener)
    }

    fun addPushInschrijvingenListener(listener: PushInschrijvingenListener) {
        pushInschrijvingenListeners.add(listener)
    }

    fun removePushInschrijvingenListener(listener: PushInschrijvingenListener) {
        pushInschrijvingenListeners.remove(listener)
    }

    fun addKPLogboekListener(listener: KPLogboekListener) {
        kpLogboekListeners.add(listener)
    }

    fun removeKPLogboekListener(listener: KPLogboekListener) {
        kpLogboekListeners.remove(listener)
    }

    fun addSaldosListener(listener: SaldosListener) {
        saldosListeners.add(listener)
    }

    fun removeSaldosListener(listener: SaldosListener) {
        saldosListeners.remove(listener)
    }

    fun addNieuweDagListener(listener: NieuweDagListener) {
        nieuweDagListeners.add(listener)
    }

    fun removeNieuweDagListener(listener: NieuweDagListener) {
        nieuweDagListeners.remove(listener)
    }

    /**
     * Each fire method calls every listener in its list in registration order, on the calling
     * thread.
     */
    private fun fireSaldosEvent() {
        for (listener in saldosListeners) {
            listener.onSaldosUpdate()
        }
    }

    private fun fireHuidigeBewonersEvent() {
        for (listener in huidigeBewonersListeners) {
            listener.onNewHuidigeBewonersState()
        }
    }

    private fun fireBierdrinkersEvent() {
        for (listener in bierdrinkersListeners) {
            listener.onNewBierdrinkersState()
        }
    }

    private fun fireTelbevelStateEvent() {
        for (listener in telbevelStateListeners) {
            listener.onNewTelbevelState()
        }
    }

    private fun fireBierenEvent() {
        for (listener in bierenListeners) {
            listener.onBierenUpdate()
        }
    }

    fun fireFirewallEvent() {
        for (listener in firewallListeners) {
            listener.onFirewallOpened()
        }
    }

    private fun fireKPEvent() {
        for (listener in kpListeners) {
            listener.onKPUpdate()
        }
    }

    fun fireCitatenEvent() {
        for (listener in citatenListeners) {
            listener.onCitatenUpdate()
        }
    }

    private fun fireBierLogboekEvent() {
        for (listener in bierLogboekListeners) {
            listener.onBierLogboekUpdate()
        }
    }

    private fun fireKPLogboekEvent() {
        for (listener in kpLogboekListeners) {
            listener.onKPLogboekUpdate()
        }
    }

    fun fireStreepResultEvent(gelukt: Boolean, message: String?) {
        for (listener in streepResultListeners) {
            listener.onStreepResult(gelukt, message)
        }
    }

    private fun fireBoodschappenEvent() {
        for (listener in boodschappenListeners) {
            listener.onBoodschappenUpdate()
        }
    }

    fun firePushInschrijvingenEvent() {
        for (listener in pushInschrijvingenListeners) {
            listener.onPushInschrijvingenUpdate()
        }
    }

    /**
     * null clears an active search and reloads only if a search was set. Empty text clears the
     * search and always reloads. Other text is trimmed of spaces and control characters, so "
     * koffie " searches for "koffie". The filter is left as it is.
     */
    fun searchCitaten(zoekterm: String?) {
        if (zoekterm == null) {
            if (citaatZoekterm != null) {
                this.citaatZoekterm = null
                reloadCitaten()
            }
            return
        }

        // een lege zoekterm betekent: niet zoeken
        if (zoekterm != "") {
            this.citaatZoekterm = zoekterm.trim { it <= ' ' }
        } else {
            this.citaatZoekterm = null
        }

        reloadCitaten()
    }

    /**
     * Empty or null clears the filter; in either case the quotes reload from the start.
     */
    fun setCitaatFilter(bewonerID: String?) {
        if ((bewonerID != null) && (bewonerID != "")) {
            citaatFilter = bewonerID.trim { it <= ' ' }
        } else {
            citaatFilter = null
        }

        reloadCitaten()
    }

    private var citaatFilter: String? = null // filter voor de citaten
    private var citaatZoekterm: String? = null // zoekterm voor de citaten
    // The latest quotes request. The answer of an earlier one, still under way when a reload asked
    // again, is dropped, so a page is never added twice.
    private var citatenRequest: AsyncLoadCitaten? = null

    private fun fireWebsiteMenuItemsEvent() {
        for (listener in websiteMenuItemsListeners) {
            listener.onWebsiteMenuItemsEvent()
        }
    }

    /**
     * Sends the click counts from the STATISTIEKEN preferences as name:count pairs joined by "|",
     * with keys sorted ignoring case. For example, keys "b" = 2 and "A" = 5 give "A:5|b:2". With
     * no keys, an empty string is still sent. The counts are not reset here.
     */
    private fun sendStatistieken() {
        if (isTestUser()) {
            return
        }

        val sp: SharedPreferences = getSharedPreferences("STATISTIEKEN", MODE_PRIVATE)
        val tegelsMap = sp.all

        // Sla alle aanwezige parameternamen op
        val parametersList: MutableList<String?> = ArrayList<String?>()
        for (parameter in tegelsMap.keys) {
            parametersList.add(parameter)
        }

        // Sorteer de lijst met parameters (case-insensitive)
        parametersList.sortWith(Comparator { o1: String?, o2: String? -> o1!!.compareTo(o2!!, ignoreCase = true) })

        // formaat: naam:aantal|naam:aantal
        val statsStringBuilder = StringBuilder()
        if (parametersList.size > 0) {
            statsStringBuilder.append(parametersList.get(0))

            statsStringBuilder.append(":")
            statsStringBuilder.append(sp.getInt(parametersList.get(0), 0))
            for (i in 1..<parametersList.size) {
                statsStringBuilder.append("|")
                statsStringBuilder.append(parametersList.get(i))

                statsStringBuilder.append(":")
                statsStringBuilder.append(sp.getInt(parametersList.get(i), 0))
            }
        }

        val r = HttpRequest(getWebservicesRoot() + "stats.php")
        r.addParam("cookieid", cookieID)
        r.addParam("action", "addTegelClicks")
        r.addParam("stats", statsStringBuilder.toString())
        AsyncSendStats().execute(r)
    }

    /**
     * Only objects with "kpid" are handled. The name is saved to memory and preferences when it is
     * new or changed, the object is cached under that id, and it is merged into the matching KP. A
     * missing "kpnaam" throws, which also skips caching and merging.
     */
    private fun parseKP(rootObject: JSONObject) {
        try {
            if (rootObject.has("kpid")) {
                val kpID = rootObject.getString("kpid").toInt()

                // sla de KP-naam op als die nieuw of gewijzigd is
                val oldName = kpNamen[kpID]
                val newName = rootObject.getString("kpnaam")

                if (oldName == null || oldName != newName) {
                    kpNamen.put(kpID, newName)

                    val sp: SharedPreferences = getSharedPreferences("KP", MODE_PRIVATE)
                    val e: SharedPreferences.Editor = sp.edit()
                    e.putString("kpnaam" + kpID, newName)
                    e.apply()
                }

                // Cached under the server's kpid even when no KP in kps has that id.
                cache.updateKPDag(kpID, rootObject)

                // voeg de data toe aan het betreffende KP-object
                for (kp in kps) {
                    if (kp.id == kpID) {
                        kp.addData(rootObject)
                    }
                }
            }
        } catch (e: JSONException) {
            Log.e("JSON", "Error in parsekp, kpid kon niet succesvol bepaald worden: " + e)
        }
    }

    /**
     * Replaces the list. Any missing field stops parsing; items read before it remain, and the
     * state does not become LOADED.
     */
    private fun parseBoodschappen(rootList: JSONArray) {
        try {
            boodschappen.clear()
            for (i in 0..<rootList.length()) {
                val boodschappenObject = rootList.getJSONObject(i)
                boodschappen.add(Boodschap(boodschappenObject.getString("boodschap"), boodschappenObject.getString("date"), boodschappenObject.getString("bewonernaam"), boodschappenObject.getString("id").toInt(), boodschappenObject.getString("personal") == "1"))
            }

            boodschappenData.updateState(DataState.LOADED)
            fireBoodschappenEvent()
        } catch (e: JSONException) {
            Log.e("PARSE ERROR", "KP could not be parsed:" + e)
        }
    }

    /**
     * Appends to the list, so pages add up. Date and time are joined before parsing. Only a fully
     * parsed page sets the state to LOADED.
     */
    private fun parseCitaten(rootList: JSONArray) {
        try {
            for (i in 0..<rootList.length()) {
                val citaatObject = rootList.getJSONObject(i)
                val datum: Date = citaatDateFormat.parse(citaatObject.getString("datum") + citaatObject.getString("tijd"))
                val tegen = if (citaatObject.has("tegen")) citaatObject.getString("tegen") else null

                citaten.add(Citaat(citaatObject.getString("naam"), tegen, citaatObject.getString("uitspraak"), datum))
            }

            // citaten geladen
            citatenData.updateState(DataState.LOADED)
            fireCitatenEvent()
        } catch (e: JSONException) {
            Log.e("Citaten", "JSONException parsing Citaten:" + rootList)
        } catch (e: ParseException) {
            Log.e("Citaten", "ParseException parsing Citaten:" + rootList)
        }
    }

    /**
     * Catches every exception, so a wrong value type is logged the same way as bad JSON.
     */
    private fun parseBieren(data: JSONArray) {
        try {
            bieren.clear()
            for (i in 0..<data.length()) {
                val bierObject: JSONObject = data.getJSONObject(i)
                val biersoort = Biersoort(bierObject.getInt("id"), bierObject.getString("naam"))
                bieren.add(biersoort)
            }
            bierenData.updateState(DataState.LOADED)
            fireBierenEvent()
        } catch (e: Exception) {
            Log.e("JSON", "" + e + data)
        }
    }

    // vult zowel de huidige bewoners als alle bewoners
    private fun parseHuidigeBewoners(data: JSONArray) {
        // Objects missing any of huidig, id, naam or bierlijst are skipped; bierlijst is checked
        // but never read. Each kept resident goes into alleBewoners, and also into huidigeBewoners
        // when huidig is true.
        try {
            huidigeBewoners.clear()
            alleBewoners.clear()
            for (i in 0..<data.length()) {
                val bewonerObject = data.get(i) as JSONObject
                // sla onvolledige objecten over
                if (bewonerObject.has("huidig") && bewonerObject.has("id") && bewonerObject.has("naam") && bewonerObject.has("bierlijst")) {
                    val bewoner = Bewoner(bewonerObject.getInt("id"), bewonerObject.getString("naam"))
                    if (bewonerObject.getBoolean("huidig")) {
                        huidigeBewoners.add(bewoner)
                    }
                    alleBewoners.add(bewoner)
                }
            }

            huidigeBewonersData.updateState(DataState.LOADED)
            fireHuidigeBewonersEvent()
        } catch (e: JSONException) {
            Log.e("JSON", e.toString())
        }
    }

    /**
     * A header marks the first entry of each day. datumLaatsteItem starts at today's date, so the
     * first entry always gets the today header and keeps it only if it is from today. For example,
     * entries from today, today, two days ago and eight days ago get the today header, none, the
     * weekday name, and the date itself.
     */
    private fun parseKPLogboek(data: JSONArray) {
        try {
            kpLogboekItems.clear()
            isLogboekGeladenMaarLeeg = false

            val sdfDatum = SimpleDateFormat("yyyy-MM-dd", Locale.US)

            val datumVandaag = Calendar.getInstance()
            var datumLaatsteItem = sdfDatum.format(datumVandaag.getTime())
            val datumGisteren = Calendar.getInstance()
            datumGisteren.add(Calendar.DAY_OF_YEAR, -1)

            // For an empty reply, the flag is set and listeners are told about an empty list.
            if (data.length() == 0) {
                isLogboekGeladenMaarLeeg = true
            }

            for (i in 0..<data.length()) {
                val logboekObject = data.getJSONObject(i)

                kpLogboekItems.add(KPLogboekItem(
                        logboekObject.getString("actie"),
                        logboekObject.getString("timestamp"),
                        logboekObject.getString("dns"),
                        logboekObject.getBoolean("gesloten")
                )
                )

                // Bepaal de datum van dit item
                val datumIteratieItem = Calendar.getInstance()
                datumIteratieItem.setTime(Objects.requireNonNull<Date?>(timestampSDF.parse(logboekObject.getString("timestamp"))))
                val datumIteratieItemString = sdfDatum.format(datumIteratieItem.getTime())

                // Bepaal verschil in dagen tot vandaag
                val difference = (datumVandaag.getTime().getTime() - datumIteratieItem.getTime().getTime())
                // Whole days between now and the entry's time, rounded down. An entry 4 days and
                // 23 hours old counts as 4 and gets a weekday name.
                val daysDifference = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)

                if (i == 0) {
                    kpLogboekItems.get(i).header = (
                        getString(R.string.vandaag).uppercase(
                            Locale.getDefault()
                        )
                    )
                }
                // nieuwe header bij een nieuwe datum
                if (datumIteratieItemString != datumLaatsteItem) {
                    if ((datumIteratieItem.get(Calendar.DAY_OF_YEAR) == datumGisteren.get(Calendar.DAY_OF_YEAR)) &&
                            (datumIteratieItem.get(Calendar.YEAR) == datumGisteren.get(Calendar.YEAR))) {
                        kpLogboekItems.get(i).header = (
                            getString(R.string.gisteren).uppercase(
                                Locale.getDefault()
                            )
                        )
                    } else if (daysDifference < 5) {
                        // dag van de week
                        kpLogboekItems.get(i).header = (
                            SimpleDateFormat("EEEE", Locale.getDefault()).format(datumIteratieItem.getTime()).uppercase(
                                Locale.getDefault()
                            )
                        )
                    } else {
                        // de datum zelf
                        kpLogboekItems.get(i).header = datumIteratieItemString
                    }
                    datumLaatsteItem = datumIteratieItemString
                }
            }
        } catch (e: JSONException) {
            Log.e("KPLogboek", "JSONError during paring kplogboek:" + e)
        } catch (e: ParseException) {
            Log.e("KPLogboek", "JSONError during paring kplogboek:" + e)
        }
        // Listeners are told even after a parse error, with whatever entries were read.
        fireKPLogboekEvent()
    }

    /**
     * Replaces the balances. Listeners are told in every case, even after an error.
     */
    private fun parseSaldos(data: JSONArray) {
        try {
            saldos.clear()
            for (i in 0..<data.length()) {
                val saldoObject: JSONObject = data.getJSONObject(i)
                saldos.add(Saldo(saldoObject.getString("bewoner"), saldoObject.getInt("saldo")))
            }
        } catch (e: JSONException) {
            Log.e("JSON", "parseSaldos: " + e + "=====>" + data)
        }
        fireSaldosEvent()
    }

    /**
     * Unlike most parsers here, the state becomes LOADED and listeners are told even after a parse
     * error.
     */
    private fun parseBierLogboek(data: JSONArray) {
        try {
            bierLogboekItems.clear()
            for (i in 0..<data.length()) {
                val logboekObject: JSONObject = data.getJSONObject(i)
                bierLogboekItems.add(BierLogboekItem(logboekObject.getString("tijdstip"), logboekObject.getString("naam"), logboekObject.getString("aantal").toInt(), logboekObject.getString("biersoort")))
            }
        } catch (e: JSONException) {
            Log.e("JSON", "parseBierLogboek: " + e + "=====>" + data)
        }

        bierLogboekData.updateState(DataState.LOADED)

        fireBierLogboekEvent()
    }

    /**
     * Replaces the menu list. Each item needs both "oms" and "link", or parsing stops and the
     * state stays as it was.
     */
    private fun parseWebsiteMenuItems(data: JSONArray) {
        try {
            websiteMenuItems.clear()
            for (i in 0..<data.length()) {
                val menuItemObject: JSONObject = data.getJSONObject(i)
                websiteMenuItems.add(WebsiteMenuItem(menuItemObject.getString("oms"), menuItemObject.getString("link")))
            }

            websiteMenuItemsData.updateState(DataState.LOADED)
            fireWebsiteMenuItemsEvent()
        } catch (e: JSONException) {
            Log.e("JSON", "data: " + data)
        }
    }

    /**
     * The list is cleared before the try, so after a parse error the entries read so far remain
     * and the state does not become LOADED.
     */
    private fun parseBierdrinkers(data: JSONArray) {
        bierdrinkers.clear()
        try {
            for (i in 0..<data.length()) {
                val bierdrinkerObject: JSONObject = data.getJSONObject(i)
                bierdrinkers.add(Bewoner(bierdrinkerObject.getString("id").toInt(), bierdrinkerObject.getString("naam")))
            }

            bierdrinkersData.updateState(DataState.LOADED)
            fireBierdrinkersEvent()
        } catch (e: JSONException) {
            Log.e("JSON", "ASyncLoadBierdrinkers: " + e)
        }
    }

    /**
     * The three-KP check is skipped only when both the KP data and the app are already LOADED. The
     * check looks at exactly the three entries of kps. The KP event fires every time, even when
     * nothing changed.
     */
    private fun checkIfKPsAreLoaded() {
        // zet de KP-data op geladen als alle KPs geladen zijn
        if (kpData.state !== DataState.LOADED || state !== TelbevelState.LOADED) {
            var allLoaded = kps[0].isGeladen

            allLoaded = allLoaded && kps[1].isGeladen
            allLoaded = allLoaded && kps[2].isGeladen

            if (allLoaded) {
                kpData.updateState(DataState.LOADED)
            }
        }

        fireKPEvent()
    }

    /**
     * Returns false for every other state, such as LOADED or NOINTERNET.
     */
    val isActive: Boolean
        /**
         * Geeft aan of de app bezig is met laden of niet is ingelogd
         */
        get() = (state === TelbevelState.LOADING)
                || (state === TelbevelState.UPDATING)
                || (state === TelbevelState.NOTLOGGEDIN)

    /**
     * Creating a channel whose id already exists does not fail, so this can run at every start.
     */
    private fun createNotificationChannels() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notificaton_channel_default_name)
            val description = getString(R.string.notificaton_channel_default_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(TelbevelFcmListenerService.NOTIFICATION_CHANNEL_DEFAULT_ID, name, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun isSaldoKP(kpid: Int): Boolean {
        return kpid == 3
    }

    /**
     * Downloads the picture, decodes it, and saves it as a PNG in private storage;
     * profielfotoOutdated is cleared only after compress has run. If decoding gives null, the save
     * step throws and is logged, and the flag stays set. onPostExecute stores the result, even
     * null, and tells the login listeners.
     */
    inner class LoadProfielFotoTask : AsyncTask<String?, Void?, Bitmap?>() {
        protected override fun doInBackground(vararg urls: String?): Bitmap? {
            var ret: Bitmap? = null
            try {
                val url = URL(urls[0])
                val connection = url.openConnection()
                connection.connect()
                val inputStream = connection.getInputStream()
                val bufferedInputStream = BufferedInputStream(inputStream)
                ret = BitmapFactory.decodeStream(bufferedInputStream)
                bufferedInputStream.close()
                inputStream.close()

                var fOut: FileOutputStream? = null

                try {
                    fOut = openFileOutput("profielfoto.png", MODE_PRIVATE)

                    // PNG is lossless, so the quality value 100 has no effect.
                    ret!!.compress(Bitmap.CompressFormat.PNG, 100, fOut)

                    // Verwijder de markering van de profielfoto
                    val sp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE)
                    val e = sp.edit()
                    e.putBoolean("profielfotoOutdated", false)
                    e.apply()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("FOTO OPSLAAN", e.toString())
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("Hub", "Error getting the image from server : " + e.message)
            }
            return ret
        }

        override fun onPostExecute(result: Bitmap?) {
            profielFoto = result
            for (listener in loginListeners) {
                listener.onNieuweProfielFoto()
            }
        }
    }

    // Voert een POST-request uit en geeft de response terug, of null bij een fout
    private abstract inner class AsyncLoader : AsyncTask<HttpRequest?, Void?, String?>() {
        /**
         * Runs on a background thread and uses only the first request. The body is UTF-8 form data
         * with its byte length as Content-Length, and the cookie also goes in a header. Timeouts
         * are 5 s to connect and 15 s to read. Any failure is logged and returns null.
         */
        protected override fun doInBackground(vararg httpRequests: HttpRequest?): String? {
            try {
                // Parameter string ophalen
                val r = httpRequests[0]
                val params = r!!.getParamString().toByteArray(StandardCharsets.UTF_8)

                val url: URL? = r.getURL()

                val connection = url!!.openConnection() as HttpURLConnection

                // Initialiseer connection
                connection.setRequestMethod("POST")
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                connection.setRequestProperty("Content-Length", ("" + params.size.toString()))
                connection.setRequestProperty("cookieId", cookieID)

                connection.setConnectTimeout(5000)
                connection.setReadTimeout(15000)

                connection.setUseCaches(false)
                connection.setDoInput(true)
                connection.setDoOutput(true)

                // Send request
                val wr = DataOutputStream(connection.getOutputStream())
                wr.write(params)
                wr.flush()
                wr.close()

                // Haal resultaat op
                val reader = BufferedReader(InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                var inputLine: String?
                val response = StringBuilder()

                // Lines are appended without their line breaks, so a multi-line reply arrives as a
                // single line.
                while ((reader.readLine().also { inputLine = it }) != null) {
                    response.append(inputLine)
                }
                reader.close()
                connection.disconnect()

                val responseString = response.toString()

                // cookie is verlopen, opnieuw inloggen
                if (responseString.equals("wrong cookie", ignoreCase = true)) {
                    login()
                    return null
                }

                return responseString
            } catch (e: Exception) {
                Log.e("HTTP", "Error in Asyncloader, returning NULL:" + e)
            }
            return null
        }
    }

    private inner class AsyncSendStats : AsyncLoader() {
        /**
         * Only logs; a failed send is ignored.
         */
        override fun onPostExecute(data: String?) {
            if (data == null) {
                return
            }

            if (data.equals("OK", ignoreCase = true)) {
                Log.i("Stats", "Stats succesfully send")
            }
        }
    }

    private inner class AsyncAddBoodschap : AsyncLoader() {
        /**
         * Any non-null reply counts as success, whatever its text.
         */
        override fun onPostExecute(data: String?) {
            if (data == null) {
                for (l in boodschappenListeners) {
                    l.onBoodschapToegevoegd(false)
                }
            } else {
                for (l in boodschappenListeners) {
                    l.onBoodschapToegevoegd(true)
                }

                reloadBoodschappen()
            }
        }
    }

    private inner class AsyncLoadBoodschappen : AsyncLoader() {
        override fun onPostExecute(data: String?) {
            if (data == null) {
                Log.e("LOADING", "Error loading boodschappen")
                // Not left UPDATING, or reloadBoodschappen would never ask again.
                boodschappenData.updateState(DataState.LOADING)
                return
            }

            // The raw reply is cached only after it parses as a JSON array, so text that is not an
            // array never reaches the cache.
            try {
                val jsonArray = JSONArray(data)

                cache.updateCache(Cache.CacheDataType.BOODSCHAPPEN, data)
                parseBoodschappen(jsonArray)
            } catch (e: JSONException) {
                Log.e("JSON", "\u00cbrror parsing boodschappen")
            }
        }
    }

    private inner class AsyncLoadCitaten : AsyncLoader() {
        override fun onPostExecute(data: String?) {
            // A null reply leaves the state LOADING. "No more data" anywhere in the reply marks
            // the end of the list: the state becomes LOADED and listeners are told, with nothing
            // added.
            if (data == null || this !== citatenRequest) {
                return
            } else if (data.contains("No more data")) {
                citatenData.updateState(DataState.LOADED)
                fireCitatenEvent()
                return
            }

            try {
                val citaten = JSONArray(data)

                // Alleen de eerste pagina van de ongefilterde lijst wordt gecached
                if ((citaatZoekterm == null) && (citaatFilter == null)) {
                    // parseCitaten runs after this check, so the list is empty here only for the
                    // first page after a clear.
                    if (this@Telbevel.citaten.isEmpty()) {
                        this@Telbevel.cache.updateCache(Cache.CacheDataType.CITATEN, data)
                    }
                }

                parseCitaten(citaten)
            } catch (e: JSONException) {
                Log.e("CITATEN", "Error parsing citaten: " + data)
            }
        }
    }

    private inner class AsyncLoadHuidigeBewoners : AsyncLoader() {
        /**
         * A null or unparsable reply leaves the state as it was, so a source marked UPDATING stays
         * UPDATING.
         */
        override fun onPostExecute(data: String?) {
            if (data == null) {
                return
            }

            try {
                val huidigeBewoners = JSONArray(data)

                // Update de cache
                cache.updateCache(Cache.CacheDataType.BEWONERS, data)

                parseHuidigeBewoners(huidigeBewoners)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return
        }
    }

    private inner class AsyncLoadBieren : AsyncLoader() {
        /**
         * Same pattern as the residents: cache the reply, then parse it. A failure leaves the
         * state as it was.
         */
        override fun onPostExecute(data: String?) {
            if (data == null) {
                return
            }

            try {
                val bieren = JSONArray(data)

                // Update de cache
                cache.updateCache(Cache.CacheDataType.BIEREN, data)

                parseBieren(bieren)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private inner class AsyncLoadKP : AsyncLoader() {
        override fun onPostExecute(data: String?) {
            if (data == null || data == "") {
                Log.e("LOADING ERROR", "Returned String in AsyncLoadKP is null or empty")
            } else {
                // herlaad de overige dagen na een wijziging
                if (updatedDag != null) {
                    for (i in -1..KP_DAGEN - 1) {
                        if ((updatedDag == null) || (updatedDag != i)) {
                            loadKPsDag(true, i)
                        }
                    }
                    updatedDag = null
                }

                try {
                    val jObject = JSONObject(data)

                    // A reply without "kpid" is not parsed, but still leads to the loaded check.
                    if (jObject.has("kpid")) {
                        parseKP(jObject)
                    }

                    checkIfKPsAreLoaded()
                } catch (e: JSONException) {
                    // Webmasters get the error screen and others a toast; in both cases the KP
                    // state is left as it was.
                    if (hasWebmasterRechten()) {
                        showError("Error loading KP ")
                    } else {
                        Toast.makeText(this@Telbevel, "Error loading KP", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private inner class AsyncLoadKPs : AsyncLoader() {
        /**
         * Each key of the reply object holds one KP's object for the requested day, and all of
         * them are parsed before the loaded check. Any exception, including a key whose value is
         * not an object, stops the loop and skips the check.
         */
        override fun onPostExecute(response: String?) {
            if (response == null || response == "") {
                return
            } else {
                try {
                    val root = JSONObject(response)
                    // Loop door alle keys; elke waarde is een KP-object
                    val iter = root.keys()
                    while (iter.hasNext()) {
                        val key = iter.next()
                        val rootObject = root.getJSONObject(key)

                        parseKP(rootObject)
                    }
                    checkIfKPsAreLoaded()
                } catch (e: Exception) {
                    Log.e("JSON", e.toString())
                }
            }
        }
    }

    private inner class AsyncAddCitaat : AsyncLoader() {
        override fun onPostExecute(data: String?) {
            if (data == null) {
                Toast.makeText(this@Telbevel, "Error adding Quote, server request returns null ", Toast.LENGTH_SHORT).show()
                return
            }

            // Success is recognised by a fixed text in the reply. Only the filter is cleared, so
            // an active search term still applies to the reload.
            if (data.contains("Citaat toegevoegd")) {
                Toast.makeText(this@Telbevel, "Citaat toegevoegd", Toast.LENGTH_SHORT).show()

                this@Telbevel.citaten.clear()
                this@Telbevel.citaatFilter = null
                loadCitaten()
            } else {
                Toast.makeText(this@Telbevel, "Error adding Quote", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private inner class AsyncLogin : AsyncLoader() {
        override fun onPostExecute(data: String?) {
            // A null reply, from a network failure or the expired-cookie path, changes nothing and
            // tells no listener.
            if (data == null) {
                return
            }

            try {
                val response = JSONObject(data)

                // Check de response
                if (response.getString("status") == "ok") {
                    // inloggen gelukt
                    cookieID = response.getString("cookieid")
                    bewonerID = response.getString("bewonerid").toInt()
                    gebruikersNaam = response.getString("gebruiker")

                    val sp: SharedPreferences = getSharedPreferences(INSTELLINGEN, MODE_PRIVATE)
                    val e: SharedPreferences.Editor = sp.edit()
                    // These flags back hasBierRechten, hasWebmasterRechten, hasKooksysteemRechten
                    // and isMan.
                    e.putBoolean("bierrechten", response.getBoolean("bierrechten"))
                    e.putBoolean("webmasterrechten", response.getBoolean("webmasterrechten"))
                    e.putBoolean("kooksysteemrechten", response.getBoolean("kooksysteemrechten"))
                    e.putBoolean("isMan", response.getBoolean("isMan"))

                    e.putString("cookieid", cookieID)
                    e.putString("gebruiker", gebruikersNaam)
                    e.putInt("bewonerID", bewonerID)
                    e.apply()

                    Log.i("LOGINDATA", "logged in as $gebruikersNaam")

                    for (listener in loginListeners) {
                        // These are the username and password fields set by the login call that
                        // sent this request.
                        listener.onLoginGelukt(username!!, password!!)
                    }

                    isLoggedIn = true
                    // This is set directly without firing an event. Listeners learn of it through
                    // the next state change, which the check below makes when nothing needs loading.
                    state = TelbevelState.LOADING

                    loadDataIfAlmostOutdated()
                    checkTelbevelDataState()

                    // register for push
                    if (!getSharedPreferences("PUSH", MODE_PRIVATE).getBoolean("PUSHREGISTRATIONCOMPLETE", false)) {
                        registerForPush()
                    }

                    // Send statistics
                    sendStatistieken()
                } else if (response.getString("status") == "password incorrect") {
                    for (listener in loginListeners) {
                        listener.onLoginMislukt(LoginListener.Fouttype.WRONG_PASSWORD)
                    }
                } else if (response.getString("status") == "user not found") {
                    for (listener in loginListeners) {
                        listener.onLoginMislukt(LoginListener.Fouttype.WRONG_USER)
                    }
                }
            } catch (e: Exception) {
                for (listener in loginListeners) {
                    listener.onLoginMislukt(LoginListener.Fouttype.UNKNOWN)
                }
            }
        }
    }

    private inner class AsyncOpenFirewall : AsyncLoader() {
        /**
         * Only the exact text "OK" counts. Any other reply text is shown on the error screen.
         */
        override fun onPostExecute(data: String?) {
            if (data == null) {
                Log.e("LOADING ERROR", "Returned String in AsyncOpenFirewall is null")
                return
            }

            if (data == "OK") {
                isFirewallOpen = true
                fireFirewallEvent()
            } else {
                showError(data)
            }
        }
    }

    private inner class AsyncLoadBierLogboek : AsyncLoader() {
        /**
         * The raw text is cached only after it parses, then parsed into the list.
         */
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                Log.e("LOADING", "Error tijdens laden logboek")
                return
            }

            try {
                val bierLogboekItems: JSONArray = JSONArray(data)

                cache.updateCache(Cache.CacheDataType.BIERLOGBOEK, data)

                parseBierLogboek(bierLogboekItems)
            } catch (e: JSONException) {
                Log.e("JSON", "parseBierLogboek: " + e + "=====>" + data)
            }
        }
    }

    private inner class AsyncLoadKPLogboek : AsyncLoader() {
        /**
         * The KP logbook is parsed straight from the reply and never cached.
         */
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                Log.e("LOADING", "Error tijdens laden kplogboek")
                return
            }

            try {
                parseKPLogboek(JSONArray(data))
            } catch (e: JSONException) {
                Log.e("JSON", "parseKPLogboek: " + e + "=====>" + data)
            }
        }
    }

    private inner class AsyncLoadBierdrinkers : AsyncLoader() {
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                return
            }

            try {
                val dataArray: JSONArray = JSONArray(data)

                // Update de cache
                cache.updateCache(Cache.CacheDataType.BIERDRINKERS, data)

                parseBierdrinkers(dataArray)
            } catch (e: JSONException) {
                Log.e("JSON", "ASyncLoadBierdrinkers: " + e)
            }

            return
        }
    }

    private inner class AsyncLoadPushInschrijvingen : AsyncLoader() {
        /**
         * The list is cleared before parsing, so after a bad reply it is empty or partly filled
         * and no event fires.
         */
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                Toast.makeText(this@Telbevel, "Error tijdens laden inschrijvingen", Toast.LENGTH_LONG).show()
                return
            }

            pushInschrijvingen.clear()

            try {
                val pushRegistratie = JSONArray(data)
                for (i in 0..<pushRegistratie.length()) {
                    val pushRegistratieObject = pushRegistratie.getJSONObject(i)
                    pushInschrijvingen.add(PushInschrijving(
                            pushRegistratieObject.getString("systeem"),
                            pushRegistratieObject.getBoolean("standaard"),
                            pushRegistratieObject.getBoolean("ingeschreven"),
                            pushRegistratieObject.getInt("id")))
                }
                firePushInschrijvingenEvent()
            } catch (e: Exception) {
                Log.e("PUSHINSCHRIJVINGEN", e.toString())
            }
        }
    }

    private inner class AsyncLoadSaldos : AsyncLoader() {
        /**
         * Balances are parsed straight from the reply and never cached.
         */
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                Log.e("LOADING", "Error tijdens laden saldos")
                return
            }

            try {
                val dataArray: JSONArray = JSONArray(data)

                parseSaldos(dataArray)
            } catch (e: JSONException) {
                Log.e("JSON", "parseSaldos: " + e + "=====>" + data)
            }
        }
    }

    private inner class AsyncLoadWebsiteMenuItems : AsyncLoader() {
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                return
            }

            try {
                val menuItemsArray: JSONArray = JSONArray(data)

                // Update de cache
                cache.updateCache(Cache.CacheDataType.MENUITEMS, data)

                parseWebsiteMenuItems(menuItemsArray)
            } catch (e: JSONException) {
                Log.e("JSON", "data: " + data)
            }

            return
        }
    }

    private inner class AsyncStreepBier : AsyncLoader() {
        /**
         * Three reply forms are accepted: a JSON array whose first element is the message, an
         * object whose "messages" array holds it, or an object without messages, which counts as
         * success with no message. The result is false only when neither form parses or the
         * request failed. The logbook reloads in every case.
         */
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                fireStreepResultEvent(false, null)
            } else {
                try {
                    // de response is een array met meldingen
                    val messagesArray: JSONArray = JSONArray(data)

                    if (messagesArray.length() > 0) {
                        fireStreepResultEvent(true, messagesArray.getString(0))
                    } else {
                        fireStreepResultEvent(true, null)
                    }
                } catch (e: JSONException) {
                    try {
                        // of een object met een array "messages"
                        val response = JSONObject(data)
                        if (response.has("messages")) {
                            val messages = response.getJSONArray("messages")

                            if (messages.length() > 0) {
                                fireStreepResultEvent(true, messages.optString(0, null))
                            } else {
                                fireStreepResultEvent(true, null)
                            }
                        } else {
                            fireStreepResultEvent(true, null)
                        }
                    } catch (failedFirstResponseException: JSONException) {
                        Toast.makeText(this@Telbevel, "JSON error during bierstrepen", Toast.LENGTH_LONG).show()
                        fireStreepResultEvent(false, null)
                    }
                }
            }

            loadBierLogboek()
        }
    }

    private inner class AsyncVerwijderUitBierLogboek : AsyncLoader() {
        /**
         * Any non-null reply reloads the logbook; the reply text is not checked.
         */
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                Log.e("LOADING ERROR", "Returned String in AsyncVerwijderUitBierLogboek is null")
                return
            }

            loadBierLogboek()
        }
    }

    private inner class AsyncVerwijderUitBoodschappen : AsyncLoader() {
        /**
         * As with adding, listeners get true for any non-null reply, and then the list reloads.
         */
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                Log.e("LOADING ERROR", "Returned String in AsyncVerwijderUitBodschappen is null")

                for (l in boodschappenListeners) {
                    l.onBoodschapVerwijderd(false)
                }
            } else {
                for (l in boodschappenListeners) {
                    l.onBoodschapVerwijderd(true)
                }

                reloadBoodschappen()
            }
        }
    }

    private inner class AsyncRegistreerRegid : AsyncLoader() {
        /**
         * Only the exact reply "OK" marks registration complete and stores the app version with
         * it. Any other text goes to the error screen, and the flag is left unchanged.
         */
        protected override fun onPostExecute(data: String?) {
            if (data == null) {
                Toast.makeText(this@Telbevel, "Error pushregistratie", Toast.LENGTH_LONG).show()
                Log.e("Pushregistratie", "Error tijdens pushregistratie")
            } else if (data != "OK") {
                Log.e("Pushregistratie", "Pushregistratie mislukt: " + data)
                showError("Pushregistratie mislukt: " + data)
            } else {
                Log.i("Pushregistratie", "Pushregistratie bij Telbevel-server gelukt: " + data)

                // Sla versienummer op bij de push registratie
                val sp: SharedPreferences = getSharedPreferences("PUSH", MODE_PRIVATE)
                val e: SharedPreferences.Editor = sp.edit()
                e.putString("registeredAppVersion", version)
                e.putBoolean("PUSHREGISTRATIONCOMPLETE", true)
                e.apply()

                Log.i("PUSH: ", "New token for push registered: " + this@Telbevel.getStoredRegid())
            }
        }
    }

    /**
     * Direction of a sign-up change. updateKP turns it, together with the cook flag, into the
     * request's action name.
     */
    enum class KPActie {
        INTEKENEN,
        UITTEKENEN
    }

    /**
     * Told when an open-firewall request gets the reply "OK".
     */
    interface FirewallListener {
        fun onFirewallOpened()
    }

    companion object {
        // Instellingen bestand
        const val INSTELLINGEN: String = "INSTELLINGEN"
        const val SERVER_ADDRESS: String = "house-server.example"
        /**
         * Root for the login request and for all non-test web service calls.
         */
        private const val loginWebservicesRoot = "https://" + SERVER_ADDRESS + "/flatpage/webservices/"
        private const val PLATFORM = "android"
        private const val os = "android_6.0"

        const val KP_DAGEN: Int = 5 // het aantal dagen voor KP, excl history
        /**
         * With the value 1, VORIGE_DAGEN loads only yesterday.
         */
        const val KP_DAGEN_HISTORY: Int = 1

        const val weekeindKPID: Int = 3
        const val KP_SLUIT_MOMENT: Int = 14
    }
}
