/*
 * Draws the wide tile for the KP of day 0: the number of eters large on the left, the KP name
 * under it, kok and afwassers in a middle column, the eta at the bottom right, and at the right
 * edge an ingetekend icon plus a comment icon with a count badge. initValues chooses the KP,
 * copies everything that is drawn from its day 0 into fields, then invalidates. It runs once from
 * initialize after the paints and bitmaps are set up, and again on every onKPUpdate, since the
 * tile registers itself as KPListener. onSizeChanged scales the paints to the view, and onDraw
 * only reads the fields.
 */
package nl.telbevel.sarijopenapp.tegel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import nl.telbevel.model.KPListener
import nl.telbevel.sarijopenapp.R
import nl.telbevel.sarijopenapp.Telbevel

class MijnKPTegel  : TegelView, KPListener {

    private var aantalString: String = ""  // Class variable for the text to display.
    private var titleString: String = ""  // Class variable for the text to display.
    private var kok: String = ""
    private var afwasser1: String = ""
    private var afwasser2: String = ""
    private var eta: String = ""
    private var kokAfwasserTextPaint = TextPaint()
    private var aantalTextPaint = TextPaint()
    private var titleTextPaint = TextPaint()
    private var etaTextPaint = TextPaint()
    private var iconPaint = TextPaint()
    private var backgroundPaint = TextPaint();
    private var commentarenPaint = TextPaint()
    private lateinit var ingetekendIcon: Bitmap
    private lateinit var nietIngetekendIcon: Bitmap
    private lateinit var commentaarIcon: Bitmap
    private val bounds = Rect()

    private var ingetekendValid = false
    private var ingetekend = false
    private var commentaren = 0

    /**
     * A null context throws at the !! before initialize runs.
     */
    constructor(context: Context?) : super(context!!) {
        initialize()
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initialize()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    ) {
        initialize()
    }

    /**
     * Overrides the square size from TegelView: this tile is three times as wide as it is high.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth: Int = measuredWidth
        this.setMeasuredDimension(parentWidth, parentWidth/3) // height = width/3
    }

    private fun initialize() {
        telbevel.addKPListener(this)
        aantalTextPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
        aantalTextPaint.textAlign = Paint.Align.LEFT
        // These fixed sizes only hold until the first onSizeChanged replaces them with
        // height-based ones.
        aantalTextPaint.textSize = 100F;
        aantalTextPaint.isAntiAlias = true
        titleTextPaint.textSize = 65F;
        titleTextPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
        titleTextPaint.isAntiAlias = true

        kokAfwasserTextPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
        kokAfwasserTextPaint.textAlign = Paint.Align.LEFT
        kokAfwasserTextPaint.isAntiAlias = true;

        etaTextPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
        etaTextPaint.isAntiAlias = true;

        iconPaint.strokeCap = Paint.Cap.ROUND
        iconPaint.strokeJoin = Paint.Join.ROUND
        iconPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
        iconPaint.isAntiAlias = true;

        backgroundPaint.strokeCap = Paint.Cap.ROUND
        backgroundPaint.strokeJoin = Paint.Join.ROUND
        backgroundPaint.color = ContextCompat.getColor(context, R.color.tegel_achtergrond)
        backgroundPaint.isAntiAlias = true;

        commentarenPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
        commentarenPaint.isAntiAlias = true;

        val options = BitmapFactory.Options()
        options.inDensity = resources.displayMetrics.densityDpi
        ingetekendIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_food_white)
        nietIngetekendIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_null_white)
        commentaarIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_speech_bubble_100)

        initValues()
    }

    override fun onKPUpdate() {
        initValues()
    }

    /**
     * Uses the weekend KP when telbevel reports one for volgnummer 0, otherwise the user's own KP,
     * and rebuilds every drawn field from that KP's day 0.
     */
    private fun initValues() {
        // Het correcte kpID pakken
        val kpID = if (telbevel.isWeekendKPFromVolgnummer(0)) Telbevel.weekeindKPID else telbevel.getMijnKPID()

        // Achtergrond kleur (outdated)
        if (telbevel.cache.isKPDagOutdated(kpID, 0)) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.tegel_achtergrond_outdated))
            // backgroundPaint follows the tile background so the inner circle of the comment badge
            // in onDraw blends into it.
            backgroundPaint.color = ContextCompat.getColor(context, R.color.tegel_achtergrond_outdated)
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.tegel_achtergrond))
            backgroundPaint.color = ContextCompat.getColor(context, R.color.tegel_achtergrond)
        }

        titleString = telbevel.getKPNaam(kpID)

        // Zet de strings standaard op niets (beter dan null).
        eta = ""
        // Reset before refilling so values from an earlier KP or day don't survive when the new
        // day leaves them unset.
        afwasser1 = ""
        afwasser2 = ""
        kok = ""
        commentaren = 0

        // Pak de dag en vul de goede waarden in.
        val kpDag = telbevel.getKP(kpID).getDagByVolgnummer(0)
        // The status icon is only drawn when the day has at least one eter.
        ingetekendValid = kpDag.eters.size > 0
        aantalString = kpDag.eters.size.toString()

        // An ingetekend kok is shown as is. Otherwise a name longer than one character gets "!"
        // appended, e.g. "Jan" becomes "Jan!", and a shorter one leaves kok empty.
        if (kpDag.kokIngetekend) {
            kok = kpDag.kok
        } else if (kpDag.kok.length > 1) {
            kok = kpDag.kok + "!"
        }

        // Empty and "?" afwassers stay blank; others are prefixed with "- ".
        if (kpDag.afwasser1 != ""  && kpDag.afwasser1 != "?")
            afwasser1 = "- " + kpDag.afwasser1

        if (kpDag.afwasser2 != "" && kpDag.afwasser2 != "?")
            afwasser2 = "- " + kpDag.afwasser2

        // Only an eta of exactly 8 characters is shown, cut to its first five, e.g. "18:30:00"
        // becomes "18:30"; any other length leaves it blank.
        if (kpDag.eta != null && kpDag.eta != "" && kpDag.eta!!.length == 8)
            eta = kpDag.eta!!.substring(0, 5)

        ingetekend = kpDag.ingetekend
        commentaren = kpDag.commentaren.size

        invalidate()
    }

    override fun onSizeChanged(xNew: Int, yNew: Int, xOld: Int, yOld: Int) {
        super.onSizeChanged(xNew, yNew, xOld, yOld)
        // All sizes scale with the view, so a tile of height 300 gets a count of about 167 px and
        // a title of 60 px.
        aantalTextPaint.textSize = height / 1.8f //TODO: moet evt nog dp worden gebruikt
        titleTextPaint.textSize = height / 5f
        kokAfwasserTextPaint.textSize = height / 6f
        iconPaint.strokeWidth = width / 100f
        backgroundPaint.strokeWidth = width / 100f
        etaTextPaint.textSize = height / 6f
        commentarenPaint.textSize = height / 9f

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        // Zet eerst het aantal eters
        aantalTextPaint.getTextBounds(aantalString, 0, aantalString.length, bounds)
        // Centres the count inside the height-by-height square at the left end by using height
        // rather than width for x, and lifts the baseline by 7% of the height.
        canvas.drawText(aantalString,
            (height - bounds.width()) / 2f,
            (height + bounds.height()) / 2f - height * 0.07f,
            aantalTextPaint)

        // zet dan de titel
        canvas.drawText(titleString,
            height / 15f,
            height - height / 15f,
            titleTextPaint)

        // koks, afwassers
        canvas.drawText(kok, width * 0.4f, height * 0.25f, kokAfwasserTextPaint)
        // The afwassers are indented 5% of the width beyond the kok column at 40%. They sit on
        // rows at 43% and 61% of the height, below the kok at 25%.
        canvas.drawText(afwasser1, width * 0.05f + width * 0.4f, height * 0.43f, kokAfwasserTextPaint)
        canvas.drawText(afwasser2, width * 0.4f + width * 0.05f, height * 0.61f, kokAfwasserTextPaint)

        // Eta
        canvas.drawText(eta, width * 0.83f, height * 0.9f, etaTextPaint)

        // IngetekendIcon / nietIngetekendIcon

        val iconLeft = width * 0.89f
        // The icon square has side 0.2 × height and starts at 89% of the width, e.g. width 900 and
        // height 300 give the rectangle 801,27 to 861,87.
        val iconTop = height * 0.09f
        val iconSize = height * 0.2f

        if (ingetekendValid) {
            if (ingetekend) {
                val icWidth = ingetekendIcon.getWidth()
                val icHeight = ingetekendIcon.getHeight()
                // The full bitmap is scaled into that square, whatever its own size.
                canvas.drawBitmap(ingetekendIcon, Rect(0, 0, icWidth, icHeight),
                    Rect(iconLeft.toInt(), iconTop.toInt(), (iconLeft + iconSize).toInt(), (iconTop + iconSize).toInt()),
                    iconPaint)
            } else {
                val icWidth = nietIngetekendIcon.getWidth()
                val icHeight = nietIngetekendIcon.getHeight()
                canvas.drawBitmap(nietIngetekendIcon, Rect(0, 0, icWidth, icHeight),
                    Rect(iconLeft.toInt(), iconTop.toInt(), (iconLeft + iconSize).toInt(), (iconTop + iconSize).toInt()),
                    iconPaint)
            }
        }

        // CommentaarIcon
        if (commentaren > 0) { // extra check voor 0
            val commentLeft = width * 0.89f
            // Sits below the status icon, which ends at 29% of the height.
            val commentTop = height * 0.34f
            val diam = height * 0.2f

            val icWidth = commentaarIcon.getWidth()
            val icHeight = commentaarIcon.getHeight()
            canvas.drawBitmap(commentaarIcon, Rect(0, 0, icWidth, icHeight),
                Rect(commentLeft.toInt(), commentTop.toInt(), (commentLeft + diam).toInt(), (commentTop + diam).toInt()),
                iconPaint)

            // A count badge appears only for two or more comments. A foreground circle of radius
            // 0.35 × diam, with a background-coloured circle of 0.30 × diam drawn over it, leaves
            // a ring 0.05 × diam wide, and the number goes inside.
            if (commentaren > 1) {
                commentarenPaint.color = ContextCompat.getColor(context, R.color.tegel_voorgrond)
                canvas.drawCircle(commentLeft + diam*0.95f, commentTop + diam*0.15f, diam*0.35f, iconPaint)
                canvas.drawCircle(commentLeft + diam*0.95f, commentTop + diam*0.15f, diam*0.30f, backgroundPaint)

                canvas.drawText(commentaren.toString(),
                    commentLeft + diam*0.8f,
                    commentTop + diam*0.33f,
                    commentarenPaint)

            }
        }
    }
}
